package facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook connection (sign-in and wall posts) that facebookActivity keeps (no
 * Facebook service can be had here; no network): the stand-in account's signed-in state, and its
 * posts, kept so a test can read them.
 */
public class FacebookConnector {

	private boolean loggedIn = false;
	private final List<String> posts = new ArrayList<String>();

	public void login() {
		loggedIn = true;
	}

	public void logout() {
		loggedIn = false;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void postMessage(String message) {
		posts.add(message);
	}

	public List<String> getPosts() {
		return posts;
	}
}
