/*
 * Checks that Keyjoin.sendEmail starts a chooser wrapping an email intent, and that
 * Keyjoin.sendSMS starts an intent that carries the number and the text as extras.
 */
package com.solvibex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class KeyjoinMailTest extends NativeSide {
    @Test
    public void composesEmailAndSms() {
        Keyjoin.sendEmail("a@b.c", "Send with", "Hi", "<b>Body</b>");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Send with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser's title is sendEmail's second argument, and the intent it wraps holds the
        // address, the subject and the body.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertArrayEquals(new String[]{"a@b.c"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The HTML body arrives as plain text, with the bold tags stripped so that only Body is
        // left.
        assertEquals("Body", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        Keyjoin.sendSMS("555", "Yo");
        // getNextStartedActivity takes each intent off the queue once, so this call reads the SMS
        // intent and not the chooser again.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("555", sms.getStringExtra("address"));
        assertEquals("Yo", sms.getStringExtra("sms_body"));
    }
}
