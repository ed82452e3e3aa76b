/*
 * Checks PicasaImageProvider against a local HTTP server run as a separate Java process over
 * stubs/album, which holds three photos. The server starts once per class and its address is
 * passed on through the picasa.url property. Each test builds a fresh provider with load() and
 * blocks on callbacks with await(), which pumps Robolectric's main looper.
 */
package com.samsung.image.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PicasaImageProviderTest {
    private static Process sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port; closing the socket at once frees it for the server
        // process.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        sServer = new ProcessBuilder("java", "stubs/PicasaServer.java", "stubs/album", "" + port).start();
        // Waits for the first output byte, which the server prints only after it has started
        // listening.
        sServer.getInputStream().read();
        System.setProperty("picasa.url", "http://localhost:" + port);
    }

    @AfterClass
    public static void stopServer() {
        sServer.destroy();
    }

    static <T> T await(AtomicReference<T> result) throws Exception {
        // Up to 1000 rounds of 10 ms, about ten seconds. It returns null on timeout, which looks
        // the same as a callback that delivered null.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    static PicasaImageProvider load() throws Exception {
        AtomicReference<Boolean> initialized = new AtomicReference<>();
        PicasaImageProvider provider = new PicasaImageProvider(() -> initialized.set(true));
        await(initialized);
        return provider;
    }

    private static List<Image> images(int start, int length) throws Exception {
        AtomicReference<Collection<Image>> result = new AtomicReference<>();
        // A negative start picks the unpaged getImages and ignores length.
        if (start < 0) {
            load().getImages(result::set);
        } else {
            load().getImages(start, length, result::set);
        }
        return new ArrayList<>(await(result));
    }

    private static String names(List<Image> images) {
        return images.stream().map(Image::getName).collect(Collectors.joining(","));
    }

    @Test
    public void loadsAlbumAndCountsIt() throws Exception {
        assertEquals(3, load().getImagesCount());
        Path list = Path.of("stubs/album/photos.tsv"), moved = Path.of("target/photos.tsv");
        // With the list moved away the provider should report 0; the finally block puts it back so
        // later tests still see it.
        Files.move(list, moved);
        try {
            assertEquals(0, load().getImagesCount());
        } finally {
            Files.move(moved, list);
        }
    }

    @Test
    public void pagesThroughWindow() throws Exception {
        // Start is 0-based: from Red, Green, Blue, start 1 with length 2 gives Green and Blue.
        assertEquals("Green,Blue", names(images(1, 2)));
    }

    @Test
    public void windowOutOfRangeGivesNothing() throws Exception {
        // The window runs past the end, and the test expects an empty result, not just Blue.
        assertEquals("", names(images(2, 2)));
    }

    @Test
    public void listsEveryImage() throws Exception {
        assertEquals("Red,Green,Blue", names(images(-1, 0)));
    }

    @Test
    public void readsDetails() throws Exception {
        List<Image> images = images(-1, 0);
        Image red = images.get(0);
        assertEquals(1, red.getId());
        assertEquals("A red & wide square", red.getDescription());
        assertEquals("[red, warm]", red.getCategories().toString());
        assertEquals(4.5f, red.getImdbRaiting(), 0);
        // The third row has no rating, so the feed carries no gd:rating for it.
        assertEquals(0, images.get(2).getImdbRaiting(), 0);
    }

    @Test
    public void loadsBitmap() throws Exception {
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        images(1, 1).get(0).getBitmap(bitmap::set);
        assertEquals(20, await(bitmap).getWidth());
        assertEquals(50, bitmap.get().getHeight());
    }
}
