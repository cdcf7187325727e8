/*
 * Provides string helpers over Android Base64 and the JDK AES/CBC/PKCS5Padding cipher. The Base64
 * helpers convert between UTF-8 text and Base64, and most of them return an empty string or null
 * instead of throwing. The AES methods use the raw UTF-8 bytes of the key string as the AES key
 * and the shared ivBytes array as the IV. They come in two pairs: AES_Encode and AES_Decode carry
 * ciphertext as Base64 text, while encryptAES256 and decryptAES256 carry each ciphertext byte as
 * one char. The base64…AES256 methods forward to the first pair with key and text reordered.
 */
package com.solvibex.support;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KJSecurity {

    /**
     * IV passed to every cipher in this class; decryption must use the same value that encryption
     * used.
     */
    public static byte[] ivBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Returns the Base64 form of the UTF-8 bytes without line breaks, e.g. "hi" becomes "aGk=";
     * any exception yields an empty string.
     */
    public static String base64EncodeNative(String str) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        try {
            String base64Str = null;
            final byte[] data = str.getBytes("UTF-8");
            base64Str = Base64.encodeToString(data, Base64.NO_WRAP);
            if (base64Str != null) {
                return base64Str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same encoding as base64EncodeNative, but returned as the Base64 text's bytes in the platform
     * default charset; null on failure.
     */
    public static byte[] base64EncodeToBytes(String str) {
        try {
            byte[] data = str.getBytes("UTF-8");
            return Base64.encodeToString(data, Base64.NO_WRAP).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flag 0 is Base64.DEFAULT. Only UnsupportedEncodingException is caught, so the
     * IllegalArgumentException that Base64.decode raises on malformed input reaches the caller.
     */
    public static String base64DecodeNative(String str) {
        try {
            byte[] data = Base64.decode(str, 0);
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike base64DecodeNative, any exception, including malformed input, yields null.
     */
    public static byte[] base64DecodeToBytes(String str) {
        try {
            return Base64.decode(str, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The key must be 16, 24 or 32 bytes in UTF-8, which selects AES-128, 192 or 256; other
     * lengths fail in cipher.init with InvalidKeyException. PKCS5 padding rounds the plaintext up
     * to the next full 16-byte block and always adds at least one byte, so 5 bytes encrypt to 16
     * and 16 bytes to 32; 16 bytes then become 24 Base64 characters.
     */
    public static String AES_Encode(String str, String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        final byte[] data = str.getBytes("UTF-8");

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

        // Only failures in doFinal and encoding are caught here and turned into an empty string;
        // key and cipher setup errors above are thrown.
        try {
            String base64Str = Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
            if (base64Str != null) {
                return base64Str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Inverse of AES_Encode; it needs the same key and IV, and a wrong key or corrupted text
     * usually fails padding removal with BadPaddingException.
     */
    public static String AES_Decode(String str, String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		final byte[] data = Base64.decode(str, 0);


		IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

		return new String(cipher.doFinal(data), "UTF-8");

    }

    public static String encryptAES256(String key, String text) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        final byte[] data = text.getBytes("UTF-8");

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        // The deprecated String(byte[], int) constructor with high byte 0 maps each byte to the
        // char of the same value, 0 to 255, so the string's chars are the raw ciphertext bytes.
        return new String(cipher.doFinal(data), 0);

    }

    public static String decryptAES256(String key, String text) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        // ISO-8859-1 maps chars 0 to 255 back to single bytes, which exactly reverses the
        // conversion in encryptAES256.
        final byte[] data = text.getBytes("ISO-8859-1");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

        return new String(cipher.doFinal(data), "UTF-8");

    }

    /**
     * Takes key first, while AES_Encode takes text first, so the arguments are swapped when
     * forwarding.
     */
    public static String base64EncryptAES256(String key, String text) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return KJSecurity.AES_Encode(text, key);

    }


    /**
     * Forwards to AES_Decode with key and text swapped into its order.
     */
    public static String base64DecryptAES256(String key, String text) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		return KJSecurity.AES_Decode(text, key);
    }


}
