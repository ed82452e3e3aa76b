/*
 * Adapts a Picasa photo feed entry to the Image interface. Each getter reads a field of the
 * wrapped GphotoEntry on every call. getBitmap downloads the content URL on an AsyncTask
 * background thread and passes the decoded bitmap to the receiver on the main thread.
 */
package com.samsung.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.gdata.data.extensions.Rating;
import com.google.gdata.data.media.mediarss.MediaGroup;
import com.google.gdata.data.MediaContent;
import com.google.gdata.data.photos.GphotoEntry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;

public class ImageWrapper implements Image {
    private final GphotoEntry mEntry;

    public ImageWrapper(GphotoEntry entry) {
        mEntry = entry;
    }

    @Override
    public long getId() {
        // Throws NumberFormatException when the gphoto id is not a decimal number.
        return Long.parseLong(mEntry.getGphotoId());
    }

    @Override
    public void getBitmap(final Receiver<Bitmap> receiver) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // The cast assumes the entry's content is a MediaContent; a ClassCastException
                // here is not caught.
                try (InputStream in = new URL(((MediaContent) mEntry.getContent()).getUri()).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed download reaches the receiver as null, just as a stream
                    // BitmapFactory cannot decode does.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                receiver.receive(bitmap);
            }
        }.execute();
    }

    @Override
    public String getName() {
        return mEntry.getTitle().getPlainText();
    }

    @Override
    public Collection<String> getCategories() {
        return mEntry.getExtension(MediaGroup.class).getKeywords().getKeywords();
    }

    @Override
    public String getDescription() {
        return mEntry.getDescription().getPlainText();
    }

    @Override
    public float getImdbRaiting() {
        Rating rating = mEntry.getExtension(Rating.class);
        // An entry with no gd:rating extension reports 0.
        return rating == null ? 0 : rating.getAverage();
    }
}
