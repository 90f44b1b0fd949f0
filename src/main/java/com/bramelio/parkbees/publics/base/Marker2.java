/*
 * Declares an empty marker interface with no members.
 */
package com.bramelio.parkbees.publics.base;

public interface Marker2 {
}
