/*
 * Runs a four-digit passcode setup screen. The user types a code on a ten-key pad, types it again
 * to confirm, and on a match either finishes at once or first stores a recovery email; the results
 * are kept in the "MyPreference" shared preferences. onCreate binds the views and resets the entry
 * state, and onResume attaches the click listeners. Each digit key fills the next of four slots
 * until the fourth digit hands control to repassword. repassword either rearms the pad for the
 * confirmation pass or compares the two entries and drives a chain of dialogs whose OK buttons
 * write the final flags and close the activity.
 */
package settings;

import static settings.Settings.toggleivPasscode;
import static settings.Settings.togglePasscodeenabled;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.remixdownloader.R;

import java.util.regex.Pattern;

/**
 * Every path the dialogs offer ends in finish(). Success leaves passcodeflag 1 and passcodechecker
 * 3; cancel, mismatch and every email failure leave passcodeflag 0 and "password" set to the
 * string "null".
 */
public class Passcode extends Activity {

	/**
	 * One button per digit; each listener writes only its own digit, so the ten listeners differ
	 * in nothing else.
	 */
	Button btnKey0,btnKey1,btnKey2,btnKey3,btnKey4,btnKey5,btnKey6,btnKey7,btnKey8,btnKey9;
	/**
	 * btnBlank1 to btnBlank4 are the four progress squares, switched between the filled and empty
	 * drawables as digits are entered or cleared.
	 */
	Button btnBlank,btnBlank1,btnBlank2,btnBlank3,btnBlank4;
	/**
	 * Number of digits entered in the current pass, normally 0 to 4. It is static, so it is shared
	 * by every instance of this activity and keeps its value until onCreate resets it. Presses
	 * after the fourth push it past 4, where no digit branch matches and nothing happens.
	 */
	static int index;
	/**
	 * Digits in entry order at positions 0 to 3. Clearing a digit does not erase its slot; the
	 * next press overwrites it.
	 */
	int[] passcode = new int[4];
	/**
	 * First entry as a four-character string, for example keys 0,4,0,7 give "0407", keeping
	 * leading zeros. The string "null" marks that no passcode is set.
	 */
	public static String password;
	/**
	 * Becomes true only through the two success OK buttons, and false on cancel and on every
	 * failure.
	 */
	public static boolean flagIsPasscodeSet=false;
	static int counter=0;//to detect  password or repassword
	/**
	 * Second entry as a string; this is also the value written under the "password" key.
	 */
	public static String Repassword;
	TextView tvTitle;
	LinearLayout btnCancel, btnClear;
	/**
	 * Set to 0 and stored at every launch, and to 3 and stored when setup succeeds, under the
	 * "passcodechecker" key.
	 */
	public static int passcodeChecker;
	/**
	 * Text typed in the recovery dialog; it is written to "email" only after it passes validEmail.
	 */
	public static String recoveryEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.passcode_screen);
		
		// Both counters are static, so they must be reset here. Otherwise a screen closed at index
		// 2 would make the next instance put its first digit in slot 3.
		index=0;
		counter=0;//to detect  password or repassword

		// Storing 0 at each launch overwrites a 3 left by an earlier success before the user
		// enters anything. Mode 0 is MODE_PRIVATE.
		passcodeChecker=0;
		SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
		Editor MyEdit1 = preference.edit();
		MyEdit1.putInt("passcodechecker", passcodeChecker); 
		MyEdit1.commit();

		// The listeners attached in onResume use these fields, so these lookups must run first,
		// which the activity lifecycle guarantees.
		btnKey0 = (Button)findViewById(R.id.key0);
		btnKey1 = (Button)findViewById(R.id.key1);
		btnKey2 = (Button)findViewById(R.id.key2);
		btnKey3 = (Button)findViewById(R.id.key3);
		btnKey4 = (Button)findViewById(R.id.key4);
		btnKey5 = (Button)findViewById(R.id.key5);
		btnKey6 = (Button)findViewById(R.id.key6);
		btnKey7 = (Button)findViewById(R.id.key7);
		btnKey8 = (Button)findViewById(R.id.key8);
		btnKey9 = (Button)findViewById(R.id.key9);
		
		btnCancel=(LinearLayout)findViewById(R.id.btnCancel);
		btnClear = (LinearLayout)findViewById(R.id.keyclear);
		
		btnBlank = (Button)findViewById(R.id.keyblank);
		btnBlank1 = (Button)findViewById(R.id.blank1);
		btnBlank2 = (Button)findViewById(R.id.blank2);
		btnBlank3 = (Button)findViewById(R.id.blank3);
		btnBlank4 = (Button)findViewById(R.id.blank4);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		
	}



	@Override
	protected void onResume() {
		super.onResume();
		// The stored value is read into Repassword with "null" as the default. repassword
		// overwrites it before any comparison, so this value is not what gets compared.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPreference", 0);
		Repassword =  prefs.getString("password","null");


		// Increments index, then writes the digit into slot index-1 and fills that square. For
		// example, pressing 0 at index 2 makes index 3, sets passcode[2] to 0 and fills the third
		// square.
		btnKey0.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 0;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 0;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 0;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 0;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					// The if guards only the password assignment. repassword() runs on every
					// fourth digit in both passes, while password is captured only while counter
					// is 0, during the first pass.
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}


			}
		});

		// Same sequence as key 0, with the digit 1.
		btnKey1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 1;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 1;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 1;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 1;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}
			}
		});

		btnKey2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 2;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 2;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 2;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 2;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}
			}
		});

		btnKey3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 3;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 3;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 3;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 3;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
					repassword();
				}
			}
		});

		btnKey4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 4;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 4;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 4;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 4;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}
			}
		});

		btnKey5.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 5;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 5;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 5;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 5;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}
			}
		});

		btnKey6.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 6;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 6;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 6;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 6;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}
			}
		});

		btnKey7.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 7;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 7;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 7;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 7;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}
			}
		});

		btnKey8.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 8;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 8;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 8;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 8;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}
			}
		});

		btnKey9.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				index++;
				if(index==1){
					passcode[0] = 9;
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_filled);
				} else if(index==2){
					passcode[1] = 9;
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==3){
					passcode[2] = 9;
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_filled);
				}else if(index==4){
					passcode[3] = 9;
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_filled);
					if(counter==0)//password flag
						password=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
						repassword();
				}
			}
		});

		// Removes the last digit: it empties the highest filled square and lowers index by one.
		// For example, at index 3 the third square is emptied and index becomes 2, so the next
		// digit lands in passcode[2]. At 0 it stays 0, and values above 4 match no branch.
		btnClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(index==1){
					btnBlank1.setBackgroundResource(R.drawable.passcode_square_empty);
					index=0;

				} else if (index==2){
					btnBlank2.setBackgroundResource(R.drawable.passcode_square_empty);
					index=1;

				} else if (index==3){
					btnBlank3.setBackgroundResource(R.drawable.passcode_square_empty);
					index=2;

				} else if (index==4){
					btnBlank4.setBackgroundResource(R.drawable.passcode_square_empty);
					index=3;
				} else if (index==0)
					index=0;

			}
		});

		// Abandons setup and turns the passcode off. It writes passcodeflag 0, replaces the stored
		// password with "null", clears the shared flags and closes the screen. One editor carries
		// both commits.
		btnCancel.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				togglePasscodeenabled=0;
				SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
				Editor MyEdit = preference.edit();
				MyEdit.putInt("passcodeflag", togglePasscodeenabled);
				MyEdit.commit();

				toggleivPasscode=0;

				password="null";
				Repassword="null";
				MyEdit.putString("password", Repassword);
				MyEdit.commit();
				flagIsPasscodeSet=false;
				finish();
			}
		});

		// Tapping the title has exactly the same effect as the cancel control.
		tvTitle.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				togglePasscodeenabled=0;
				SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
				Editor MyEdit = preference.edit();
				MyEdit.putInt("passcodeflag", togglePasscodeenabled);
				MyEdit.commit();

				toggleivPasscode=0;

				password="null";
				Repassword="null";
				MyEdit.putString("password", Repassword);
				MyEdit.commit();
				flagIsPasscodeSet=false;
				finish();

			}
		});

	}

	 /**
	  * Called on each fourth digit, and counter tells the two passes apart. With keys 1,2,3,4 the
	  * first call makes counter 1 and rearms the pad. Entering 1,2,3,4 again makes counter 2,
	  * builds "1234" and compares it with password.
	  */
	 public void repassword ()
	 {	
		 	counter++;// changing flag for password and re passcode	
		 	// True only on the first call after onCreate. Resetting index to 0 sends the
		 	// confirmation digits back into slots 0 to 3; the first entry is already saved in
		 	// password.
		 	if(counter<2)
		 	{
		 		index=0;
		 		btnBlank1.setBackgroundResource(R.drawable.passcode_square_empty);
				btnBlank2.setBackgroundResource(R.drawable.passcode_square_empty);
				btnBlank3.setBackgroundResource(R.drawable.passcode_square_empty);
				btnBlank4.setBackgroundResource(R.drawable.passcode_square_empty);
				tvTitle.setText("Re enter Passcode");
		 	
		 	}
		 	else
	        {	
				
				SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
				Editor MyEdit = preference.edit();
				// The second entry is written to "password" before the comparison, so it is stored
				// even when the two entries differ, until the mismatch dialog's OK clears it.
				Repassword=Integer.toString(passcode[0])+Integer.toString(passcode[1])+Integer.toString(passcode[2])+Integer.toString(passcode[3]);
				MyEdit.putString("password", Repassword);
				MyEdit.commit();
				// Both sides are four-digit strings, so ignoring case changes nothing. "1234"
				// against "1243" goes to the mismatch branch.
				if(Repassword.equalsIgnoreCase(password))
				{
					// The dialogs use the parent activity as their context. An exception anywhere
					// in this block is caught and ignored, so the dialog may not appear and the
					// activity stays open.
					try{
					final Dialog dialog = new Dialog(getParent());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_passcode);
					// Not cancelable, so the back key does not dismiss it; the user must pick Set
					// Up or Cancel.
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();
					
					Button btnSetUp = (Button) dialog.findViewById(R.id.btnSetUp);
					Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
					// Cancel here skips the recovery email but still completes setup: it shows the
					// success message, and that message's OK stores the passcode as enabled.
					btnCancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							final Dialog dialog = new Dialog(getParent());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_alert_message);
							dialog.setCancelable(false);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							dialog.show();
							
							TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
							Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
							tvMessage.setText("Passcode has been set.");
							btnOK.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Writes the success state. passcodeflag becomes 1, read
									// through Settings.togglePasscodeenabled, which is the same
									// static field just assigned. email becomes "null" because no
									// address was given, passcodechecker becomes 3, and the shared
									// flag becomes true before the screen closes.
									togglePasscodeenabled=1;
									SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
									Editor MyEdit = preference.edit();
									MyEdit.putInt("passcodeflag", Settings.togglePasscodeenabled);
									MyEdit.commit();
									MyEdit.putString("email", "null");
								    MyEdit.commit();
									toggleivPasscode=1;
									
									passcodeChecker=3;
									
									Editor MyEdit1 = preference.edit();
									MyEdit1.putInt("passcodechecker", passcodeChecker);
									MyEdit1.commit();
									
									flagIsPasscodeSet=true;
									finish();
								}
							});
							
						}
					});
					
					
					// Set Up replaces this dialog with a text-input dialog that asks for a backup
					// email address.
					btnSetUp.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							try{
		    					final Dialog dialog = new Dialog(getParent());
		    					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    					dialog.setContentView(R.layout.dialog_ok);
		    					dialog.setCancelable(false);
		    					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		    					dialog.show();
		    							
		    					TextView tvHeading = (TextView) dialog.findViewById(R.id.tv_dialog_Heading);
		    					TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogMessage);
		    					final EditText etText = (EditText) dialog.findViewById(R.id.etdialogUserInput);
		    					Button btnOK = (Button) dialog.findViewById(R.id.btnOKDialog);
		    					tvHeading.setText("Passcode Recovery");
		    					tvMessage.setText("Enter your backup email address:");
		    							
		    					btnOK.setOnClickListener(new OnClickListener() {
		    							@Override
		    							public void onClick(View v) {
		    								dialog.dismiss();
		    								
		    								SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
		    								
		    								// The checks run in order: empty text, then a missing
		    								// "@", then the full pattern in validEmail. For
		    								// example, "a@b" passes the "@" check but fails the
		    								// pattern, so it reaches the last invalid-address
		    								// branch.
		    								recoveryEmail=etText.getText().toString();							
		    								// Empty input is checked first, so blank text never
		    								// reaches the "@" test or the pattern.
		    								if(etText.getText().length() == 0)
		    								{	
		    									final Dialog dialog = new Dialog(getParent());
				    							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    							dialog.setContentView(R.layout.dialog_alert_message);
				    							dialog.setCancelable(false);
				    							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				    							dialog.show();
				    									
				    							TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
				    							Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
				    							tvMessage.setText("Email address can't be left blank.");
				    									
				    							btnOK.setOnClickListener(new OnClickListener() {
				    										
				    										@Override
				    										public void onClick(View v) {
				    											dialog.dismiss();
				    											// Any rejected address discards the confirmed
				    											// passcode: the feature is turned off and "password"
				    											// is set back to "null" before the screen closes.
				    											togglePasscodeenabled=0;
				    											SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
				    											Editor MyEdit = preference.edit();
																MyEdit.putInt("passcodeflag", togglePasscodeenabled);
																MyEdit.commit();
																
																toggleivPasscode=0;
				    											
				    											password="null";
				    											Repassword="null";
				    											MyEdit.putString("password", Repassword);
				    											MyEdit.commit();
				    											flagIsPasscodeSet=false;
				    											finish();
				    										}
				    						    });
				    									
		    								}				    								
		    							
		    								else if(!recoveryEmail.contains("@"))
		    								{	
		    									final Dialog dialog = new Dialog(getParent());
				    							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    							dialog.setContentView(R.layout.dialog_alert_message);
				    							dialog.setCancelable(false);
				    							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				    							dialog.show();
				    									
				    							TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
				    							Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
				    							tvMessage.setText("Invalid email address.");
				    									
				    							btnOK.setOnClickListener(new OnClickListener() {
				    										
				    										@Override
				    										public void onClick(View v) {
				    											dialog.dismiss();
				    											togglePasscodeenabled=0;
				    											SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
				    											Editor MyEdit = preference.edit();
																MyEdit.putInt("passcodeflag", togglePasscodeenabled);
																MyEdit.commit();
																
																toggleivPasscode=0;
				    											
				    											password="null";
				    											Repassword="null";
				    											MyEdit.putString("password", Repassword);
				    											MyEdit.commit();
				    											flagIsPasscodeSet=false;
				    											finish();
				    										}
				    						    });
				    									
		    								}
		    								else
		    								{
		    									// Only an address that passes is stored under
		    									// "email", and it is stored before the success
		    									// message appears.
		    									if(validEmail(recoveryEmail))
		    									{
			    									recoveryEmail=etText.getText().toString();
			    									Editor MyEdit = preference.edit();
													MyEdit.putString("email", recoveryEmail);
													MyEdit.commit();
													
													final Dialog dialog = new Dialog(getParent());
					    							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					    							dialog.setContentView(R.layout.dialog_alert_message);
					    							dialog.setCancelable(false);
					    							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					    							dialog.show();
					    									
					    							TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
					    							Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
					    							tvMessage.setText("Passcode has been set.");
					    									
					    							btnOK.setOnClickListener(new OnClickListener() {
					    										
					    										@Override
					    										public void onClick(View v) {
					    											dialog.dismiss();
					    											// Same success state as the skip path, except that
					    											// "email" keeps the address just stored.
					    											togglePasscodeenabled=1;
					    											SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
					    											Editor MyEdit = preference.edit();
																	MyEdit.putInt("passcodeflag", Settings.togglePasscodeenabled);
																	MyEdit.commit();
					    											
																	toggleivPasscode=1;
																	
																	passcodeChecker=3;
																	
																	Editor MyEdit1 = preference.edit();
																	MyEdit1.putInt("passcodechecker", passcodeChecker);
																	MyEdit1.commit();
																	
					    											flagIsPasscodeSet=true;
					    											finish();
					    										}
					    						    });
		    									}
		    									else
		    									{final Dialog dialog = new Dialog(getParent());
		    									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    									dialog.setContentView(R.layout.dialog_alert_message);
		    									dialog.setCancelable(false);
		    									dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		    									dialog.show();
		    															
		    									TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
		    									Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
		    									tvMessage.setText("Invalid email address.");
		    															
		    									btnOK.setOnClickListener(new OnClickListener() {
		    																
		    										@Override
		    										public void onClick(View v) {
		    											dialog.dismiss();
		    											togglePasscodeenabled=0;
		    											SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
		    											Editor MyEdit = preference.edit();
		    											MyEdit.putInt("passcodeflag", togglePasscodeenabled);
		    											MyEdit.commit();
		    																
		    											toggleivPasscode=0;
		    											
		    											password="null";
		    											Repassword="null";
		    											MyEdit.putString("password", Repassword);
		    											MyEdit.commit();
		    											flagIsPasscodeSet=false;
		    											finish();
		    										}
		    									});
		    															
		    									}
		    									
		    								}
		    								}
		    						    });
		    								
		    							}catch(Exception e){}
							
						}
					});
					
					
				}
				catch(Exception e){}
				}
				else
				{
					
					// On a mismatch, the feature is turned off and the second entry written above
					// gives way to the "null" sentinel, as on every other failure.
					final Dialog dialog = new Dialog(getParent());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_alert_message);
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();
					
					TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDialogLabel);
					Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
					tvMessage.setText("Passcode didn't match, Try again.");
					
					btnOK.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// finish() closes the screen, so a retry starts from a fresh onCreate
							// with counter back at 0.
							dialog.dismiss();
							togglePasscodeenabled=0;
				    		SharedPreferences  preference = getApplicationContext().getSharedPreferences("MyPreference", 0);
				    		Editor MyEdit = preference.edit();
				    		MyEdit.putInt("passcodeflag", togglePasscodeenabled);
				    		MyEdit.commit();
				    		
				    		toggleivPasscode=0;

							password="null";
							Repassword="null";
							MyEdit.putString("password", Repassword);
							MyEdit.commit();
							flagIsPasscodeSet=false;
							finish();
						}
					});
					
				}
		 }
	}
	
	 public  boolean validEmail(String email) {
		 Pattern pattern = android.util.Patterns.EMAIL_ADDRESS; 
         return pattern.matcher(email).matches();
      }
	
}
