/*
 * Holds one row of the ringtone list: title, playing flag, index and duration text. HomeFragment
 * builds one per ringtone and clears the flag on every other row when one is tapped.
 */
package com.welmevan.naat.ringtones.islamic.ui.home;

// View models
public class HomeViewModel {

    private String ringtoneName;
    private boolean isPlaying;
    /**
     * Position of this ringtone in HomeFragment's title, resource and duration lists; click
     * handlers pass it back to index into them.
     */
    private int ringtoneIndex;
    /**
     * Text as mm:ss, or HH:mm:ss from one hour up; 95000 ms gives "01:35".
     */
    private String audioLength;

    public HomeViewModel(String ringtoneName, boolean isPlaying, int ringtoneIndex, String audioLength) {
        this.ringtoneName = ringtoneName;
        this.isPlaying = isPlaying;
        this.ringtoneIndex = ringtoneIndex;
        this.audioLength = audioLength;
    }

    public String getRingtoneName() {
        return ringtoneName;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    public boolean getisPlaying() {
        return isPlaying;
    }

    public void setisPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getRingtoneIndex() {
        return ringtoneIndex;
    }

    public void setRingtoneIndex(int ringtoneIndex) {
        this.ringtoneIndex = ringtoneIndex;
    }

    public String getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(String audioLength) {
        this.audioLength = audioLength;
    }
}
