/*
 * Each test builds its own input and checks one rule against plain objects, with no screen
 * involved. The parcel helper writes an item and rewinds, so the item's CREATOR reads it back from
 * the start, as the receiving side of an intent would.
 */
package com.branetia.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Parcel;

import com.branetia.apps.AppBanner;
import com.branetia.design.common.Utils;
import com.branetia.design.model.ArtItem;
import com.branetia.design.model.CategoryItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.file.Files;

/**
 * The rules under the jobs: badges, the items' trips through intents, local paths, the cache's
 * cipher, saving and the network check.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void categoryBadgeIsPaddedCountNewOrEmpty() throws Exception {
        // The owned map holds 7 under "c3", matching category id 3. A last argument of 2 yields
        // the stored 7 padded to "07", 7 yields "New", and id 4, which has no entry, with 0 yields
        // empty text.
        JSONObject owned = new JSONObject("{\"c3\":7}");
        assertEquals("07", new CategoryItem(3, " Tribal ", image, owned, 2).getNewCount());
        assertEquals("New", new CategoryItem(3, "Tribal", image, owned, 7).getNewCount());
        assertEquals("", new CategoryItem(4, "Tribal", image, owned, 0).getNewCount());
    }

    @Test
    public void itemsSurviveTheParcelOfAnIntent() throws Exception {
        ArtItem art = new ArtItem(new JSONObject("{\"id\":11,\"category\":\"Tribal\",\"thumb\":\"t\",\"url\":\"u\",\"rotation\":90}"));
        art.setFavorite(true);
        art.setLocalPath(image);
        // Fields must be read in the order they were written; any field out of order shows up
        // below as a mismatched value.
        ArtItem artBack = ArtItem.CREATOR.createFromParcel(parcel(art));
        assertEquals(11, artBack.getId());
        assertEquals("Tribal", artBack.getCategory());
        assertEquals("t", artBack.getImageThumb());
        assertEquals("u", artBack.getImageUrl());
        assertEquals(90, artBack.getRotation());
        assertEquals(image, artBack.getLocalPath());
        // isDownloaded holds here because image names a file that exists.
        assertTrue(artBack.isFavorite() && artBack.isDownloaded());

        CategoryItem category = new CategoryItem(new JSONObject("{\"id\":1,\"catName\":\"Tribal\",\"count\":3,\"thumb\":\"t\",\"url\":\"u\"}"));
        category.setFavorite(true);
        CategoryItem categoryBack = CategoryItem.CREATOR.createFromParcel(parcel(category));
        assertEquals(1, categoryBack.getId());
        assertEquals("Tribal", categoryBack.getName());
        assertEquals(3, categoryBack.getCount());
        assertEquals("t", categoryBack.getThumb());
        assertEquals("u", categoryBack.getThemeImage());
        assertTrue(categoryBack.isFavorite());
    }

    @Test
    public void localPathIsKeptOnlyForAFileThatExists() {
        ArtItem item = new ArtItem();
        // A path to a file that does not exist is not stored.
        item.setLocalPath(image + ".gone");
        assertFalse(item.isDownloaded());
        item.setLocalPath(image);
        // A missing path set after a good one leaves the good one in place rather than clearing
        // it.
        item.setLocalPath(image + ".gone");
        assertEquals(image, item.getLocalPath());
        // Only null clears the path, and downloaded then turns false.
        item.setLocalPath(null);
        assertFalse(item.isDownloaded());
        assertNull(item.getLocalPath());
    }

    @Test
    public void cacheCipherRoundTripsAndRefusesShortOrForeignText() {
        // put seals the text under a key, and get with the same key gives the text back.
        String sealed = AppBanner.UnUsed.put("key", "{\"categories\":[]}");
        assertEquals("{\"categories\":[]}", AppBanner.UnUsed.get("key", sealed));
        assertFalse(sealed.contains("categories"));
        // Text that is too short and null both give null, while a different key gives empty text,
        // not null.
        assertNull(AppBanner.UnUsed.get("key", "abc"));
        assertNull(AppBanner.UnUsed.get("key", null));
        assertEquals("", AppBanner.UnUsed.get("other", sealed));
    }

    @Test
    public void savingKeepsAFileAlreadyThere() throws Exception {
        ArtItem item = new ArtItem(new JSONObject("{\"id\":5,\"category\":\"Nail\",\"thumb\":\"t\",\"url\":\"u\",\"rotation\":0}"));
        // The file name joins category and id, so "Nail" and 5 give Nail5.png under
        // Utils._BASE_PATH.
        File first = Utils.onSave(item, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(new File(Utils._BASE_PATH, "Nail5.png"), first);
        byte[] written = Files.readAllBytes(first.toPath());
        // A second save with a 64×64 bitmap returns the same file and leaves the first bytes'
        // length unchanged, so an existing file is not rewritten.
        File again = Utils.onSave(item, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        assertEquals(first, again);
        assertEquals(written.length, Files.readAllBytes(again.toPath()).length);
    }

    @Test
    public void networkCheckFollowsTheConnection() {
        // The test starts offline.
        assertFalse(AppBanner.isNetworkAvailable(app));
        setOnline(true);
        assertTrue(AppBanner.isNetworkAvailable(app));
        // A null context gives false instead of throwing.
        assertFalse(AppBanner.isNetworkAvailable(null));
        // A network gone between the listing and the query has no info left.
        setOnline(false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the device marked offline, a network that is listed but has null info still counts
        // as no connection.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(2), null);
        assertFalse(AppBanner.isNetworkAvailable(app));
    }

    /**
     * Writes with flags 0 and rewinds to position 0; without the rewind the reader would start at
     * the end of the data.
     */
    private static Parcel parcel(android.os.Parcelable item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
