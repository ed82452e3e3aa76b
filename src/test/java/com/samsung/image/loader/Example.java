/*
 * Prints the album's image count, then one line per image with its id, name, description, tags,
 * rating and bitmap size. It uses the provider test's load and await helpers to wait on each
 * asynchronous callback.
 */
package com.samsung.image.loader;

import static com.samsung.image.loader.PicasaImageProviderTest.await;
import static com.samsung.image.loader.PicasaImageProviderTest.load;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void printAlbum() throws Exception {
        PicasaImageProvider provider = load();
        System.out.println(provider.getImagesCount() + " images");
        AtomicReference<Collection<Image>> images = new AtomicReference<>();
        provider.getImages(images::set);
        for (Image image : await(images)) {
            AtomicReference<Bitmap> bitmap = new AtomicReference<>();
            image.getBitmap(bitmap::set);
            // If no bitmap arrives within await's roughly ten seconds, await returns null and
            // getWidth throws; the height read needs no second wait.
            System.out.println(image.getId() + " " + image.getName() + ", " + image.getDescription() + ", "
                    + image.getCategories() + ", " + image.getImdbRaiting() + ", " + await(bitmap).getWidth() + "x"
                    + bitmap.get().getHeight());
        }
    }
}
