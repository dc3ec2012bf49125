/*
 * Holds the catalog of categories and art images parsed from a JSON response, with favourite flags
 * and saved local paths laid over it from the "design" SharedPreferences. setJson parses new JSON
 * into the two lists and stores it in a cache file; each getter rereads that file and parses it
 * again, so the results follow the last stored response and the current preferences. The file
 * content passes through AppBanner.UnUsed.put and get with the static key, which only the
 * constructor sets. A DBHelper must therefore exist before readFromFile or saveToFile is called.
 */
package com.branetia.design.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.branetia.apps.AppBanner;
import com.branetia.design.App;
import com.branetia.design.Helper;
import com.branetia.design.model.ArtItem;
import com.branetia.design.model.CategoryItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper {

    /**
     * key is static, so all instances share it, and each new DBHelper sets it again.
     */
    public static String APIKEY = Helper.APIKEY, key;
    private final List<CategoryItem> categoryItems = new ArrayList<>();
    private final List<ArtItem> items = new ArrayList<>();
    private SharedPreferences mPreferences;

    public DBHelper(Context mContext) {
        mPreferences = mContext.getSharedPreferences("design", Context.MODE_PRIVATE);
        key = getKey(mContext);
    }

    // Derives the cache key from the first signing certificate's SHA digest
    private static String getKey(Context mContext) {
        try {
            PackageInfo info = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            // Returns inside the first pass, so only the first signature ever shapes the key.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
        }
        // Used when the package lookup or the digest throws, or when there are no signatures.
        return "LifeStyle";
    }

    public void setJson(Context context, String json) {
        try {
            // The lists update before the save, so if saving fails the lists hold the new data but
            // the file still holds the old; every exception is dropped.
            reset(json);
            saveToFile(context, json);
        } catch (Exception e) {
        }
    }

    private void reset(String json) {
        if (json == null) return;
        try {
            // Both lists are cleared first, so a parse that fails partway leaves only the entries
            // parsed before the failure.
            categoryItems.clear();
            items.clear();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                CategoryItem item = new CategoryItem(object);
                // Favourites are stored under "categoryFav_" + id for categories and "fav_" + id
                // for images, and default to false.
                item.setFavorite(mPreferences.getBoolean("categoryFav_" + item.getId(), false));
                categoryItems.add(item);
            }
            jsonArray = jsonObject.optJSONArray("images");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ArtItem item = new ArtItem(object);
                item.setFavorite(mPreferences.getBoolean("fav_" + item.getId(), false));
                // A path stored through updateAsSavedMedia under "saved_path" + id is attached to
                // the item on each parse.
                String localPath = mPreferences.getString("saved_path" + item.getId(), null);
                if (localPath != null)
                    item.setLocalPath(localPath);
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long updateAsFavMedia(ArtItem item) {
        // Writes the opposite of the item's current flag, so it works as a toggle; the item object
        // keeps its old flag until the next parse. Returns 1 every time.
        mPreferences.edit().putBoolean("fav_" + item.getId(), !item.isFavorite()).apply();
        return 1;
    }

    public long updateAsFavCategory(CategoryItem item) {
        // The same toggle as updateAsFavMedia, under the category key prefix.
        mPreferences.edit().putBoolean("categoryFav_" + item.getId(), !item.isFavorite()).apply();
        return 1;
    }

    public long updateAsSavedMedia(long id, String path) {
        mPreferences.edit().putString("saved_path" + id, path).apply();
        return 1;
    }

    public List<CategoryItem> getAllCategories() {
        try {
            // The file is parsed again on every call, and the returned list is the shared field,
            // so a later getter call clears and refills any list a caller still holds. With no
            // file, json is null, reset returns at once, and the previous contents stay.
            String json = readFromFile();
            reset(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return categoryItems;
    }

    public List<CategoryItem> getFavCategories() {
        List<CategoryItem> list = new ArrayList<>();
        // Goes through getAllCategories, so the favourite flags come from the preferences as they
        // are now.
        for (CategoryItem item : getAllCategories()) {
            if (item.isFavorite())
                list.add(item);
        }
        return list;
    }

    /**
     * isSearch is ignored, and matching is an exact comparison with the category name.
     */
    public List<ArtItem> getMediaByCategoriesId(String category, boolean isSearch) {
        List<ArtItem> list = new ArrayList<>();
        for (ArtItem item : getAllMedia()) {
            if (item.getCategory().equals(category))
                list.add(item);
        }
        return list;
    }


    public List<ArtItem> getFavouriteMedia() {
        List<ArtItem> list = new ArrayList<>();
        // Goes through getAllMedia, so a favourite just toggled shows here on the next call.
        for (ArtItem item : getAllMedia()) {
            if (item.isFavorite())
                list.add(item);
        }
        return list;
    }

    public List<ArtItem> getAllMedia() {
        try {
            String json = readFromFile();
            reset(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }

    private static void saveToFile(Context context, String json) {
        File file = new File(context.getCacheDir(), "Tattoo");
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream mFile = null;
        OutputStreamWriter fileOutputStreamWriter = null;
        try {
            mFile = new FileOutputStream(new File(file, "response"));
            fileOutputStreamWriter = new OutputStreamWriter(mFile, "UTF-8");
            // The file holds what put returns for this key, not the raw JSON, so readFromFile must
            // run with the same key.
            String value = AppBanner.UnUsed.put(key, json);
            fileOutputStreamWriter.write(value);
            fileOutputStreamWriter.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (mFile != null)
                try {
                    mFile.close();
                } catch (IOException ignored) {
                }
            if (fileOutputStreamWriter != null)
                try {
                    fileOutputStreamWriter.close();
                } catch (IOException ignored) {
                }
        }
    }

    public static String readFromFile() throws IOException {
        // Returns null when the app instance is unavailable or there is no cached file yet.
        if (App.getInstance() == null) return null;
        File file = new File(App.getInstance().getCacheDir(), "Tattoo");
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, "response");
        if (file.exists()) {
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // A newline is added after every line, so the text passed to get ends with '\n'.
                text.append(line);
                text.append('\n');
            }
            br.close();
            // Uses the same static key that saveToFile used when writing.
            return AppBanner.UnUsed.get(key, text.toString());
        }
        return null;
    }
}
