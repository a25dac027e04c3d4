// Stand-in for androidfactory's DownloadProgressView: follows one DownloadManager download, shows its
// bytes on a progress bar and reports its end to a DownloadStatusListener.
package com.ayz4sci.androidfactory;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Polls DownloadManager for the download on the main looper every 500 ms until it succeeds or
 * fails. Progress is bytes done times 100 over the total, or 0 while the total is unknown. If no
 * row is found, it reports a cancellation.
 */
public class DownloadProgressView extends LinearLayout {
    public interface DownloadStatusListener {
        void downloadFailed(int reason);

        void downloadSuccessful();

        void downloadCancelled();
    }

    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void show(final long downloadId, final DownloadStatusListener listener) {
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                try {
                    if (!c.moveToFirst()) {
                        listener.downloadCancelled();
                        return;
                    }
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    progressBar.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        listener.downloadSuccessful();
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        listener.downloadFailed(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
                    } else {
                        handler.postDelayed(this, 500);
                    }
                } finally {
                    c.close();
                }
            }
        });
    }
}
