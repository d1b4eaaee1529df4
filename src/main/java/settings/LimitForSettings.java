/*
 * Lets the user pick a count from 5 to 30 for one of five lists, chosen by the static
 * Label_Source_Limit set before this screen opens. onResume reads the saved value for that label
 * from the "MyPreference" file and sets the title, or closes the screen if the label is unknown. A
 * tap saves the picked number under the label's own key, and the adapter marks the saved number
 * with a tick.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import tabs.Mp3DownloaderAndPlayerActivity;

public class LimitForSettings extends Activity implements AdapterView.OnItemClickListener 
{
	 /**
	  * Used when the label's key is not yet in preferences.
	  */
	 public static int def_value_limit=10;
	 
	 /**
	  * The six choices shown as rows; row position maps straight to a value, so row 2 means 15.
	  */
	 public int [] Headings;
	 /**
	  * Must be set before the screen starts; the default "null" matches no label, so onResume
	  * finishes at once.
	  */
	 public static String Label_Source_Limit="null";
	 ListView lv;

	 TextView tvPlayer,tvLabel;
	 LinearLayout btnback;
	 /**
	  * The value the tick is drawn against; reloaded from preferences on each onResume.
	  */
	 public int chosenLimitValue=10;
	 /******Array Adapter *************************/
	 DataAdapter dataAdapter;
	 
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.limitclass);
 // Control the max volume of "STREAM_MUSIC" channel     
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        btnback=(LinearLayout)findViewById(R.id.linearBack);
        tvPlayer=(TextView)findViewById(R.id.tvNowPlaying);
        tvLabel=(TextView)findViewById(R.id.toplabelbar);
        
        lv=(ListView)findViewById(R.id.listLimit);
        
        /******** initializing list for display names **/
        
        Headings=new int [] {5,10,15,20,25,30};
       

        dataAdapter=new DataAdapter(getApplicationContext());
        lv.setAdapter(dataAdapter);
        lv.setOnItemClickListener(LimitForSettings.this);
        dataAdapter.notifyDataSetChanged();
        
       
	 }
	 @Override
	protected void onResume() {
		super.onResume();
		
		// Reading here rather than in onCreate picks up a label changed while the activity was
		// stopped.
		CheckForLimitSourceAndSetValues();
		dataAdapter.notifyDataSetChanged();
		
		
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tvLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tvPlayer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Mp3DownloaderAndPlayerActivity.tabHost.setCurrentTab(3);
					
				}
			});
		
		
	}
	/**
	 * Each label reads its own key, for example "Top Rated" reads "mylimitTopRated"; a saved value
	 * outside 5 to 30 shows no tick.
	 */
	public void CheckForLimitSourceAndSetValues() 
	{
				SharedPreferences myPreference;
 	    	    myPreference =getApplicationContext().getSharedPreferences("MyPreference", MODE_PRIVATE);
		
		if(Label_Source_Limit.equalsIgnoreCase("Forward/Rewind"))
		{
			
			
			chosenLimitValue = myPreference.getInt("mylimitForward/Rewind", def_value_limit);
			tvLabel.setText("Forward/Rewind");
		}
		else if(Label_Source_Limit.equalsIgnoreCase("Top Rated"))
		{
			
			chosenLimitValue = myPreference.getInt("mylimitTopRated", def_value_limit);
			tvLabel.setText("Top Rated");
		}
		else if(Label_Source_Limit.equalsIgnoreCase("Most Played"))
		{
			
			chosenLimitValue = myPreference.getInt("mylimitMostPlayed", def_value_limit);
			tvLabel.setText("Most Played");
		}
		else if(Label_Source_Limit.equalsIgnoreCase("Recently Played"))
		{
			
			chosenLimitValue = myPreference.getInt("mylimitRecentPlayed", def_value_limit);
			tvLabel.setText("Recently Played");
		}
		else if(Label_Source_Limit.equalsIgnoreCase("Recently Added"))
		{
		
			chosenLimitValue = myPreference.getInt("mylimitRecentAdded", def_value_limit);
			tvLabel.setText("Recently Added");
			}
	else
	{
		// An unrecognised label closes the screen rather than showing choices with no key to save
		// to.
		finish();
	}
		
		

	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) 
	{
		
		// Example: with label "Most Played", tapping the third row sets 15 and saves it under
		// "mylimitMostPlayed".
		chosenLimitValue=Headings[arg2];
		
		
		if(Label_Source_Limit.equalsIgnoreCase("Forward/Rewind"))
		{
			
			// Mode 0 equals MODE_PRIVATE, so writes go to the same file onResume reads.
			SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
  	    	
 	    	final SharedPreferences.Editor MyEdit = preference.edit();
 	    	
 	    	MyEdit.putInt("mylimitForward/Rewind", chosenLimitValue);	
 	    	// commit writes synchronously, so the value is stored before the list redraws.
 	    	MyEdit.commit();	
		}
		else if(Label_Source_Limit.equalsIgnoreCase("Top Rated"))
		{
			SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
			
			final SharedPreferences.Editor MyEdit = preference.edit();
			
			MyEdit.putInt("mylimitTopRated", chosenLimitValue);	
			MyEdit.commit();	
		}
		else if(Label_Source_Limit.equalsIgnoreCase("Most Played"))
		{
			
			SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
  	    	
 	    	final SharedPreferences.Editor MyEdit = preference.edit();
 	    	
 	    	MyEdit.putInt("mylimitMostPlayed", chosenLimitValue);	
 	    	MyEdit.commit();	
		}
		else if(Label_Source_Limit.equalsIgnoreCase("Recently Played"))
		{
			SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
  	    	
 	    	final SharedPreferences.Editor MyEdit = preference.edit();
 	    	
 	    	MyEdit.putInt("mylimitRecentPlayed", chosenLimitValue);	
 	    	MyEdit.commit();
			}
		else if(Label_Source_Limit.equalsIgnoreCase("Recently Added"))
		{
			SharedPreferences preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
  	    	
 	    	final SharedPreferences.Editor MyEdit = preference.edit();
 	    	
 	    	MyEdit.putInt("mylimitRecentAdded", chosenLimitValue);	
 	    	MyEdit.commit();
			}
		
		// Redraws the rows so the tick moves to the new value.
		dataAdapter.notifyDataSetChanged();
	}
	
	class DataAdapter extends BaseAdapter
	{
	
		private Context mContext;
		public DataAdapter(Context context)
		{
			mContext=context;
		}
		
		public int getCount() 
		{
			// One row per entry in Headings.
			return Headings.length;
		}
		
		public Object getItem(int arg0) 
		{
			return Headings[arg0] ;
		}
		
		public void notifyDataSetChanged() 
		{
			super.notifyDataSetChanged();
		}
		
		public long getItemId(int position) 
		{
			return position;
		}
		
		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.column_limit_settings,null);
			}
			
			
			TextView tvLabel=(TextView)convertView.findViewById(R.id.txtLabel);
			ImageView ivclicked=(ImageView)convertView.findViewById(R.id.ivClicked);
			tvLabel.setText(Integer.toString(Headings[position]));
			

			// Only the row equal to chosenLimitValue shows the tick; rows are reused, so the else
			// branch must hide it again.
			if(Headings[position]==chosenLimitValue)
			{
				ivclicked.setVisibility(View.VISIBLE);
				ivclicked.setBackgroundDrawable(null);
				ivclicked.setImageResource(R.drawable.tick);
				
			}
			else
			{
				ivclicked.setVisibility(View.GONE);
				ivclicked.setBackgroundDrawable(null);
			}
				
		return convertView;
			
		}
		

	}
	
}
