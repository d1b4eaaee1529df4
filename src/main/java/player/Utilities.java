/*
 * Converts between millisecond durations, "m:ss" style timer strings and 0..100 progress values
 * for a player's seek bar.
 */
package player;

public class Utilities {
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           // Example: 3725000 ms gives hours 1, minutes 2 and seconds 5, so the result is
           // "1:2:05"; minutes are never zero-padded.
           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){ 
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}

        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        
        return finalTimerString;
    }
	
	public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        // Both values are truncated to whole seconds first; a zero total gives NaN (0) or Infinity
        // (Integer.MAX_VALUE) after intValue.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }
	
	public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration  / 1000;
        // Example: progress 50 with 245500 ms gives 245 s, then 122.5 truncated to 122, returned
        // as 122000.
        currentDuration = (int) ((((double)progress)/100)*totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
	
	public int timertomillisecond(String timervalue)
	{
		// Expects a single-digit minute at index 0 and seconds at indexes 2..3, so "3:07" gives
		// 180000 + 7000 = 187000; shorter strings throw.
		String minutes= timervalue.substring(0, 1);
		int totalmillisecond= Integer.parseInt(minutes)*1000*60;
		
		String seconds = timervalue.substring(2, 4);
		totalmillisecond= totalmillisecond+ Integer.parseInt(seconds)*1000;
		return totalmillisecond;
	}
	
	
}
