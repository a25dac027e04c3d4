/*
 * Turns a tap on the notification's previous button into an explicit "Previous" broadcast to
 * Player_Notify, which then runs playPreviousSong.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PreviousListner extends BroadcastReceiver {
		@Override
	public void onReceive(Context ctxt, Intent intent) {

			Intent previous = new Intent(ctxt, Player_Notify.class);
			previous.setAction("Previous");
			ctxt.sendBroadcast(previous);
		}
	
}
