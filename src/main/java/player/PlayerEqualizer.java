/*
 * Shows and edits the shared equalizer held in AudioPlayer.eq through up to five band sliders,
 * each with progress from 0 to 100. onCreate binds the views, reads the band count, the level
 * range and each band's frequency edges, and hides the slider rows the equalizer does not have, so
 * with no equalizer all five are hidden. Moving a slider is turned into a band level in
 * onProgressChanged. updateUI then reads every band back into slider positions and the enable
 * checkbox, so the screen follows the equalizer's reported state rather than its own.
 */
package player;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import tabs.Mp3DownloaderAndPlayerActivity;

public class PlayerEqualizer extends Activity implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	LinearLayout btnBackToPlayer;
	TextView tvReset,tvback;
	CheckBox chkEnableEqualizer;
	TabHost tabHost;

	TextView bass_boost_label = null;
	CheckBox enabled = null;
	/**
	 * Band level range reported by the equalizer, overwritten in onCreate; the 0..100 defaults
	 * remain only when there is no equalizer.
	 */
	int min_level = 0;
	int max_level = 100;

	SeekBar[] sliders = new SeekBar[MAX_SLIDERS];
	TextView[] slider_labels = new TextView[MAX_SLIDERS];
	TextView[] slider_labels_max = new TextView[MAX_SLIDERS];
	static final int MAX_SLIDERS = 5;
	/**
	 * Number of bands the equalizer reports; it is not capped, so it can exceed MAX_SLIDERS.
	 */
	int num_sliders = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myequalizer_new);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		tvReset = (TextView) findViewById(R.id.tvReset);
		tvback = (TextView) findViewById(R.id.tvback);
		tvReset.setOnClickListener(this);

		chkEnableEqualizer = (CheckBox) findViewById(R.id.chkSetEqualizer);
		chkEnableEqualizer.setOnCheckedChangeListener(this);
		btnBackToPlayer = (LinearLayout) findViewById(R.id.btnBacktoPlayer);
	

		sliders[0] = (SeekBar) findViewById(R.id.slider_1);
		slider_labels[0] = (TextView) findViewById(R.id.slider_label_1);
		sliders[1] = (SeekBar) findViewById(R.id.slider_2);
		slider_labels[1] = (TextView) findViewById(R.id.slider_label_2);
		sliders[2] = (SeekBar) findViewById(R.id.slider_3);
		slider_labels[2] = (TextView) findViewById(R.id.slider_label_3);
		sliders[3] = (SeekBar) findViewById(R.id.slider_4);
		slider_labels[3] = (TextView) findViewById(R.id.slider_label_4);
		sliders[4] = (SeekBar) findViewById(R.id.slider_5);
		slider_labels[4] = (TextView) findViewById(R.id.slider_label_5);
		slider_labels_max[0] = (TextView) findViewById(R.id.slider_label_11);
		slider_labels_max[1] = (TextView) findViewById(R.id.slider_label_22);
		slider_labels_max[2] = (TextView) findViewById(R.id.slider_label_33);
		slider_labels_max[3] = (TextView) findViewById(R.id.slider_label_44);
		slider_labels_max[4] = (TextView) findViewById(R.id.slider_label_55);

		tabHost= Mp3DownloaderAndPlayerActivity.tabHost;
		if (AudioPlayer.eq != null) {
			AudioPlayer.eq.setEnabled(AudioPlayer.eq.getEnabled());
			chkEnableEqualizer.setChecked(AudioPlayer.eq.getEnabled());
			// range[0] and range[1] are the lowest and highest band levels, and every slider maps
			// linearly onto this span.
			num_sliders = AudioPlayer.eq.getNumberOfBands();
			short[] range = AudioPlayer.eq.getBandLevelRange();
			min_level = range[0];
			max_level = range[1];
			// Stops at MAX_SLIDERS as well, because the view arrays hold only five rows.
			for (int i = 0; i < num_sliders && i < MAX_SLIDERS; i++) {
				int[] freq_range = AudioPlayer.eq.getBandFreqRange((short) i);
				sliders[i].setOnSeekBarChangeListener(this);
				slider_labels[i].setText(formatBandLabel(freq_range));
				slider_labels_max[i].setText(formatBandLabelMax(freq_range));

			}

		}

		// Hides the unused rows; when the equalizer reports five or more bands this loop does
		// nothing.
		for (int i = num_sliders; i < MAX_SLIDERS; i++) {
			sliders[i].setVisibility(View.GONE);
			slider_labels[i].setVisibility(View.GONE);
			slider_labels_max[i].setVisibility(View.GONE);
		}

		updateUI();
		btnBackToPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (AudioPlayer.eq != null) {
			// Maps progress 0..100 linearly onto the level range; for a range of -1500..1500,
			// progress 75 gives -1500 + 3000*75/100 = 750.
			int new_level = min_level + ((max_level - min_level) * progress) / 100;
			// Finds the band by comparing the moved slider's identity with each stored slider.
			for (int i = 0; i < num_sliders; i++) {
				if (sliders[i] == seekBar) {
					// Exceptions from setBandLevel are swallowed, and updateUI below then redraws
					// from whatever levels the equalizer reports.
					try {
						AudioPlayer.eq.setBandLevel((short) i, (short) new_level);
					} catch (Exception ex) {
					}
					break;
				}
			}
		}
		updateUI();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public String formatBandLabel(final int[] band) {
		return milliHzToString(band[0]);
	}

	public String formatBandLabelMax(final int[] band) {
		return milliHzToString(band[1]);
	}

	/**
	 * Example: 60000 gives "60Hz" and 14000000 gives "14kHz"; integer division truncates, so
	 * 3600000 gives "3kHz", and anything below 1000 gives an empty label.
	 */
	public String milliHzToString(int milliHz) {
		if (milliHz < 1000)
			return "";
		if (milliHz < 1000000)
			return "" + (milliHz / 1000) + "Hz";
		else
			return "" + (milliHz / 1000000) + "kHz";
	}

	public void updateSliders() {
		for (int i = 0; i < num_sliders && i < MAX_SLIDERS; i++) {
			if (AudioPlayer.eq != null) {

				int level = AudioPlayer.eq.getBandLevel((short) i);
				// Places level 0 at the middle of the slider: level 750 in a -1500..1500 range
				// gives 750*100/3000 + 50 = 75, and level 0 gives 50.
				int pos = ((level * 100) / (max_level - min_level)) + 50;
				sliders[i].setProgress(pos);
				// The secondary bar mirrors the primary, for example 25 when pos is 75.
				sliders[i].setSecondaryProgress(100 - pos);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// With no equalizer the checkbox still toggles visually, but nothing else changes.
		if (AudioPlayer.eq != null) {
			if (isChecked) {
				AudioPlayer.eq.setEnabled(true);
			} else {
				AudioPlayer.eq.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == tvReset) {
			setFlat();
		}
	}

	/**
	 * updates the UI and displays the equalizer's current properties.
	 */
	public void updateUI() {
		updateSliders();
		if (AudioPlayer.eq != null)
			chkEnableEqualizer.setChecked(AudioPlayer.eq.getEnabled());
	}

	/**
	 * Sets the equalizer to flat 0 positioning of all the sliders.
	 */
	public void setFlat() {
		if (AudioPlayer.eq != null) {
			for (int i = 0; i < num_sliders; i++) {
				// Level 0 is the flat setting; in a symmetric range it lands on slider position
				// 50.
				AudioPlayer.eq.setBandLevel((short) i, (short) 0);
			}
		}
		updateUI();
	}
	/**
	 * Gives every tab in the shared tab widget the same background and colors only the current
	 * tab's title with the selected color.
	 */
	private void setBackgroundColor() {
		int textColor=getResources().getColor(R.color.tab_unselected);
		int textcolor_current=getResources().getColor(R.color.tab_selected);
		int activeColor=getResources().getColor(R.color.Tab_backgroundcolor);
		for (int i = 0; i < Mp3DownloaderAndPlayerActivity.tabs.getChildCount(); ++i){
			Mp3DownloaderAndPlayerActivity.tabs.getChildAt(i).setBackgroundColor(activeColor);
			TextView tv = (TextView)Mp3DownloaderAndPlayerActivity.tabs.getChildAt(i).findViewById(android.R.id.title);
			if(i==tabHost.getCurrentTab()){
				tv.setTextColor(textcolor_current);
			}
			else{
				tv.setTextColor(textColor);
			}

		}
	}


}
