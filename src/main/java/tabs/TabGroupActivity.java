/*
 * Base for the tab groups: it runs child screens inside the tab through a LocalActivityManager and
 * keeps their ids in myActivityHistory, a stack whose last entry is the screen shown.
 * startChildActivity pushes a child and shows its window. Back finishes the top child;
 * finishFromChild then destroys it, pops its id and restarts the one below, or finishes the group
 * when only the root is left. Results from launched activities are forwarded to the current child
 * when that child is the audio player.
 */
package tabs;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import player.AudioPlayer;

public class TabGroupActivity extends ActivityGroup {
	private LocalActivityManager manager;
	/**
	 * Child ids in start order; the last entry belongs to the visible child.
	 */
	public ArrayList<String> myActivityHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("myerr", "oncreatetab");

		if (myActivityHistory == null) {
			myActivityHistory = new ArrayList<String>();
		}
		manager = getLocalActivityManager();
	}

	/** Override Hardware backbutton to go back in activitystack **/
	@Override
	public void onBackPressed() {
		Log.e("myerr", "onbacktab");
		int length = this.myActivityHistory.size();
		// With only the root child left, Back finishes the whole group rather than leaving an
		// empty tab.
		if (length > 1) {

			Activity current = getLocalActivityManager().getActivity(this.myActivityHistory.get(length - 1));
			// A child's finish calls finishFromChild on this group, which does the stack
			// bookkeeping.
			current.finish(); 
			dismissKeyboard(current);
		} else {

			finish();

		}
	}

	/** Resume back to previous activity in activitystack after a closed child **/
	@Override
	public void finishFromChild(Activity child) {
		Log.e("myerr", "onfinishfromchild");
		LocalActivityManager manager = getLocalActivityManager();
		int index = this.myActivityHistory.size() - 1;

		// Index 0 is the root child; closing it finishes the group.
		if (index < 1) {
			finish();

		} else {
			
		try {
			// Errors while destroying or hiding the keyboard are ignored, so the id is still
			// popped and the previous child is still shown.
			manager.destroyActivity(myActivityHistory.get(index), true);
			dismissKeyboard(child);
			}
		
		catch(Exception e){}
			myActivityHistory.remove(index);
			index--;

			
			String lastId = this.myActivityHistory.get(index);
			Activity lastActivity = manager.getActivity(lastId);
			Intent lastIntent = lastActivity.getIntent();
			// setFlags replaces every flag, including the CLEAR_TOP added when the child was
			// started, with BROUGHT_TO_FRONT before the same id is started again.
			lastIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

			// The earlier child's view is back in the window before it resumes, so that its lists
			// hear the changes it makes on resuming.
			setContentView(lastActivity.getWindow().getDecorView());
			manager.startActivity(lastId, lastIntent);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Myerr_onactivity", "running");
		Log.e("myerr", "onactivityresulttab");

		
		// Forces portrait again on every result, whatever the request.
		setOrientation();
		// By operator precedence this reads as (OK and 1500) or 2500, so request 2500 is forwarded
		// with any result code, but 1500 only on OK.
		if (resultCode == Activity.RESULT_OK && requestCode == 1500
				|| requestCode == 2500) {

			try {
				// The cast fails unless the current child is an AudioPlayer; the exception is
				// logged and the result dropped.
				AudioPlayer subActivity = (AudioPlayer) manager
						.getCurrentActivity();

				subActivity.handleActivityResult(requestCode, resultCode, data);

	
			}

			catch (Exception e) {
				Log.e("myerror", "onactivityresult_error.." + e.toString());
			}

		}

		else {
			if (resultCode == Activity.RESULT_CANCELED) {
				Log.e("myerror2", "picture couldnot be captured");

			} else {
				Log.e("myerror1", "picture couldnot be captured1");
			}
		}
	}

	/**
	 * CLEAR_TOP is added to the caller's intent; the id is pushed and its window shown only when
	 * the manager returns a window, so a null window leaves the stack unchanged.
	 */
	public void startChildActivity(String Id, Intent intent) {
		Log.e("myerr", "onstartchildtab");
		

		Window window = getLocalActivityManager().startActivity(Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			myActivityHistory.add(Id);
			setContentView(window.getDecorView());
		}

		try {
			// Hides the keyboard through the hosting tab activity; a missing parent or focus is
			// ignored.
			dismissKeyboard(this.getParent());
		} catch (Exception e) {

		}
	}

	/**
	 * getCurrentFocus can be null, and any exception that follows is swallowed, so callers need no
	 * checks of their own.
	 */
	public void dismissKeyboard(Activity activity) {

		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity
					.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception exception) {
		}
	}

	protected void setOrientation() {

		int orientation = this.getRequestedOrientation();

		// Calls setRequestedOrientation only when the requested orientation is not already
		// portrait.
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

}
