/*
 * Turns a 32-character id written without dashes into a UUID. It inserts dashes in the 8-4-4-4-12
 * layout and passes the result to getUUIDCheck from ConvertUtil.
 */
package com.seltalia.util;

import android.text.TextUtils;

import exception.ConvertException;

import java.util.UUID;

import utils.ConvertUtil;

public class MyConvertUtil extends ConvertUtil {
    /**
     * 32位无横线的id String 转 uuid
     */
    public static UUID getUUIDFromStr(String uuidStr) {
        UUID result = null;
        // Null, empty or any length other than 32 returns null. A ConvertException from the check
        // is swallowed and also returns null.
        if (!TextUtils.isEmpty(uuidStr) && uuidStr.length() == 32) {
            StringBuilder sb = new StringBuilder();
            sb.append(uuidStr.substring(0, 8)).append("-");
            sb.append(uuidStr.substring(8, 12)).append("-");
            sb.append(uuidStr.substring(12, 16)).append("-");
            sb.append(uuidStr.substring(16, 20)).append("-");
            sb.append(uuidStr.substring(20, uuidStr.length()));
            try {
                result = getUUIDCheck(sb.toString());
            } catch (ConvertException e) {

            }
        }
        return result;
    }
}
