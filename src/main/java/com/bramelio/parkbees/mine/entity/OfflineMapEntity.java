/*
 * Subclass of the Baidu offline map search record that adds no members of its own.
 */
package com.bramelio.parkbees.mine.entity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

public class OfflineMapEntity extends MKOLSearchRecord {
}
