/*
 * Holds process-wide static key strings and a timestamp, shared by reference.
 */
package com.synedex.core;

public class Settings {
    public static String primaryKey;
    public static String secondaryKey;
    public static String tertiaryKey;
    public static long lastTimestamp;
}
