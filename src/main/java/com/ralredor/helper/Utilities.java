/*
 * Converts media times in milliseconds to display text and maps between a playback position and a
 * 0 to 100 progress value.
 */
package com.ralredor.helper;

public class Utilities {
	
	public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        
        // Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds and returns "1:2:05"; the
        // hours part appears only when nonzero, and only seconds are zero-padded.
        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
                       
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return  finalTimerString;
    }
	
	public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
        
    	// Both times are cut to whole seconds first, so 30500 of 120000 ms counts as 30 of 120 and
    	// returns 25.
    	long currentSeconds = (int) (currentDuration / 1000);
    	long totalSeconds = (int) (totalDuration / 1000);
    	
    	percentage =(((double)currentSeconds)/totalSeconds)*100;

        return percentage.intValue();
    }
	
	public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Inverse of the percentage, worked in whole seconds: progress 25 of 200000 ms takes 25%
        // of 200 s, which is 50, and returns 50000.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        
        return currentDuration * 1000;
    }
}
