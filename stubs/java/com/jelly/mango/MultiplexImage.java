/*
 * Stand-in for Mango's com.jelly.mango.MultiplexImage (the image viewer library is not served): one image
 * for the viewer, its path (a local file path or a URL) and its type (1 = a normal image).
 */
package com.jelly.mango;

public class MultiplexImage {

    private final String path;
    private final int type;

    public MultiplexImage(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
