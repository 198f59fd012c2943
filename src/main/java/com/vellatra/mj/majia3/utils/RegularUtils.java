/*
 * Checks that a whole string has the digit layout of an 18- or 15-digit ID card number.
 */
package com.vellatra.mj.majia3.utils;

public class RegularUtils {

    public static boolean isIDCard18(String text) {
        // Example: "110101199003074514" matches with 110101, year 19 90, month 03, day 07, then
        // 451 and 4. The last character is only checked to be a digit or X/x.
        return text.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]");
    }

    public static boolean isIDCard15(String text) {
        return text.matches("[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}");
    }
}
