/*
 * Describes one photo album folder: its directory path, the path of its first image, a display
 * name and an image count.
 */
package com.bramelio.parkbees.mine.entity;

public class AlbumPhotoEntity {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        // The name is the last path segment: "/sdcard/DCIM/Camera" gives "Camera". A path without
        // a slash yields the whole string, a trailing slash yields "", and a null dir throws. A
        // later setName call overrides the value.
        this.name = dir.substring(dir.lastIndexOf("/") + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
