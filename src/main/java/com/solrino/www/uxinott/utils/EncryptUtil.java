package com.solrino.www.uxinott.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers.
 */
public class EncryptUtil {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * The MD5 of everything the stream gives, as 32 hex digits (upper case when asked). The
     * stream is read to its end but not closed. Null when the stream cannot be read.
     */
    @Nullable
    public static String md5Encrypt(@NonNull InputStream inputStream, boolean upperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // The stream is read to its end and left open; closing it stays with the caller.
            for (int n; (n = inputStream.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            byte[] bytes = digest.digest();
            char[] digits = upperCase ? HEX_UPPER : HEX_LOWER;
            char[] hex = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask undoes byte sign extension, so a negative byte still gives two digits.
                hex[i * 2] = digits[(bytes[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = digits[bytes[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException | IOException e) {
            // A read error after part of the stream was consumed still returns null. The stream's
            // position is then somewhere inside it.
            e.printStackTrace();
            return null;
        }
    }
}
