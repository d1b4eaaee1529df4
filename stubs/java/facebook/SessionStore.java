package facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook session store (no Facebook service can be had here): the stand-in saves
 * no session on the device, since the signed-in account lives in facebookActivity.facebookConnector,
 * so clearing it removes nothing.
 */
public class SessionStore {

	public static void clear(Context context) {
	}
}
