package com.talrilia.i4season.logicrelated.fileacceptandoperation.bean;

import java.io.Serializable;

/**
 * A photo or video file of the album. type is DataContants.PHOTO_TYPE or VIDEO_TYPE; time is the
 * file's last-modified time in milliseconds.
 */
public class FileNode implements Serializable {
    private String path;
    private String name;
    private long size;
    /**
     * A caller that reads a deleted file gets 0 here, so callers must build the node before
     * deleting.
     */
    private long time;
    private int type;

    /**
     * Values are kept as given, with no checks. The class is Serializable, so any field added must
     * be serializable too, or writing the object fails.
     */
    public FileNode(String path, String name, long size, long time, int type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.time = time;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
