/*
 * Robolectric tests that drive MainActivity's home list through a full start. On a first start the
 * durations are read from each raw file in the background behind a loading dialog, then shown and
 * cached as JSON under "TESTRINGTONE" in the default preferences; later starts build the list
 * straight from that cache. Other tests cover time formatting, playing one row at a time, pause
 * and resume, and "Next" opening MyRingtoneAcitvity with the row's extras. launch sets the shared
 * controller and list fields that every helper reads, and each view lookup idles the main looper
 * and lays the list out first.
 */
package com.welmevan.naat.ringtones.islamic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welmevan.naat.ringtones.islamic.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class HomeFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void registerMedia() {
        // Every media source reports a 1000 ms length with no preparation delay, so a started
        // preview completes after one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private int raw(int position) {
        // Maps a zero-based row to the raw resource b1 … b31 by name; getIdentifier gives 0 when
        // no such resource exists.
        return context.getResources().getIdentifier("b" + (position + 1), "raw", context.getPackageName());
    }

    // Durations "01:01" ... "31:31", one per row, so that a row read from the wrong index shows
    private ArrayList<String> durations() {
        ArrayList<String> durations = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            // With i = 7 this gives "07:07": a distinct value for each row.
            durations.add(String.format("%02d:%02d", i, i));
        }
        return durations;
    }

    private void launch() {
        // setup takes the activity through create, start and resume, so the fragment's list exists
        // before it is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = controller.get().findViewById(R.id.idHomeRV);
    }

    private void launchWithCache() {
        // commit writes the preferences at once, so the cache is already there when the fragment
        // starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("TESTRINGTONE", new Gson().toJson(durations())).commit();
        launch();
    }

    private TextView view(int position, int id) {
        // Runs pending main-thread work, then scrolls and lays the list out at a fixed 480 by
        // 2000, because only rows that are laid out have a view holder to find.
        shadowOf(getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void assertRow(int position, String duration) {
        String name = view(position, R.id.idRingtoneName).getText().toString();
        String shown = view(position, R.id.idAudioLength).getText().toString();
        System.out.println(name + "  " + shown);
        // Names are expected to be 1-based: row 0 reads "Islamic Ringtone 1".
        assertEquals("Islamic Ringtone " + (position + 1), name);
        assertEquals(duration, shown);
    }

    private String playText(int position) {
        return view(position, R.id.idPlayPause).getText().toString();
    }

    private void tap(int position, int id) {
        ((Button) view(position, id)).performClick();
        // Idling after the click lets work the tap posted, such as ad callbacks, finish before the
        // next assertion.
        shadowOf(getMainLooper()).idle();
    }

    private MediaPlayer player() {
        HomeFragment fragment = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.homeFragment);
        // The fragment's player is private, so it is read by reflection from the fragment hosted
        // at homeFragment.
        return ReflectionHelpers.getField(fragment, "home_mediaPlayer");
    }

    // Registers durations 01:01 ... 31:31 and holds the first start's loading task until runAll
    private PausedExecutorService firstStartMedia() {
        for (int i = 0; i < 31; i++) {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + raw(i));
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((i + 1) * 61000L));
        }
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work then waits in this executor until runAll, which keeps the loading state
        // visible to the test.
        ShadowPausedAsyncTask.overrideExecutor(background);
        return background;
    }

    @Test
    public void firstStartReadsEachDurationShowsTheListAndCachesIt() {
        PausedExecutorService background = firstStartMedia();

        launch();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Before the background task runs, the dialog shows and no adapter is set yet.
        assertNull(list.getAdapter());

        background.runAll();
        // The task's result is delivered on the main looper, so it must be idled after runAll.
        shadowOf(getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals(31, list.getAdapter().getItemCount());
        for (int i = 0; i < 31; i++) {
            assertRow(i, durations().get(i));
        }
        assertEquals(new Gson().toJson(durations()),
                PreferenceManager.getDefaultSharedPreferences(context).getString("TESTRINGTONE", null));
    }

    @Test
    public void leavingDuringTheFirstLoadClosesTheDialogAndStillCachesTheDurations() {
        PausedExecutorService background = firstStartMedia();
        launch();
        Dialog loading = ShadowDialog.getLatestDialog();

        // Leaving mid-load must close the dialog at once; the task still finishes, writes the
        // cache, and sets no adapter.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        background.runAll();
        shadowOf(getMainLooper()).idle();
        assertNull(list.getAdapter());
        assertEquals(new Gson().toJson(durations()),
                PreferenceManager.getDefaultSharedPreferences(context).getString("TESTRINGTONE", null));
    }

    @Test
    public void laterStartBuildsTheListFromTheCacheAtOnce() {
        launchWithCache();

        // The cache path shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(31, list.getAdapter().getItemCount());
        assertRow(30, "31:31");
    }

    @Test
    public void ringtoneTimerConversionShowsHoursFromOneHourOn() {
        HomeFragment fragment = new HomeFragment();
        // 185000 ms is 3 min 5 s; 3599999 ms drops its 999 ms and stays "59:59"; 3725000 ms is 1 h
        // 2 min 5 s and gains an hours field.
        assertEquals("03:05", fragment.ringtoneTimerConversion(185000));
        assertEquals("59:59", fragment.ringtoneTimerConversion(3599999));
        assertEquals("01:02:05", fragment.ringtoneTimerConversion(3725000));
    }

    @Test
    public void previewPlaysOneRowAtATimeAndStopsOnTapOrCompletion() {
        launchWithCache();

        tap(0, R.id.idPlayPause);
        MediaPlayer first = player();
        assertTrue(first.isPlaying());
        assertEquals(raw(0), shadowOf(first).getSourceResId());
        assertEquals("Stop", playText(0));

        tap(1, R.id.idPlayPause);
        MediaPlayer second = player();
        // Starting row 1 releases row 0's player and resets row 0's text.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(second.isPlaying());
        assertEquals(raw(1), shadowOf(second).getSourceResId());
        assertEquals("Play", playText(0));
        assertEquals("Stop", playText(1));

        tap(1, R.id.idPlayPause);
        assertFalse(second.isPlaying());
        assertEquals("Play", playText(1));

        tap(1, R.id.idPlayPause);
        MediaPlayer third = player();
        // Each start creates a new player, never reuses the stopped one.
        assertNotSame(second, third);
        assertEquals("Stop", playText(1));
        // One second reaches the 1000 ms length, so completion stops the player and resets the
        // text.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(third.isPlaying());
        assertEquals("Play", playText(1));
    }

    @Test
    public void leavingTheScreenPausesThePreviewAndComingBackShowsAllStopped() {
        launchWithCache();
        tap(2, R.id.idPlayPause);

        controller.pause();
        // Pausing the screen pauses the player rather than releasing it, yet the row already reads
        // "Play".
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player()).getState());
        assertEquals("Play", playText(2));

        controller.resume();
        for (int i = 0; i < 5; i++) {
            assertEquals("Play", playText(i));
        }
    }

    @Test
    public void nextStopsThePreviewAndOpensTheDetailScreenWithTheRowsExtras() {
        launchWithCache();

        // About 2 taps in 5 show the interstitial first: 40 taps take that path all but surely
        for (int tap = 0; tap < 40; tap++) {
            // Alternating rows 3 and 4 makes extras read from the wrong row fail.
            int position = 3 + tap % 2;
            tap(0, R.id.idPlayPause);
            MediaPlayer preview = player();
            assertTrue(preview.isPlaying());

            tap(position, R.id.idNext);
            // getNextStartedActivity removes the intent it returns, so each loop sees only its own
            // tap.
            Intent opened = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(MyRingtoneAcitvity.class.getName(), opened.getComponent().getClassName());
            assertEquals("Islamic Ringtone " + (position + 1), opened.getStringExtra("title"));
            assertEquals(raw(position), opened.getIntExtra("ringtone", 0));
            assertEquals(durations().get(position), opened.getStringExtra("duration"));
            assertFalse(preview.isPlaying());
            assertEquals("Play", playText(0));
        }
        // At least one showAd log entry proves the interstitial path ran in some loop.
        assertFalse(ShadowLog.getLogsForTag("MaxInterstitialAd").isEmpty());
    }
}
