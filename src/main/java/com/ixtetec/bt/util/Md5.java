/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null if hashing throws.
 */
package com.ixtetec.bt.util;

import java.security.MessageDigest;

public class Md5
{
    private static String tag = Md5.class.getSimpleName();

    public static final String md5(final String s)
    {
        try
        {
            char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8','9', 'a', 'b', 'c', 'd', 'e', 'f'};

            // Create MD5 Hash
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is widened to an int with its sign, and the mask keeps only its upper
                // nibble. For 0xA5 (-91) the upper nibble gives 'a' and the lower one '5', so the
                // pair is "a5".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
