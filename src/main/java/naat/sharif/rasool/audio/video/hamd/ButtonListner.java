/*
 * Toggles playback of the shared AudioPlayer.mp when a broadcast arrives. It asks Player_Notify to
 * pause or play, then broadcasts the new state with the audio action under the key extra.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralredor.audiocategory.AudioPlayer;

public class ButtonListner extends BroadcastReceiver {
    /**
     * Stays null when AudioPlayer.mp is null, and send_message then broadcasts that null.
     */
    String Player_status;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (AudioPlayer.mp!=null) {
            // A playing player gets a pause request and a stopped one a play request; both use
            // action PauseBackSong and differ only in the action extra.
            if (AudioPlayer.mp.isPlaying()) {
                Intent in = new Intent(context,Player_Notify.class);
                in.setAction("PauseBackSong");
                in.putExtra("action", "pause");
                Player_status="pause";
                context.sendBroadcast(in);
            } else {
                Intent in = new Intent(context,Player_Notify.class);
                in.setAction("PauseBackSong");
                in.putExtra("action", "play");
                Player_status="play";
                context.sendBroadcast(in);
            }
        }
        send_message(context,Player_status);


    }
    public void send_message(Context mcontext,String status)
    {
        Intent in =new Intent("audio");
        in.putExtra("key",status);
        mcontext.sendBroadcast(in);
    }
}
