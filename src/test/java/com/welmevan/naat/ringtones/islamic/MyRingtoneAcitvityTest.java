/*
 * Opens MyRingtoneAcitvity with title, duration and raw resource extras and checks the two texts.
 * It then checks that a tap plays the resource, a second tap releases the player, and pausing the
 * screen while playing releases it too. The text goes back to "Play" each time.
 */
package com.welmevan.naat.ringtones.islamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyRingtoneAcitvityTest {

    @Test
    public void showsTheGivenRingtoneAndPlaysAndStopsIt() {
        // Each source is 1000 ms long and needs no preparation, so the player is playing right
        // after the tap.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRingtoneAcitvity.class)
                .putExtra("title", "Islamic Ringtone 2")
                .putExtra("ringtone", R.raw.b2)
                .putExtra("duration", "02:02");
        ActivityController<MyRingtoneAcitvity> controller = Robolectric.buildActivity(MyRingtoneAcitvity.class, intent).setup();
        MyRingtoneAcitvity activity = controller.get();
        assertEquals("Islamic Ringtone 2", ((TextView) activity.findViewById(R.id.idRingtoneTitle)).getText().toString());
        assertEquals("02:02", ((TextView) activity.findViewById(R.id.idRingtoneDuration)).getText().toString());

        Button playPause = activity.findViewById(R.id.idRingtonePlayPause);
        playPause.performClick();
        // The player is private and a new one is made on each play, so it is read again by
        // reflection after the third tap.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(R.raw.b2, shadowOf(player).getSourceResId());
        assertEquals("Stop", playPause.getText().toString());

        playPause.performClick();
        // A stop releases the player, so it ends in END rather than paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals("Play", playPause.getText().toString());

        playPause.performClick();
        player = ReflectionHelpers.getField(activity, "mediaPlayer");
        // Pausing while the third player plays goes through the same release, so that player also
        // ends in END and the text reads "Play".
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals("Play", playPause.getText().toString());
    }
}
