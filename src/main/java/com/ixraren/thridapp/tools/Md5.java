/*
 * Two MD5 helpers that hash a string's bytes and render the 16-byte digest as 32 lower-case hex
 * characters, or as the middle 16 characters in the short form. MD5Encode chooses the short form
 * with the string "16"; MD5 chooses it with the int 16.
 */
package com.ixraren.thridapp.tools;

import java.security.MessageDigest;

public class Md5 {

    /**
     * 使用Java加密
     * @param hex 16或者32
     * @param source  被加密字符串
     * 
     */
    public static String MD5Encode(String hex, String source) {
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(source.getBytes());
            byte[] digestString = digest.digest();
            for (int i = 0; i < digestString.length; i++) {
                // Bytes are signed, so adding 256 maps, for example, -1 to 255 ("ff"). Values
                // under 16 get a leading zero, so 5 becomes "05" and each byte always takes two
                // characters.
                int v = digestString[i];
                if (v < 0) {
                    v += 256;
                }
                if (v < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(v));
            }

            if (hex != null && "16".equals(hex)) {
                // Characters 8 to 23 of the 32, which are digest bytes 4 through 11.
                return buffer.toString().substring(8, 24);
            } else {
                return buffer.toString();
            }
        } catch (Exception ex) {

        }
        // Reached only after an exception was swallowed, for example from a null source, so
        // callers must handle a null result.
        return null;
    }

    public static String MD5(String strToEncrypt, int digits) {
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update((strToEncrypt).getBytes());
            byte[] digestString = digest.digest();
            for (int i = 0; i < digestString.length; i++) {
                int v = digestString[i];
                if (v < 0) {
                    v += 256;
                }
                if (v < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(v));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (digits == 16) {
            return buffer.toString().substring(8, 24);
        } else {
            return buffer.toString();
        }

    }
}
