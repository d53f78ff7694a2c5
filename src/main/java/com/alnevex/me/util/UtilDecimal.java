package com.alnevex.me.util;

public class UtilDecimal {

    /**
     * 四舍五入保留指定位小数
     *
     * @param one    需要处理的数值
     * @param margin 保留多少位小数
     * @return 处理后的数值
     */
    public static float formatFloat(float one,
                                    int margin) {
        // Example: 3.14159 with margin 2 gives round(314.159) = 314, then 3.14. Halves round
        // toward positive infinity, so -2.5 becomes -2.
        return (float) (Math.round(one *
                Math.pow(10, margin))
                / Math.pow(10, margin));
    }

    /**
     * 区间随机数
     *
     * @param min 最小值
     * @param max 最大值
     * @return 随机值
     */
    public static int random(int min,
                             int max) {
        // Both ends are inclusive, e.g. 3 to 5 gives 3 + [0, 3) truncated, that is 3, 4 or 5.
        // Requires max >= min.
        return (int) (Math.random() * (max + 1 - min) ) + min;
    }

    /**
     * 容错字符转数值
     *
     * @param string 字符串
     * @return 数值
     */
    public static float parseFloat(String string) {
        float num = 0f;
        try {
            // A null string or unparseable text returns 0.
            num = Float.parseFloat(string);
        } catch (NumberFormatException | NullPointerException e) {
        }
        return num;
    }

    public static int parseInt(String str) {
        int num = 0;
        try {
            // Null and unparseable text both return 0, indistinguishable from "0".
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    public float halfShrink(float length, float percent) {
        float half = length / 2;
        // Returns half plus half times percent, e.g. length 100 with percent 0.5 gives 75; 0 gives
        // 50 and 1 gives 100.
        return half + (length - half) * percent;
    }
}
