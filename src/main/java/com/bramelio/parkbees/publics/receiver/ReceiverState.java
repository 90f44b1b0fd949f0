/*
 * Holds a single process-wide paused flag; nothing in this class sets or reads it.
 */
package com.bramelio.parkbees.publics.receiver;

public class ReceiverState {
    public static boolean paused = false;
}
