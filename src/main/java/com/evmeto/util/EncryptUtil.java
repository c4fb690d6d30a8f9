package com.evmeto.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the account keys with AES under the library's fixed key. The text form is
 * Base64 of a random 16-byte IV followed by the cipher text, so a 40-character key gives 88
 * characters.
 */
public class EncryptUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] LIBRARY_KEY = "evmeto-accounts!".getBytes(StandardCharsets.US_ASCII);
    private static final int IV_LENGTH = 16;

    /**
     * Returns the Base64 text of the encrypted clear key. The same key encrypts differently on
     * each call.
     */
    public static String encryptKey(String clearKey) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LIBRARY_KEY, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(clearKey.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to encrypt the key.", e);
        }
    }

    /**
     * Returns the clear key of text made by encryptKey. Other text throws IllegalArgumentException.
     */
    public static String decryptKey(String encryptedKey) {
        byte[] in = Base64.getDecoder().decode(encryptedKey);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LIBRARY_KEY, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Not an encrypted key.", e);
        }
    }
}
