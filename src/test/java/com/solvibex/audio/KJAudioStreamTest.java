/*
 * Drives KJAudioStream's static playback state through prepare, play, pause, resume and stop,
 * checking the waiting, playing and paused flags after each step.
 */
package com.solvibex.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvibex.NativeSide;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class KJAudioStreamTest extends NativeSide {
    @Test
    public void streamWaitsThenPlays() {
        String url = "http://example.com/radio.mp3";
        // MediaInfo(60000, 100) registers a 60 s clip whose preparation takes 100 ms, so the
        // stream stays waiting until the main looper has advanced that far.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        Object player = KJAudioStream.createInternal(1);
        KJAudioStream.playStream(player, url);
        assertTrue(KJAudioStream.isWaiting());
        assertFalse(KJAudioStream.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(KJAudioStream.isWaiting());
        assertTrue(KJAudioStream.isPlaying());
        KJAudioStream.pause();
        assertTrue(KJAudioStream.isPaused());
        KJAudioStream.start();
        assertFalse(KJAudioStream.isPaused());
        KJAudioStream.stop();
        assertFalse(KJAudioStream.isPlaying());
        // After stop, isPaused also reports true, so stop leaves the same paused flag as pause.
        assertTrue(KJAudioStream.isPaused());
    }
}
