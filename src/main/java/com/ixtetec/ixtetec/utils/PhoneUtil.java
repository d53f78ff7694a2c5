/*
 * Static phone helpers that share no state: a regex check for mainland mobile numbers, a contacts
 * lookup that turns a number into a display name, a call hang-up that only works from Android 9,
 * and a fixed table of international dialing codes grouped by letter. The lookup and the hang-up
 * catch missing-permission errors and log them. Callers then get "" or no effect instead of an
 * exception.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机号校验, 联系人查询, 挂断来电, 国际区号表
 */
public class PhoneUtil {
    /** 大陆手机号: 1 开头的 11 位数字 **/
    public static boolean isPhoneLegal(String number) {
        // The pattern also requires the second digit to be 3-9. "13800138000" passes,
        // "12345678901" fails on its second digit, and any 10- or 12-digit string fails on length.
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }

    /** 通讯录中号码对应的联系人名, 查不到 (或无权限) 返回 "" **/
    public static String getContentUserName(Context context, String number) {
        if (number == null || number.equals("")) {
            return "";
        }
        // The number is URI-encoded so that characters such as + or # stay inside the single path
        // segment that the PhoneLookup filter URI expects.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // Only the first matching contact is used. A null cursor, no rows or a null name all
            // end in "".
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name == null ? "" : name;
            }
        } catch (SecurityException e) {
            LogUtils.e("PhoneUtil", "getContentUserName no permission", e);
        } finally {
            // The finally block closes the cursor on every path, including the early return that
            // carries a name.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /** 挂断当前来电 (手环上拒接) **/
    public static void endCall(Context context) {
        // TelecomManager.endCall exists only from API 28 (P), so older devices return without
        // hanging up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (tm != null) {
                // This call needs the ANSWER_PHONE_CALLS permission. Without it, the
                // SecurityException below is logged and the call keeps ringing.
                tm.endCall();
            }
        } catch (SecurityException e) {
            LogUtils.e("PhoneUtil", "endCall no permission", e);
        }
    }

    /**
     * 区号表: 按首字母 A-Z 分组, 每组 {"title": 字母, "areas": [{地区名: 区号}]}, 没有地区的组 areas 为空
     */
    public static ArrayList<Map<String, Object>> getAreaCodes() {
        // Column 0 is the group letter, column 1 the area name and column 2 the dialing code. A
        // row whose letter is outside A-Z would land in no group.
        String[][] areas = {
                {"A", "澳大利亚", "+61"},
                {"A", "阿联酋", "+971"},
                {"B", "巴西", "+55"},
                {"D", "德国", "+49"},
                {"E", "俄罗斯", "+7"},
                {"F", "法国", "+33"},
                {"F", "菲律宾", "+63"},
                {"H", "韩国", "+82"},
                {"H", "荷兰", "+31"},
                {"J", "加拿大", "+1"},
                {"M", "美国", "+1"},
                {"M", "马来西亚", "+60"},
                {"R", "日本", "+81"},
                {"R", "瑞士", "+41"},
                {"T", "泰国", "+66"},
                {"X", "新加坡", "+65"},
                {"X", "新西兰", "+64"},
                {"Y", "英国", "+44"},
                {"Y", "意大利", "+39"},
                {"Y", "印度", "+91"},
                {"Y", "越南", "+84"},
                {"Z", "中国", "+86"},
                {"Z", "中国香港", "+852"},
                {"Z", "中国澳门", "+853"},
                {"Z", "中国台湾", "+886"},
        };
        ArrayList<Map<String, Object>> ret = new ArrayList<>();
        // The result always has 26 groups in A-Z order, empty ones included. "C" gets an empty
        // areas list, while "Z" gets four entries in table order.
        for (char c = 'A'; c <= 'Z'; c++) {
            String title = String.valueOf(c);
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (String[] a : areas) {
                if (a[0].equals(title)) {
                    // Each area is its own one-entry map from name to code, so two areas with the
                    // same code (both "+1") remain separate entries.
                    Map<String, String> area = new HashMap<>();
                    area.put(a[1], a[2]);
                    list.add(area);
                }
            }
            // LinkedHashMap keeps "title" before "areas" when a group is iterated.
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("title", title);
            group.put("areas", list);
            ret.add(group);
        }
        return ret;
    }
}
