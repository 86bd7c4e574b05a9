/*
 * Stand-in for Mango's com.jelly.mango.Mango (the image viewer library is not served): holds the images
 * and the start position, and open() starts the full-screen MangoActivity that pages through them.
 */
package com.jelly.mango;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Mango {

    private static List<MultiplexImage> sImages = new ArrayList<>();
    private static int sPosition;

    public static void setImages(List<MultiplexImage> images) {
        sImages = new ArrayList<>(images);
    }

    public static void setPosition(int position) {
        sPosition = position;
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, MangoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static List<MultiplexImage> getImages() {
        return sImages;
    }

    static int getPosition() {
        return sPosition;
    }
}
