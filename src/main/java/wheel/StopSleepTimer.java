package wheel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.util.Timer;
import java.util.TimerTask;

import player.AudioPlayer;

/**
 * Screen showing the running sleep timer and letting the user stop it.
 */
public class StopSleepTimer extends Activity
{
	TextView ivback, tvback, tvTimerLabel;
	Button ivStopTimer;
	public static CountDownTimer countDownTimer;
	LinearLayout linearBack;
	public static int myhours = 0;
	public static int myminutes = 0;
	public static int myseconds = 0;
	/** The label's poll, started by onResume when the countdown already runs; onPause cancels it. */
	Timer labelPoll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopsleeptimer);
		ivback = (TextView) findViewById(R.id.backtoPlayerfromStoptimer);
		ivStopTimer = (Button) findViewById(R.id.ivStoptimer);
		tvTimerLabel = (TextView) findViewById(R.id.tvTimerStatusLabel);
		linearBack = (LinearLayout) findViewById(R.id.linearBack);
		tvback = (TextView) findViewById(R.id.tvback);

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (SleepTimer.flagIntentStarttimer == 1)
		{
			// Counts down from the shared remaining time, ticking once a second; the static fields
			// below mirror each tick so another instance of this screen can display them.
			if (countDownTimer != null) countDownTimer.cancel();
			countDownTimer = new CountDownTimer(AudioPlayer.totalTimeinmillisec, 1000)
			{

				public void onTick(long millisUntilFinished)
				{
					int totalSeconds = (int) (millisUntilFinished / 1000);
					int hours = totalSeconds / 3600;
					int minutes = (totalSeconds % 3600) / 60;
					// Worked example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5
					// seconds, shown as 01:02:05.
					int seconds = (totalSeconds % 3600) % 60;

					myhours = hours;
					myminutes = minutes;
					myseconds = seconds;

					// Writes the remaining time back as whole seconds, so a later reopen with
					// flagIntentStarttimer not 1 restarts from the last tick, and the polling
					// branch sees exactly 0 only after onFinish.
					AudioPlayer.totalTimeinmillisec = ((myhours * 3600) + (myminutes * 60) + myseconds) * 1000;
					tvTimerLabel.setText(new StringBuilder().append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds)));
				}

				public void onFinish()
				{
					tvTimerLabel.setText(" ");
					AudioPlayer.totalTimeinmillisec = 0;
					AudioPlayer.isTimerSet = false;
					if (SleepTimer.flagIntentStarttimer == 1)
					{
						if (AudioPlayer.mp.isPlaying())
							AudioPlayer.mp.pause();
					}
					finish();
				}

			}.start();
		}
		else
		{
			tvTimerLabel.setText(new StringBuilder().append(String.format("%02d", myhours)).append(":").append(String.format("%02d", myminutes)).append(":").append(String.format("%02d", myseconds)));

			// The countdown is already running; poll the shared values every second to refresh the label
			labelPoll = new Timer();
			labelPoll.schedule(new TimerTask() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							tvTimerLabel.setText(new StringBuilder().append(String.format("%02d", myhours)).append(":").append(String.format("%02d", myminutes)).append(":").append(String.format("%02d", myseconds)));
							// Zero here is set by onFinish; the poll then cancels itself and pauses
							// playback, just as onFinish does. A stopped timer only ends the poll.
							if (AudioPlayer.totalTimeinmillisec == 0) {
								labelPoll.cancel();
								tvTimerLabel.setText(" ");
								AudioPlayer.isTimerSet = false;
								if (AudioPlayer.mp.isPlaying()) {
									AudioPlayer.mp.pause();
								}
								finish();
							} else if (!AudioPlayer.isTimerSet) {
								labelPoll.cancel();
							}
						}
					});
				}
			}, 1000,1000);
		}

		ivback.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		tvback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		linearBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ivStopTimer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				AudioPlayer.isTimerSet = false;
				// Cancelling countDownTimer unguarded relies on the flag meaning a countdown was started;
				// the other branch checks for null because this screen may never have created one.
				if (SleepTimer.flagIntentStarttimer == 1)
				{
					countDownTimer.cancel();
					SleepTimer.flagIntentStarttimer = 0;

					Intent in = new Intent(StopSleepTimer.this, SleepTimer.class);

					finish();
					startActivity(in);
				}
				else
				{
					if (countDownTimer != null)
					{
						countDownTimer.cancel();
					}
					Intent in = new Intent(StopSleepTimer.this, SleepTimer.class);
					finish();
					startActivity(in);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (labelPoll != null) labelPoll.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
