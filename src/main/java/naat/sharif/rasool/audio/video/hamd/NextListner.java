/*
 * Relays any received broadcast to Player_Notify as a new explicit broadcast with action "Next";
 * extras on the incoming intent are not copied.
 */
package naat.sharif.rasool.audio.video.hamd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NextListner extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent next=new Intent(context,Player_Notify.class);
		next.setAction("Next");
		context.sendBroadcast(next);

	}

	
}
