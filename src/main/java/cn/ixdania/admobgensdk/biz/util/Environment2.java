/*
 * Reports a restriction flag that is always false.
 */
package cn.ixdania.admobgensdk.biz.util;

public class Environment2 {

    public static boolean isRestricted() {
        return false;
    }
}
