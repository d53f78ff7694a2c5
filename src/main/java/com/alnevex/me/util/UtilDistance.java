/*
 * Formats a distance in meters: below 1000 as whole meters (999.9 gives "999m"), otherwise as
 * kilometers with one decimal (1500 gives "1.5km").
 */
package com.alnevex.me.util;

import java.text.DecimalFormat;

/***************
 * 距离样式的单位
 */


public class UtilDistance {

    public static String meterToKm(double distance) {
        if (distance < 1000) {
            return (int) distance + "m";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            double km = distance / 1000;
            return df.format(km) + "km";
        }
    }


}
