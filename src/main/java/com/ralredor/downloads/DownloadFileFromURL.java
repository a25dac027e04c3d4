package com.ralredor.downloads;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Saves the file at URL as "/sdcard/NaatAudioVideo/<naat> <qari>.mp3" while showing a 0–100
 * progress dialog. The context must be able to host a dialog.
 */
public class DownloadFileFromURL extends AsyncTask<String, String, String> {
	ProgressDialog pDialog;
	// Progress dialog type (0 - for Horizontal progress bar)
	public static final int progress_bar_type = 0;
	// File url to download
	String fileUrl;
	String NaatName, QariName;
	Context mcontext;

	public DownloadFileFromURL() {
	}

	public DownloadFileFromURL(Context context, String url, String nname, String qname) {
		mcontext = context;
		fileUrl = url;
		NaatName = nname;
		QariName = qname;
	}

	/**
	 * Before starting background thread Show Progress Bar Dialog
	 * */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		onCreateDialog(progress_bar_type);
	}

	/**
	 * Downloading file in background thread
	 * */
	@Override
	protected String doInBackground(String... f_url) {
		// The f_url arguments are ignored. The address always comes from the constructor.
		int count;
		try {
			URL url = new URL(fileUrl);
			URLConnection connection = url.openConnection();
			connection.connect();

			// The cast requires an http or https URL.
			int responseCode = ((HttpURLConnection) connection).getResponseCode();

			// Any status other than 200, including redirects, ends the task with a message string
			// and writes no file.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				return ("Server returned HTTP " + ((HttpURLConnection) connection).getResponseCode() + " " + ((HttpURLConnection) connection).getResponseMessage());
			}
			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int lenghtOfFile = connection.getContentLength();

			File baseDir = new File("/sdcard/NaatAudioVideo/");
			File outFile = new File(baseDir, NaatName + " " + QariName + ".mp3");
			// Canonical paths reject names containing ".." or separators that would resolve
			// outside baseDir.
			if (!outFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
				throw new IOException("Invalid file name: " + NaatName + " " + QariName);
			}

			// input stream to read file - with 8k buffer
			InputStream input = new BufferedInputStream(url.openStream(), 8192);

			// Output stream to write file
			OutputStream output = new FileOutputStream(outFile);

			byte data[] = new byte[4096];

			long total = 0;

			while ((count = input.read(data)) != -1) {
				// The percentage is computed in long before narrowing to int. For example, 409600
				// of 819200 bytes gives 50.
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();
			return null;

		} catch (Exception e) {
			// A failure is logged, and the task reports it as it does a status other than 200.
			Log.e("Error: ", String.valueOf(e));
		}

		return "Download failed";

	}

	/**
	 * Updating progress bar
	 * */
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		pDialog.setProgress(Integer.parseInt(progress[0]));
	}

	/**
	 * After completing background task Dismiss the progress dialog **
	 * **/
	@Override
	protected void onPostExecute(String error) {
		// dismiss the dialog after the file was downloaded, or say why it was not (null is success)
		pDialog.dismiss();
		Toast.makeText(mcontext, error == null ? NaatName + " is Downloaded" : NaatName + " is not Downloaded: " + error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Showing Dialog
	 * */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Only type 0 builds a dialog. Any other id returns null and leaves pDialog unset.
		case progress_bar_type: // we set this to 0
			pDialog = new ProgressDialog(mcontext);
			pDialog.setMessage("Downloading file.. wait...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Pressing back dismisses the dialog, but the background download keeps running.
			pDialog.setCancelable(true);
			pDialog.show();
			return pDialog;
		default:
			return null;
		}
	}
}
