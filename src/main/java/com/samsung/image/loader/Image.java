/*
 * Describes one image with its metadata, and delivers the bitmap through a Receiver.
 */
package com.samsung.image.loader;

import android.graphics.Bitmap;

import java.util.Collection;

public interface Image {
    long getId();
    void getBitmap(Receiver<Bitmap> receiver);

    String getName();

    Collection<String> getCategories();

    String getDescription();

    float getImdbRaiting();
}
