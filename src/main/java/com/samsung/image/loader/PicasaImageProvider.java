/*
 * Serves the photos of one Picasa Web album as Image objects. The constructor starts a background
 * task that creates the GData service, logs in, fetches the album feed into mEntryList and then
 * notifies the listener on the main thread. The count and getImages methods read that shared list,
 * so they must only be called after onInitialized. Each getImages call wraps entries in
 * ImageWrapper off the main thread and hands the collection to the Receiver on the main thread.
 * Failures are only printed, leaving an empty album.
 */
package com.samsung.image.loader;

import android.os.AsyncTask;

import com.google.gdata.client.photos.PicasawebService;
import com.google.gdata.data.extensions.Rating;
import com.google.gdata.data.photos.AlbumFeed;
import com.google.gdata.data.photos.GphotoEntry;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PicasaImageProvider implements ImageProvider{
    public static interface OnInitializedListener {
        void onInitialized();
    }

    /**
     * Returns at once; the provider is not usable until the listener fires.
     */
    public PicasaImageProvider(OnInitializedListener listener) {
        initializePicasaWebService(listener);
    }

    private PicasawebService mService;
    /**
     * Null until the init task finishes, then the album entries or an empty list; the later
     * getImages tasks read it.
     */
    private List<GphotoEntry> mEntryList;

    private void initializePicasaWebService(final OnInitializedListener listener) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                mService = new PicasawebService(PicasaImageProvider.class.getSimpleName());
                // Registers the rating extension so parsed photo entries can carry rating data.
                mService.getExtensionProfile().declare(GphotoEntry.class, Rating.getDefaultDescription(false));

                // Order matters: the service must exist before login, and login precedes the feed
                // request so that request is made with the credentials.
                authorize();
                initEntryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after mEntryList is set, and fires even when login or
                // the feed request failed.
                listener.onInitialized();
            }
        }.execute();
    }

    private static final String LOGIN = "demo.account@mail.example";

    private static final String PASSWORD = "YOUR_PASSWORD";

    private static final String USER_ID = "YOUR_USER_ID";

    private static final String ALBUM_ID = "YOUR_ALBUM_ID";

    /**
     * The base URL can be overridden with the picasa.url system property.
     */
    private static final String PICASA_URL = System.getProperty("picasa.url", "https://picasaweb.google.com");

    private void authorize() {
        // Authorize
        try {
            // A login failure is only printed, and initialization carries on.
            mService.setUserCredentials(LOGIN,
                    PASSWORD);
        } catch (AuthenticationException e) {
            e.printStackTrace();
        }
    }

    private void initEntryList(){
        URL feedUrl = null;
        try {
            feedUrl = new URL(PICASA_URL+"/data/feed/api" + "/user/"
                    + USER_ID + "/albumid/" + ALBUM_ID);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        AlbumFeed myAlbum = null;
        try {
            // An IO or service error leaves myAlbum null, which becomes an empty list below.
            myAlbum = mService.getFeed(feedUrl, AlbumFeed.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }

        // If the feed request failed, the album is left empty.
        mEntryList = myAlbum == null ? new ArrayList<GphotoEntry>() : myAlbum.getEntries();
    }

    @Override
    public int getImagesCount() {
        // mEntryList is null before onInitialized, so calling this earlier throws
        // NullPointerException.
        return mEntryList.size();
    }

    @Override
    public void getImages(final int startIndex, final int window, final Receiver<Collection<Image>> receiver) {
        new AsyncTask<Void, Void, Collection<Image>>(){

            @Override
            protected Collection<Image> doInBackground(Void... voids) {
                Collection<Image> images = new ArrayList<Image>();
                List<GphotoEntry> photoEntries = null;
                try {
                    // The window is all or nothing: with 12 entries, startIndex 10 and window 5
                    // ask for subList(10, 15), which throws, so no images come back rather than
                    // the last two.
                    photoEntries = mEntryList.subList(startIndex, startIndex+window);
                } catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }

                // An out-of-range request yields no images
                if (photoEntries != null) {
                    for (GphotoEntry photo: photoEntries) {
                        // Gives one Image per entry, in feed order.
                        Image image = new ImageWrapper(photo);
                        images.add(image);
                    }
                }

                return images;
            }

            @Override
            protected void onPostExecute(Collection<Image> images) {
                // The receiver always gets a non-null collection, possibly empty, on the main
                // thread.
                receiver.receive(images);
            }
        }.execute();
    }

    @Override
    public void getImages(final Receiver<Collection<Image>> receiver) {
        new AsyncTask<Void, Void, Collection<Image>>(){

            @Override
            protected Collection<Image> doInBackground(Void... voids) {
                Collection<Image> images = new ArrayList<Image>();

                // Wraps the whole list in feed order and needs initialization to have finished.
                for (GphotoEntry photo: mEntryList) {
                    Image image = new ImageWrapper(photo);
                    images.add(image);
                }

                return images;
            }

            @Override
            protected void onPostExecute(Collection<Image> images) {
                receiver.receive(images);
            }
        }.execute();
    }
}
