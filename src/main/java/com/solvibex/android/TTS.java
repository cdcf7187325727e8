/*
 * Speaks text through Android TextToSpeech in Korean. The engine is built when the object is
 * created, with this object as the init listener, so setup finishes later. The constructor and a
 * successful onInit each speak the current text, and speak stores new text and speaks it.
 */
package com.solvibex.android;

import android.speech.tts.TextToSpeech;

import com.solvibex.support.KJDebug;

import java.util.Locale;

import org.axmol.lib.AxmolActivity;

public class TTS implements TextToSpeech.OnInitListener {
    String _text = null;
    private TextToSpeech textToSpeech = new TextToSpeech(AxmolActivity.getContext(), this);

    public TTS() {
        // Runs before onInit, when _text is still null, so the fallback prompt is requested here
        // and again after a successful init.
        convertTextToSpeech();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // set Korean as language for tts
            int result = textToSpeech.setLanguage(Locale.KOREA);

            // On missing or unsupported language data the pending text is not spoken.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                KJDebug.logDebugging("[TTS error] This Language is not supported");
            } else {
                convertTextToSpeech();
            }
        } else {
            KJDebug.logDebugging("[TTS error] Initilization Failed!");
        }
    }

    public void speak(String text) {
        _text = text;
        convertTextToSpeech();
    }

    private void convertTextToSpeech() {
        String text = _text;
        // Null or empty text falls back to a fixed prompt.
        if (text == null || "".equals(text)) {
            text = "Please give some input.";
        }
        // The id joins the instance hash with the text, so repeating the same text reuses the same
        // id.
        String utteranceId = this.hashCode() + text;
        // QUEUE_ADD plays after earlier utterances instead of cutting them off.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }
}
