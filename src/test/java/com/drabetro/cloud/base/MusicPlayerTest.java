package com.drabetro.cloud.base;

import android.app.Activity;
import android.widget.FrameLayout;

import com.drabetro.cloud.broken.views.BrokeAudioView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private static final String URL = "http://127.0.0.1/audio/report.mp3";

    @Test
    public void aReportsAudioPlaysPausesResumesAndIsReleasedThroughMusicHelper() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        BrokeAudioView audio = new BrokeAudioView(activity);
        audio.setAudio(URL, 65, true);
        content.addView(audio);
        MusicPlayer player = MusicPlayer.getInstance();

        audio.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(URL, player.getUrl());
        assertTrue(player.isPlaying());
        audio.performClick();
        assertFalse(player.isPlaying());
        audio.performClick();
        assertTrue(player.isPlaying());
        content.removeView(audio);
        assertNull(player.getUrl());
        assertFalse(player.isPlaying());
    }
}
