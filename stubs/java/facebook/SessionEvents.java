package facebook;

/**
 * Stand-in for the Facebook session events (no Facebook service can be had here): the stand-in has
 * no session listeners, so there is no one to tell that the logout finished.
 */
public class SessionEvents {

	public static void onLogoutFinish() {
	}
}
