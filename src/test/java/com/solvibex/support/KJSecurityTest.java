/*
 * Tests KJSecurity's base64 helpers and AES round trips with 16- and 32-byte keys, using text with
 * non-ASCII characters so UTF-8 handling is exercised.
 */
package com.solvibex.support;

import static org.junit.Assert.*;

import com.solvibex.NativeSide;

import javax.crypto.BadPaddingException;

import org.junit.Test;

public class KJSecurityTest extends NativeSide {
    static final String TEXT = "héllo, 世界";
    static final String KEY16 = "0123456789abcdef";

    @Test
    public void base64RoundTrips() throws Exception {
        assertEquals(TEXT, KJSecurity.base64DecodeNative(KJSecurity.base64EncodeNative(TEXT)));
        assertEquals(TEXT, new String(KJSecurity.base64DecodeToBytes(new String(KJSecurity.base64EncodeToBytes(TEXT))), "UTF-8"));
    }

    @Test
    public void aesRoundTripsWith16And32ByteKeys() throws Exception {
        for (String key : new String[]{KEY16, KEY16 + KEY16}) {
            assertEquals(TEXT, KJSecurity.AES_Decode(KJSecurity.AES_Encode(TEXT, key), key));
            assertEquals(TEXT, KJSecurity.base64DecryptAES256(key, KJSecurity.base64EncryptAES256(key, TEXT)));
            String cipher = KJSecurity.encryptAES256(key, TEXT);
            // encryptAES256 returns the raw cipher bytes as a string, unlike the base64 variants,
            // so some characters lie above 0x7f.
            assertTrue(cipher.chars().anyMatch(c -> c > 0x7f));
            assertEquals(TEXT, KJSecurity.decryptAES256(key, cipher));
        }
    }

    @Test
    public void wrongKeyFails() {
        // Decrypting with a different 16-byte key fails with BadPaddingException rather than
        // returning wrong text.
        assertThrows(BadPaddingException.class, () -> KJSecurity.AES_Decode(KJSecurity.AES_Encode(TEXT, KEY16), "fedcba9876543210"));
    }
}
