/*
 * Robolectric tests for KJActivity's static helpers, KJRunnable and TTS, covering thread dispatch
 * order, activity-result listeners, the permission-result dialog, a stoppable runnable and spoken
 * text. The activity, idle() and calls() come from NativeSide. Tests that queue work call idle()
 * before checking what that work did.
 */
package com.solvibex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.solvibex.NativeSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

public class KJActivityTest extends NativeSide {
    @Test
    public void uiThreadRunsAtOnceAndGlQueueInOrder() {
        List<String> ran = new ArrayList<>();
        KJActivity.safeQueueEvent(() -> ran.add("gl1"));
        KJActivity.safeUiThread(() -> ran.add("ui"));
        KJActivity.safeQueueEvent(() -> ran.add("gl2"));
        // safeUiThread runs its task at once on the test thread, while both safeQueueEvent tasks
        // wait, so only "ui" is present before idle().
        assertEquals(Arrays.asList("ui"), ran);
        idle();
        // After idle() the queued tasks have run in queue order, gl1 before gl2.
        assertEquals(Arrays.asList("ui", "gl1", "gl2"), ran);
    }

    @Test
    public void activityResultReachesListener() {
        List<Integer> codes = new ArrayList<>();
        PreferenceManager.OnActivityResultListener listener = (request, result, data) -> codes.add(request);
        KJActivity.addOnActivityResultListener(listener);
        assertTrue(KJActivity.getOnActivityResultListeners().contains(listener));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        // -1 is RESULT_OK; the listener records the request code 7, not the result code.
        shadowOf(activity).receiveResult(request, -1, new Intent());
        assertEquals(Arrays.asList(7), codes);
    }

    @Test
    public void permissionResultShowsMessage() {
        // Grant result 0 is PERMISSION_GRANTED. The dialog is only found after idle(), so it is
        // posted rather than shown inline.
        KJActivity.onRequestPermissionsResult(5, new String[] {"p"}, new int[] {0});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("requestCode : 5", shadowOf(dialog).getMessage().toString());
        assertEquals("Done", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void runnableRunsUntilStopped() throws InterruptedException {
        KJRunnable runnable = new KJRunnable();
        Thread thread = new Thread(runnable);
        thread.start();
        // join(50) waits at most 50 ms; a thread still alive afterwards shows that run() keeps
        // looping instead of returning.
        thread.join(50);
        assertTrue(thread.isAlive());
        runnable.stop();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void ttsSpeaksTextOrPrompt() {
        TTS tts = new TTS();
        tts.speak("hello");
        tts.speak("");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        String prompt = "Please give some input.";
        // Two speak calls leave three entries: the prompt, then "hello", then the prompt again in
        // place of the empty string.
        assertEquals(Arrays.asList(prompt, "hello", prompt), engine.getSpokenTextList());
        // QUEUE_ADD appends each utterance instead of flushing the one before it.
        assertEquals(TextToSpeech.QUEUE_ADD, engine.getQueueMode());
    }
}
