/*
 * Lazily created shared controller that walks a list of audio URLs in order. It turns play, pause,
 * resume and destroy into EBAudioServiceEntity events posted on the default EventBus for a
 * subscriber that plays the audio.
 */
package com.drabetro.cloud.base;

import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.listener.AudioPlayerType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MusicHelper {

    private int currentPos = 0;
    private List<String> list;


    public static MusicHelper getInstance() {
        if (instance == null) {
            instance = new MusicHelper();
        }
        return instance;
    }

    public void setList(List<String> list) {
        this.list = list;
        currentPos = 0;
    }

    public void play() {

        // currentPos is the next index to play and wraps to 0 after the last item. With three
        // URLs, play posts items 0, 1 and 2, then 0 again; setList also restarts at 0.
        if (currentPos == list.size()) {
            currentPos = 0;
        }

        String audioUrl = list.get(currentPos);

        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PLAY_ENTRY, audioUrl));
        currentPos++;
    }

    public void pause(){
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
    }

    public void resume(){
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RESUME_PLAYING));
    }


    public void destroy(){
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
    }


    private static MusicHelper instance;

}
