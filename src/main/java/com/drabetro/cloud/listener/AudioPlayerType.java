/*
 * Five commands the audio service can be sent, from play to release.
 */
package com.drabetro.cloud.listener;

/**
 * What the audio service is asked to do.
 */
public enum AudioPlayerType {
    SERVICE_PLAY_ENTRY, SERVICE_PAUSE, SERVICE_RESUME_PLAYING, SERVICE_CLEAR_PLAYER, SERVICE_RELEASE
}
