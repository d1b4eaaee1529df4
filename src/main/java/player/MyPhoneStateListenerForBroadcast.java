/*
 * Pauses and resumes playback around phone calls: when a call rings, the pause method is called on
 * both an AudioPlayer and a StreamingAudioPlayer; when the line goes idle, their play methods are
 * called; going off-hook only logs.
 */
package player;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import melmetia.StreamingAudioPlayer;

public class MyPhoneStateListenerForBroadcast  extends PhoneStateListener
{
	  Context context;
	 public static boolean offhookstate=false;

	   public MyPhoneStateListenerForBroadcast(Context cxt) 
	    {
	       context = cxt;
	    }
	    public void onCallStateChanged(int state, String incomingNumber) 
	   {
		      super.onCallStateChanged(state, incomingNumber);
		      AudioPlayer activity= new AudioPlayer();
		      StreamingAudioPlayer ScActivity= new StreamingAudioPlayer();

		      switch (state) 
		      {	    
		      case TelephonyManager.CALL_STATE_IDLE:
		          Log.e("error state", "callstatedle");

		        activity.playOnRecievedBroadcast();
		        ScActivity.playOnRecievedBroadcast();
		          break;
		          
		          
		      case TelephonyManager.CALL_STATE_OFFHOOK: 
		    	    Log.e("error state", "callstateoffhook");
		          
		    	  break;
		          
		      case TelephonyManager.CALL_STATE_RINGING:
		    	  // offhookstate is set only when a call rings; nothing in this listener clears
		    	  // it.
		    	  offhookstate=true;
		    	  activity.pausedOnRecievedBroadcast();
		          ScActivity.pausedOnRecievedBroadcast();

		    	  Log.e("error state", "callstateringing");
		          
		          break;
		      }
		}
}
