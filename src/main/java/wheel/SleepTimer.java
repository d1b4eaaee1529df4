/*
 * Lets the user pick a sleep-timer duration on three wheels for hours, minutes and seconds, then
 * hands it to the audio player in milliseconds. Each wheel's selected index is kept in a static
 * field, set when the wheel is initialized and updated when its scrolling finishes. Each list
 * holds its own index as text, so an index doubles as the value. A selection that adds up to zero
 * is pushed to one second. The Start button converts the selection, flags the timer as set in
 * AudioPlayer and replaces this screen with StopSleepTimer.
 */
package wheel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.util.TimerTask;

import player.AudioPlayer;

public class SleepTimer extends Activity {

	/**
	 * Set to 1 when Start is pressed; nothing in this class sets it back.
	 */
	public static int flagIntentStarttimer = 0;

	LinearLayout ivBack;
	Button ivStartTimer;
	TextView tvback;
	/**
	 * Static, so they outlive an instance, but onCreate resets them to 0, 0 and 1 through the init
	 * methods.
	 */
	public static int labelHour, labelMinute, labelSecond;

	/**
	 * Sized so the entry at index i is the text of i, e.g. hours[5] is "5"; the conversions to
	 * milliseconds rely on this.
	 */
	public String hours[] = new String[24];
	public String minutes[] = new String[60];
	public String seconds[] = new String[60];

	/**
	 * Created in a field initializer, so it runs on the UI thread; the message content is ignored
	 * and every message spins all three wheels.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			mixWheel(R.id.hourwheel);
			mixWheel(R.id.minutewheel);
			mixWheel(R.id.secondwheel);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleeptimer);

		ivStartTimer = (Button) findViewById(R.id.ivStart);
		ivBack = (LinearLayout) findViewById(R.id.linearBack);
		tvback = (TextView) findViewById(R.id.tvback);

		int index = 0;
		for (int i = 0; i <= 23; i++)
			hours[index++] = Integer.toString(i);
		index = 0;
		for (int i = 0; i <= 59; i++)
			minutes[index++] = Integer.toString(i);
		index = 0;
		for (int i = 0; i <= 59; i++)
			seconds[index++] = Integer.toString(i);

		initWheel1(R.id.hourwheel, hours);
		initWheel2(R.id.minutewheel, minutes);
		initWheel3(R.id.secondwheel, seconds);

	}

	/**
	 * Initializes wheel
	 * 
	 * @param id
	 *            the wheel widget Id
	 */
	private void initWheel1(int id, String items[]) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				items);
		WheelView wheel = getWheel(id);

		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(0);
		wheel.setVisibleItems(7);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setEnabled(true);
		// The tag is how the shared scroll listener tells the three wheels apart.
		wheel.setTag("w1");
		labelHour = wheel.getCurrentItem();
	}

	/**
	 * Initializes wheel
	 * 
	 * @param id
	 *            the wheel widget Id
	 */
	private void initWheel2(int id, String items[]) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				items);
		WheelView wheel = getWheel(id);

		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(0);
		wheel.setVisibleItems(7);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setEnabled(true);
		wheel.setTag("w2");
		labelMinute = wheel.getCurrentItem();
	}

	/**
	 * Initializes wheel
	 * 
	 * @param id
	 *            the wheel widget Id
	 */
	private void initWheel3(int id, String items[]) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				items);
		WheelView wheel = getWheel(id);

		wheel.setViewAdapter(adapter);
		// Starting the seconds wheel at 1 makes the default selection 0 h 0 min 1 s rather than
		// zero.
		wheel.setCurrentItem(1);
		wheel.setVisibleItems(7);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setEnabled(true);
		wheel.setTag("w3");
		labelSecond = wheel.getCurrentItem();
	}

	/** Flag indicates that a wheel is scrolling currently */
	private boolean wheelScrolled = false;

	/**
	 * Wheel scrolled flag updater
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;

		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;

			// Only the wheel that stopped updates its index; the other two keep their last values.
			if (wheel.getTag().toString().equalsIgnoreCase("w1")) {
				labelHour = wheel.getCurrentItem();
				
				new StringBuilder(String.valueOf(hours[labelHour])).append("..")
				.append(minutes[labelMinute]).append("..")
				.append(seconds[labelSecond]).toString();
			} else if (wheel.getTag().toString().equalsIgnoreCase("w2")) {
				labelMinute = wheel.getCurrentItem();
				
				new StringBuilder(String.valueOf(hours[labelHour])).append("..")
				.append(minutes[labelMinute]).append("..")
				.append(seconds[labelSecond]).toString();
			} else {
				labelSecond = wheel.getCurrentItem();
				new StringBuilder(String.valueOf(hours[labelHour])).append("..")
				.append(minutes[labelMinute]).append("..")
				.append(seconds[labelSecond]).toString();
			}

			try {
				
				
				long hour = Long.parseLong(hours[labelHour]);
				long minute = Long.parseLong(minutes[labelMinute]);
				long second = Long.parseLong(seconds[labelSecond]);

				// For 1 h 30 min 15 s: (3600 + 1800 + 15) * 1000 = 5,415,000 ms.
				long totalTimeinmillisec = ((hour * 60 * 60) + (minute * 60) + second) * 1000;
				// A zero duration is corrected by moving the seconds wheel to 1, whichever wheel
				// was scrolled last.
				if (totalTimeinmillisec == 0) {
					if (wheel.getTag().toString().equalsIgnoreCase("w3")) {
						// Here the scrolled wheel is itself the seconds wheel, so its own position
						// is changed and read back.
						wheel.setCurrentItem(1);
						labelSecond = wheel.getCurrentItem();
						
					} else if (wheel.getTag().toString().equalsIgnoreCase("w1")) {
						getWheel(R.id.secondwheel).setCurrentItem(1);
						labelSecond = 1;
					}else if (wheel.getTag().toString().equalsIgnoreCase("w2")) {
						getWheel(R.id.secondwheel).setCurrentItem(1);
						labelSecond = 1;
					}
					
				}

			} catch (Exception e) {

			}

		}
	};

	/** Change listener that does nothing */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

		}
	};

	/** Returns wheel by Id */
	private WheelView getWheel(int id) {
		return (WheelView) findViewById(id);
	}

	/** Mixes wheels */
	private void mixWheel(int id) {
		WheelView wheel = getWheel(id);
		// Math.random() * 50 truncates to 0 to 49, so the first argument falls between -350 and
		// -301, and the scroll lasts 2000 ms.
		wheel.scroll(-350 + (int) (Math.random() * 50), 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new StringBuilder(String.valueOf(hours[labelHour])).append("..")
				.append(minutes[labelMinute]).append("..")
				.append(seconds[labelSecond]).toString();

		ivBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		tvback.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// Listeners are attached here, so they are replaced on every resume.
		ivStartTimer.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				
				AudioPlayer.isTimerSet = true;
				
				long hour = Long.parseLong(hours[labelHour]);
				long minute = Long.parseLong(minutes[labelMinute]);
				long second = Long.parseLong(seconds[labelSecond]);

				 // With the default 0 h 0 min 1 s this stores 1000.
				 AudioPlayer.totalTimeinmillisec = ((hour * 60 * 60) + (minute * 60) + second) * 1000;
				
				 flagIntentStarttimer = 1;
				
				 
				 Intent in=new Intent(SleepTimer.this,StopSleepTimer.class);
				 // Finishing first keeps this picker off the back stack, so leaving StopSleepTimer
				 // does not come back here.
				 SleepTimer.this.finish();
				 startActivity(in);
				
				
			}
		});

	}

	class UpdateTimeTask extends TimerTask {

		public void run() {
			
			// Drops any pending post of this task before sending message 0, which the handler
			// answers by spinning the wheels.
			handler.removeCallbacks(this);
			handler.sendEmptyMessage(0);
		}
	}

}
