/*
 * Shows a one-button alert with the given title and message, where OK only dismisses it.
 */
package com.ralredor.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import naat.sharif.rasool.audio.video.hamd.R;

public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message,Boolean status) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// A null status shows no icon; true picks the success drawable and false the fail
		// drawable.
		if(status != null)
			alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		
		alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss();
				}
		});
		alertDialog.show();
	}
}
