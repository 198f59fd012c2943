/*
 * Reports whether a string is null or contains only whitespace; for example, "  " counts as empty.
 */
package com.vellatra.mj.majia3.jpush;

public class ExampleUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
