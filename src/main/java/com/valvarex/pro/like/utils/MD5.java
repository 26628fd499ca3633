/*
 * Computes MD5 digests of strings, byte arrays and files, each turned into text by HexDump.toHex.
 * The string path encodes to UTF-8 and hands off to getMD5, while the file path streams the file
 * into the digest in chunks.
 */
package com.valvarex.pro.like.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5 {
    public MD5() {
    }

    public static String getStringMD5(String text) {
        // Null or whitespace-only text returns null, so for "  " trim() leaves length 0. Other
        // text is hashed untrimmed, so " a" and "a" give different digests.
        if (text != null && text.trim().length() >= 1) {
            try {
                return getMD5(text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                RuntimeException ex = new RuntimeException(e.getMessage(), e);
                throw ex;
            }
        } else {
            return null;
        }
    }

    public static String getMD5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(bytes);
            return HexDump.toHex(hash);
        } catch (Exception e) {
            RuntimeException ex = new RuntimeException(e.getMessage(), e);
            throw ex;
        }
    }

    public static String getStreamMD5(String fileUrl) {
        MessageDigest messagedigest = null;
        BufferedInputStream bufferedinputstream = null;
        String md5 = null;

        try {
            // The char literal widens to 4096, so the file is read in 4 KB chunks.
            byte buffer[] = new byte['\u1000'];
            messagedigest = MessageDigest.getInstance("MD5");
            bufferedinputstream = new BufferedInputStream(new FileInputStream(fileUrl));

            int len1;
            // Only the first len1 bytes of each read go into the digest.
            while ((len1 = bufferedinputstream.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, len1);
            }

            bufferedinputstream.close();
            md5 = HexDump.toHex(messagedigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedinputstream != null) {
                try {
                    bufferedinputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return md5;
    }
}
