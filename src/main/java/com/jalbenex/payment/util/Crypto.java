/*
 * Turns a string into Base64 of a fresh 16-byte IV followed by its AES-CBC cipher text, and back
 * again, with a 128-bit key derived on each call from a fixed seed string. decrypt reverses
 * encrypt's byte layout, so both depend on the same IV_LENGTH, TRANSFORMATION and key().
 */
package com.jalbenex.payment.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values PaymentUtils keeps in its encrypted preferences: AES-128/CBC with a random
 * IV in front of the cipher text, as Base64 text.
 */
final class Crypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "com.jalbenex.payment.util.PaymentUtils";
    private static final int IV_LENGTH = 16;

    private Crypto() {
    }

    static String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on each call makes the same text encrypt to different output every time;
        // decrypt reads the IV back from the first 16 bytes.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

        // For "abc", PKCS5 padding gives 16 cipher bytes, so out is 32 bytes and the Base64 text
        // is 44 characters.
        byte[] out = new byte[IV_LENGTH + data.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(data, 0, out, IV_LENGTH, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * "" (nothing saved) gives "".
     */
    static String decrypt(String text) throws GeneralSecurityException {
        // Empty input skips decoding entirely; a null text throws NullPointerException here.
        if (text.isEmpty()) {
            return "";
        }
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        // SHA-256 yields 32 bytes, and only the first 16 form the AES key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
