package com.ralredor.helper_s3;

import naat.sharif.rasool.audio.video.hamd.MainActivity;

/**
 * The home screen, set before a popup starts so the popup can register itself on it.
 */
public class Data {
    public static MainActivity act;
}
