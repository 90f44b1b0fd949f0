/*
 * Process-wide logging switch, false until assigned.
 */
package com.synedex.log;

public class LogConfig {
    public static boolean enabled;
}
