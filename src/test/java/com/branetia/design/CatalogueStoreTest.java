/*
 * Checks how DBHelper keeps the catalogue. setJson writes it to a cache file that fresh helpers
 * read back, favourite and saved marks are applied again on each new parse, and a feed that can't
 * be parsed leaves no categories or images.
 */
package com.branetia.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branetia.design.db.DBHelper;
import com.branetia.design.model.ArtItem;
import com.branetia.design.model.CategoryItem;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class CatalogueStoreTest extends AppTestBase {

    @Test
    public void cacheWrittenBySetJsonIsEncryptedAndReadBackByANewHelper() throws Exception {
        App.getInstance().getDBHelper().setJson(app, catalogue());
        // The cache file lives under the app's cache directory at Tattoo/response.
        String cached = new String(Files.readAllBytes(new File(app.getCacheDir(), "Tattoo/response").toPath()));
        // The plain category name must not appear in the stored bytes.
        assertFalse(cached.contains("Tribal"));

        // A new helper has no parsed state of its own, so whatever it returns came from the cache
        // file.
        DBHelper helper = new DBHelper(app);
        List<CategoryItem> categories = helper.getAllCategories();
        assertEquals(2, categories.size());
        assertEquals("Nail", categories.get(1).getName());
        assertEquals(1, categories.get(1).getCount());
        List<ArtItem> tribal = helper.getMediaByCategoriesId("Tribal", false);
        assertEquals(3, tribal.size());
        // Tribal's images in feed order are 10, 11 and 13, so index 1 is id 11, turned 90 degrees.
        assertEquals(90, tribal.get(1).getRotation());
        assertEquals(image, tribal.get(1).getImageUrl());
    }

    @Test
    public void favouritesAndSavedPathsAreAppliedOnEveryParse() throws Exception {
        DBHelper helper = App.getInstance().getDBHelper();
        helper.setJson(app, catalogue());
        CategoryItem tribal = helper.getAllCategories().get(0);
        helper.updateAsFavCategory(tribal);
        List<ArtItem> images = helper.getAllMedia();
        // In getAllMedia order (10, 11, 12, 13), index 2 is the Nail image, id 12.
        helper.updateAsFavMedia(images.get(2));
        helper.updateAsSavedMedia(10, image);
        // This path names no file, so image 13 must come back as not downloaded and with no local
        // path.
        helper.updateAsSavedMedia(13, image + ".gone");

        DBHelper fresh = new DBHelper(app);
        assertEquals("Tribal", fresh.getFavCategories().get(0).getName());
        assertEquals(12, fresh.getFavouriteMedia().get(0).getId());
        List<ArtItem> tribalImages = fresh.getMediaByCategoriesId("Tribal", false);
        assertTrue(tribalImages.get(0).isDownloaded());
        assertEquals(image, tribalImages.get(0).getLocalPath());
        assertFalse(tribalImages.get(2).isDownloaded());
        assertNull(tribalImages.get(2).getLocalPath());

        // The toggle stores the flag's opposite, so a favourite marked again is unmarked.
        fresh.updateAsFavCategory(fresh.getFavCategories().get(0));
        assertTrue(new DBHelper(app).getFavCategories().isEmpty());
    }

    @Test
    public void aBrokenFeedEmptiesTheCatalogue() {
        DBHelper helper = App.getInstance().getDBHelper();
        helper.setJson(app, catalogue());
        helper.setJson(app, "");
        // Both a fresh helper and the one given the bad feed must end up with nothing.
        assertTrue(new DBHelper(app).getAllCategories().isEmpty());
        assertTrue(helper.getAllMedia().isEmpty());
    }
}
