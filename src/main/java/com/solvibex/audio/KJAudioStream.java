/*
 * Streams audio from a URL through one static MediaPlayer. createInternal must run before any
 * other method, since each one dereferences the player without a null check. playStream resets the
 * player on the UI thread, sets the URL and prepares it asynchronously, and the prepared listener
 * then starts playback. The _isWaiting flag is set when the prepare request is made and cleared
 * when preparation finishes.
 */
package com.solvibex.audio;

import android.app.Activity;
import android.media.MediaPlayer;

import org.axmol.lib.AxmolActivity;

/**
 * One MediaPlayer is shared by every caller, so each createInternal call releases and replaces the
 * one earlier calls returned.
 */
public class KJAudioStream {
    static MediaPlayer _mediaPlayer;
    static boolean _isWaiting = false;

    static Object createInternal(long id) {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
        }
        _mediaPlayer = new MediaPlayer();
        _mediaPlayer.setLooping(false);
        _mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer player, int percent) {
            }
        });

        _mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
            }
        });

        _mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                _isWaiting = false;
                _mediaPlayer.start();
            }
        });

        return _mediaPlayer;
    }

    static void playStream(Object obj, final String url) {
        Activity activity = (Activity) AxmolActivity.getContext();

        activity.runOnUiThread(new Runnable() {
            public synchronized void run() {
                try {
                    // Resetting returns the player to its idle state, so setDataSource is accepted
                    // even when an earlier stream was loaded.
                    _mediaPlayer.reset();
                    _mediaPlayer.setDataSource(url);
                    _mediaPlayer.prepareAsync();
                    // This is set only after prepareAsync returns, so if setDataSource throws, the
                    // flag keeps its earlier value.
                    _isWaiting = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static void start() {
        _mediaPlayer.start();
    }

    static void stop() {
        _mediaPlayer.stop();
    }

    static void pause() {
        _mediaPlayer.pause();
    }

    static boolean isPlaying() {
        return _mediaPlayer.isPlaying();
    }

    static boolean isPaused() {
        // This is true whenever the player is not playing, so it also holds while stopped,
        // finished or still preparing.
        return !_mediaPlayer.isPlaying();
    }

    static boolean isWaiting() {
        return _isWaiting;
    }
}
