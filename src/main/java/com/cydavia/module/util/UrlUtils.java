/*
 * Static URL helpers: one adds a default scheme, and the other turns a string into a hex MD5 name
 * for cache files.
 */
package com.cydavia.module.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlUtils {

    public static String normalizeUrl(String urlString) {
        if ((urlString != null) &&
                (!urlString.toLowerCase().startsWith("https://")) &&
                (!urlString.toLowerCase().startsWith("http://"))) {
            return "http://" + urlString;
        }
        return urlString;
    }

    /**
     * Returns a String MD5 hash of the input String
     *
     * @param value The String to hash
     * @return The hashed String
     */
    public static String toCacheFileName(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(value.getBytes());
            byte[] digest = md.digest();
            int len = digest.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (byte b : digest) {
                // b & 0xFF undoes sign extension and a leading zero pads single digits, so byte 10
                // gives "0a" and the 16-byte digest gives 32 hex characters.
                String str = Integer.toHexString(b & 0xFF);
                while (str.length() < 2)
                    str = "0" + str;
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
