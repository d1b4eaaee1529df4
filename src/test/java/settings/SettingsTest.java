/*
 * Tests the Settings screen of the More tab, and provides helpers that RemoveAdsTest uses too.
 * Each test starts the app, opens Settings through settings, and acts with click and answer, which
 * idle the main looper so their results show before the next assertion. The passcode tests follow
 * the setup flow and check the saved preferences. That flow is four keys, four again, an offer to
 * add a recovery e-mail, and a confirmation. The other tests cover toggle switches, the intents
 * sent by support, tell-a-friend and rate, the two tutorial pagers, and the car mode help screen.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import host.App;
import tabs.Mp3DownloaderAndPlayerActivity;

/** J55, J57, J58: the switches of More > Settings and the passcode, as the More tab runs them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Settings, opened from row 0 of the More tab. */
	static Settings settings(Mp3DownloaderAndPlayerActivity host) {
		// Switches to the More tab first; the call below opens its row 0.
		host.getTabHost().setCurrentTab(4);
		((More) App.screen(host, 4)).onItemClick(null, null, 0, 0);
		// Runs the posted work so Settings is on top before it is returned.
		ShadowLooper.idleMainLooper();
		return (Settings) App.screen(host, 4);
	}

	/** What a device does when the screen above the tab host closes: the host, and its tab's top screen, resume. */
	static void backTo(Activity host) {
		// Pausing and then resuming the host makes its tab's top screen resume and read its
		// settings again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(host);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(host);
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity screen, int... ids) {
		// Clicks each id in order on the same screen, then idles the looper once, so all of their
		// posted work runs at the end.
		for (int id : ids)
			screen.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the button of the dialog on top, after checking its message. */
	static void answer(String message, int button) {
		// Only the most recent dialog is checked, so the one being answered must be the last one
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.tvDialogLabel)).getText().toString());
		dialog.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static SharedPreferences prefs(Activity screen) {
		// The app's shared preference file, opened in private mode (0).
		return screen.getSharedPreferences("MyPreference", 0);
	}

	@Test
	public void switchesFlipAndStayInStepAfterResume() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		Settings settings = settings(host);
		SharedPreferences prefs = prefs(settings);

		// One tap on each switch turns the car-mode and tip flags from 1 to 0 and the shake flag
		// from 0 to 1.
		click(settings, R.id.linearCarModeTutorial, R.id.linearTipAds, R.id.linearMobileShake);
		assertEquals(0, prefs.getInt("carflag", 1));
		assertEquals(0, prefs.getInt("tipflag", 1));
		assertEquals(1, prefs.getInt("shakeflag", 0));

		// After a resume, further taps must keep flipping from the stored values, not from stale
		// ones.
		backTo(host);
		click(settings, R.id.linearMobileShake, R.id.linearTipAds);
		assertEquals(0, prefs.getInt("shakeflag", 1));
		assertEquals(1, prefs.getInt("tipflag", 0));
		// The car-mode flag was not tapped again, so it keeps 0.
		assertEquals(0, prefs.getInt("carflag", 1));
	}

	@Test
	public void passcodeWithEmailSurvivesRestartAndGoesOffThroughRecovery() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		Settings settings = settings(host);
		click(settings, R.id.linearPasscode);
		Passcode passcode = (Passcode) App.screen(host, 4);
		click(passcode, R.id.key1, R.id.key0, R.id.key4, R.id.key2);
		// The first four digits move the screen to asking for them a second time.
		assertEquals("Re enter Passcode", ((TextView) passcode.findViewById(R.id.tvTitle)).getText().toString());
		click(passcode, R.id.key1, R.id.key0, R.id.key4, R.id.key2);

		// Accepts the offer of a recovery e-mail, which opens a dialog for the address.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSetUp).performClick();
		Dialog email = ShadowDialog.getLatestDialog();
		((EditText) email.findViewById(R.id.etdialogUserInput)).setText("me@example.com");
		email.findViewById(R.id.btnOKDialog).performClick();
		answer("Passcode has been set.", R.id.btnOK);
		assertTrue(App.screen(host, 4) instanceof Settings);
		SharedPreferences prefs = prefs(settings);
		assertEquals("1042", prefs.getString("password", null));
		assertEquals("me@example.com", prefs.getString("email", null));
		assertEquals(1, prefs.getInt("passcodeflag", 0));
		// A set passcode stores flag 1 and checker 3.
		assertEquals(3, prefs.getInt("passcodechecker", 0));

		// A new process: the statics are gone, the preferences stay (G18).
		Passcode.flagIsPasscodeSet = false;
		// The static flag is reset to mimic a new process; the restart must pick up the set
		// passcode from preferences alone.
		host = App.start();
		settings = settings(host);
		assertEquals(1, prefs.getInt("passcodeflag", 0));
		assertEquals("1042", prefs.getString("password", null));

		click(settings, R.id.linearPasscode);
		// With a passcode set, the Passcode row opens recovery instead of the keypad.
		PasscodeRecovery recovery = (PasscodeRecovery) App.screen(host, 4);
		((EditText) recovery.findViewById(R.id.etRecovery)).setText("me@example.com");
		click(recovery, R.id.btnRecover);
		assertTrue(App.screen(host, 4) instanceof Settings);
		assertEquals(0, prefs.getInt("passcodeflag", 1));
		// Answering with the saved e-mail clears the flag and the checker and goes back to
		// Settings.
		assertEquals(0, prefs.getInt("passcodechecker", 3));
	}

	@Test
	public void supportFriendAndRateSendTheirIntents() throws Exception {
		Settings settings = settings(App.start());
		click(settings, R.id.linearContactSupport);
		// The support row sends a chooser that wraps an e-mail intent of type message/rfc822.
		Intent chooser = SocialNetworkingTest.next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals("support@musicapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The message text includes the device model.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));

		click(settings, R.id.linearTellAFriend);
		email = SocialNetworkingTest.next().getParcelableExtra(Intent.EXTRA_INTENT);
		// Tell a friend also sends a chooser around an e-mail intent with a fixed subject.
		assertEquals("Check out this amazing music downloading APP!", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("DJ Mix Downloader Free"));

		click(settings, R.id.linearRateApp);
		// Rate opens a market details link built from the app's own package name.
		assertEquals("market://details?id=" + settings.getPackageName(),
				SocialNetworkingTest.next().getDataString());
	}

	@Test
	public void shortTutorialShowsFivePagesWithBubbles() throws Exception {
		click(settings(App.start()), R.id.linearShort_Tutorial);
		TutorialGUI tutorial = SocialNetworkingTest.started(TutorialGUI.class);
		pages(tutorial, R.id.viewPagertutorial);
	}

	@Test
	public void userInterfaceGuideShowsItsPagesWithBubbles() throws Exception {
		click(settings(App.start()), R.id.linearUser_Interface);
		pages(SocialNetworkingTest.started(UnderstandingGUI.class), R.id.viewPager);
	}

	/** Each page swiped to fills its own bubble; Close ends the pager. */
	static void pages(Activity pager, int id) {
		ViewPager view = (ViewPager) pager.findViewById(id);
		// Both pagers must have exactly five pages, one for each bubble.
		assertEquals(5, view.getAdapter().getCount());
		int[] bubbles = { R.id.ivBubble1, R.id.ivBubble2, R.id.ivBubble3, R.id.ivBubble4, R.id.ivBubble5 };
		// Goes from the last page down to the first, so each step is a real page change.
		for (int page = 4; page >= 0; page--) {
			view.setCurrentItem(page);
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < 5; i++)
				assertEquals(i == page ? R.drawable.bullet : R.drawable.bullet_blank,
						shadowOf(pager.findViewById(bubbles[i]).getBackground()).getCreatedFromResId());
		}
		click(pager, R.id.linearClose);
		// Close must finish the pager screen.
		assertTrue(pager.isFinishing());
	}

	@Test
	public void carModeHelpOpensInTheTabAndBackReturns() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		click(settings(host), R.id.linearCarModeHelp);
		// Car mode help opens inside the More tab, and its Back returns to Settings.
		assertTrue(App.screen(host, 4) instanceof carmodehelp);
		click(App.screen(host, 4), R.id.btnBack);
		assertTrue(App.screen(host, 4) instanceof Settings);
	}

	/** Turns the passcode switch on and types the passcode, then its repetition. */
	static Passcode passcode(Mp3DownloaderAndPlayerActivity host, Settings settings, int[] first, int[] second) {
		click(settings, R.id.linearPasscode);
		Passcode passcode = (Passcode) App.screen(host, 4);
		// The first group of keys is clicked and its work idled before the second group is
		// entered.
		click(passcode, first);
		click(passcode, second);
		return passcode;
	}

	@Test
	public void mismatchOrBadEmailLeavesNoPasscode() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		Settings settings = settings(host);
		SharedPreferences prefs = prefs(settings);
		int[] code = { R.id.key1, R.id.key0, R.id.key4, R.id.key2 };
		// The repeat differs in its last digit, which brings up the mismatch message.
		passcode(host, settings, code, new int[] { R.id.key1, R.id.key0, R.id.key4, R.id.key3 });
		answer("Passcode didn't match, Try again.", R.id.btnOK);
		assertTrue(App.screen(host, 4) instanceof Settings);
		// After a mismatch, no passcode is set.
		assertEquals(0, prefs.getInt("passcodeflag", 1));

		passcode(host, settings, code, code);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSetUp).performClick();
		Dialog email = ShadowDialog.getLatestDialog();
		((EditText) email.findViewById(R.id.etdialogUserInput)).setText("me@example");
		email.findViewById(R.id.btnOKDialog).performClick();
		answer("Invalid email address.", R.id.btnOK);
		assertTrue(App.screen(host, 4) instanceof Settings);
		assertEquals(0, prefs.getInt("passcodeflag", 1));
		// The refused e-mail rolls back the passcode entered before it: the password returns to
		// "null" and the checker to 0.
		assertEquals("null", prefs.getString("password", null));
		assertEquals(0, prefs.getInt("passcodechecker", 3));
	}

	@Test
	public void passcodeWithoutEmailIsConfirmedAndGoesOffWithThePasscode() throws Exception {
		Mp3DownloaderAndPlayerActivity host = App.start();
		Settings settings = settings(host);
		SharedPreferences prefs = prefs(settings);
		int[] code = { R.id.key2, R.id.key5, R.id.key8, R.id.key0 };
		passcode(host, settings, code, code);
		// Declining the e-mail offer still sets the passcode.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		answer("Passcode has been set.", R.id.btnOK);
		assertEquals(1, prefs.getInt("passcodeflag", 0));
		assertEquals(3, prefs.getInt("passcodechecker", 0));
		// The e-mail preference holds the string "null" when no address was given.
		assertEquals("null", prefs.getString("email", null));

		click(settings, R.id.linearPasscode);
		PasscodeRecovery recovery = (PasscodeRecovery) App.screen(host, 4);
		((EditText) recovery.findViewById(R.id.etRecovery)).setText("null");
		click(recovery, R.id.btnRecover);
		// Typing "null", the value stored for no e-mail, does not turn the passcode off.
		assertEquals(1, prefs.getInt("passcodeflag", 0));
		((EditText) recovery.findViewById(R.id.etRecovery)).setText("2580");
		// The passcode itself is accepted as the recovery answer and returns to Settings.
		click(recovery, R.id.btnRecover);
		assertTrue(App.screen(host, 4) instanceof Settings);
		assertEquals(0, prefs.getInt("passcodeflag", 1));
	}
}
