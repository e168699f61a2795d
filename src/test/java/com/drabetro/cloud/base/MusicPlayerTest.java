/*
 * Plays a topic's audio through the shared MusicPlayer. A logged-in user opens the detail of topic
 * 104, and its BrokeAudioView is found once the reply has drawn it. Three clicks start, pause and
 * resume play, and removing the view leaves the player with no URL and not playing.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.CmsRule;
import com.drabetro.cloud.broken.views.BrokeAudioView;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.topicsquare.activity.TopicDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    @Rule
    public CmsRule cms = new CmsRule();

    /**
     * Depth-first search of the view tree; the instanceof check in the loop stops at leaf views,
     * and null means no audio view exists yet.
     */
    private static BrokeAudioView findAudio(View view) {
        if (view instanceof BrokeAudioView) {
            return (BrokeAudioView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BrokeAudioView audio = findAudio(((ViewGroup) view).getChildAt(i));
            if (audio != null) {
                return audio;
            }
        }
        return null;
    }

    @Test
    public void aTopicsAudioPlaysPausesResumesAndIsReleasedThroughMusicHelper() throws Exception {
        cms.loginAs("1001");
        String URL = System.getProperty("cms.api.url") + "files/a4.mp3";
        // The shadow player needs info registered for a source before it can play it; this one
        // lasts 75000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(75000, 0));
        NewItem topic = new NewItem();
        topic.setContentid("104");
        // appid 3000 sends the item to TopicDetailActivity.
        topic.setAppid(3000);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startNewsDetailActivity(list, 0, Collections.singletonList(topic));
        final TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        final BrokeAudioView[] audio = new BrokeAudioView[1];
        // The assignment inside the lambda keeps the view found by the last attempt.
        CmsRule.await(() -> (audio[0] = findAudio(detail.getWindow().getDecorView())) != null);
        MusicPlayer player = MusicPlayer.getInstance();

        audio[0].performClick();
        // Idling completes preparation, so playback has started before it is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(URL, player.getUrl());
        assertTrue(player.isPlaying());
        // A second click on the same view pauses; a third resumes.
        audio[0].performClick();
        assertFalse(player.isPlaying());
        audio[0].performClick();
        assertTrue(player.isPlaying());
        ((ViewGroup) audio[0].getParent()).removeView(audio[0]);
        assertNull(player.getUrl());
        assertFalse(player.isPlaying());
    }
}
