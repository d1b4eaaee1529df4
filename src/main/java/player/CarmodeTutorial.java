/*
 * Walks the user through car-mode controls as a step machine, in which taps and recognized
 * gestures advance a static step counter and rewrite three labels with the next instruction. The
 * order is tap, left swipe, right swipe, tap, 'V', 'S', then '<', which turns car mode off in
 * memory and in shared preferences and closes the screen.
 */
package player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.util.ArrayList;

import settings.Settings;

public class CarmodeTutorial extends Activity implements
		GestureOverlayView.OnGesturePerformedListener {
	LinearLayout llmain;
	TextView tvtop, tvbottom, tvtask;
	// Current step of the tutorial
	public static int tutorialStep = 0;
	/**
	 * Loaded from a raw resource in onCreate and consulted for every gesture drawn on the overlay.
	 */
	private GestureLibrary mLibrary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartutorial);
		llmain = (LinearLayout) findViewById(R.id.llcartutorial);
		tvtop = (TextView) findViewById(R.id.tvtoplabel);
		tvbottom = (TextView) findViewById(R.id.tvBottom);
		tvtask = (TextView) findViewById(R.id.tvTask);
		// The step is static and outlives earlier instances, so each new tutorial restarts from 0.
		tutorialStep = 0;
		mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		// A failed load schedules the activity to close, but the rest of onCreate still runs.
		if (!mLibrary.load()) {
			finish();
		}
		GestureOverlayView gestures = (GestureOverlayView) findViewById(R.id.gesturestutorials);
		gestures.addOnGesturePerformedListener(this);
		gestures.setGestureColor(Color.RED);
		gestures.setUncertainGestureColor(Color.RED);

		llmain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps act only at steps 0 and 1; at step 0 the step becomes 2, which the second
				// check does not match.
				if (tutorialStep == 0) {
					tutorialStep = 2;
					tvtop.setText("Swipe Left for");
					tvtask.setText("NEXT TRACK");
					tvbottom.setText("");
				}
				if (tutorialStep == 1) {
					tutorialStep = 4;
					tvtop.setText("Make 'V' gesture with your finger to");
					tvtask.setText("REPEAT TRACK");
					tvbottom.setText("");
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		// Only the best prediction counts, and only when its score exceeds 1.0; no predictions
		// means no change.
		if (predictions.size() > 0
				&& predictions.get(0).score > 1.0) {
			String action = predictions.get(0).name;
			// Four gesture names, including diagonals, count as a left swipe.
			if (tutorialStep == 2 && (action.equals("right_left")
					|| action.equals("bottomright_topleft")
					|| action.equals("topright_bottomleft")
					|| action.equals("rightup_leftdown"))) {
				tutorialStep = 3;
				tvtop.setText("Swipe Right for");
				tvtask.setText("PREVIOUS TRACK");
				tvbottom.setText("");
			}
			if (tutorialStep == 3 && (action.equals("left_right")
					|| action.equals("leftup_rightdown")
					|| action.equals("topleft_bottomright")
					|| action.equals("bottomleft_topright"))) {
				tvtop.setText("Tap anywhere to play/pause TRACK");
				tvtask.setText("PLAY/PAUSE TRACK");
				tvbottom.setText("");

				// Step 1 hands control back to the tap listener, which then moves to step 4.
				tutorialStep = 1;
			}
			if (tutorialStep == 4 && action.equals("Repeat")) {
				tutorialStep = 5;
				tvtop.setText("Make 'S' gesture with your finger to");
				tvtask.setText("SHUFFLE TRACK");
				tvbottom.setText("");
			}

			if (tutorialStep == 5 && action.equals("shuffle")) {
				tutorialStep = 6;
				tvtop.setText("Make '<' gesture with your finger to");
				tvtask.setText("EXIT TUTORIAL");
				tvbottom.setText("");
			}

			if (tutorialStep == 6 && action.equals("exit")) {
				tutorialStep = 7;
				// Car mode is turned off both in Settings and as carflag 0 in preferences, written
				// synchronously by commit.
				Settings.togglecarenabled=0;
				SharedPreferences preference = getApplicationContext()
						.getSharedPreferences("MyPreference", 0);
				SharedPreferences.Editor MyEdit = preference.edit();
				MyEdit.putInt("carflag", 0);
				MyEdit.commit();
				finish();
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
