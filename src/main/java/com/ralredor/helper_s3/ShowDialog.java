package com.ralredor.helper_s3;

import android.app.Activity;
import android.content.Context;

import naat.sharif.rasool.audio.video.hamd.MainActivity;

/**
 * Asks before exit with the home screen's own exit dialog (Yes ends the app, No, Rate); that
 * dialog's layout carries the question.
 */
public class ShowDialog {
    Activity activity;

    public ShowDialog(Activity activity) {
        this.activity = activity;
    }

    public void showAlert(Context context, String message) {
        ((MainActivity) activity).showExitDialog();
    }
}
