/*
 * Handles a close broadcast by sending Player_Notify the Close action, then broadcasting pause
 * with the audio action so listeners show the stopped state.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseListner extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent in = new Intent(context,Player_Notify.class);
        in.setAction("Close");
        context.sendBroadcast(in);
        send_message(context,"pause");
    }
    public void send_message(Context mcontext,String status)
    {
        Intent in =new Intent("audio");
        in.putExtra("key",status);
        mcontext.sendBroadcast(in);
    }
}
