package com.welmevan.naat.ringtones.islamic;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Detail screen of one ringtone: shows the "title" and "duration" extras and plays or stops the
 * raw resource given as "ringtone".
 */
public class MyRingtoneAcitvity extends Activity {

    private MediaPlayer mediaPlayer;
    private Button playPauseButton;
    private int ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ringtone);

        Bundle bundle = getIntent().getExtras();
        ringtone = bundle.getInt("ringtone");
        ((TextView) findViewById(R.id.idRingtoneTitle)).setText(bundle.getString("title"));
        ((TextView) findViewById(R.id.idRingtoneDuration)).setText(bundle.getString("duration"));

        playPauseButton = findViewById(R.id.idRingtonePlayPause);
        playPauseButton.setOnClickListener(v -> {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopRingtone();
            } else {
                mediaPlayer = MediaPlayer.create(this, ringtone);
                mediaPlayer.setOnCompletionListener(mp -> stopRingtone());
                mediaPlayer.start();
                playPauseButton.setText(R.string.stop);
            }
        });
    }

    // Stops and frees the player, if any, and shows the play control again
    private void stopRingtone() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playPauseButton.setText(R.string.play);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the sound does not go on once the screen is left
        stopRingtone();
    }
}
