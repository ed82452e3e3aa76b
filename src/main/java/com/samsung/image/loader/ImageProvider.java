/*
 * Supplies an image count and delivers all images, or a start-and-length window, through a
 * Receiver.
 */
package com.samsung.image.loader;

import java.util.Collection;

public interface ImageProvider {
    int getImagesCount();
    void getImages(int startIndex, int lenght, Receiver<Collection<Image>> receiver);
    void getImages(Receiver<Collection<Image>> receiver);
}
