package settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.landavel.remixdownloader.R;

/**
 * Lists the tap and the gestures that car mode knows (player.CarMode). A child of the More tab's
 * group; Back returns to Settings.
 */
public class carmodehelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carmodehelp);
		// Back only finishes this screen, so the one under it shows again.
		findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
