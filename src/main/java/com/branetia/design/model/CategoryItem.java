/*
 * Holds one category: id, name, thumbnail and theme image, favourite flag, an item count and a
 * short badge text. The constructors cover plain values, a JSON object and a Parcel, and the
 * constructor taking an owned JSON object works out the badge from per-category counts. Only id,
 * count, thumbnail, theme image, name and favourite pass through a Parcel.
 */
package com.branetia.design.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem implements Parcelable {

    private boolean mIsFavorite = false;
    private long mId;
    private String mThemeImage, mThumb, mName;
    /**
     * Badge text, where an empty string means no badge.
     */
    private String mNewCount = "";
    private int count = 0;

    public CategoryItem() {

    }

    public CategoryItem(int id, String name, String thumb) {
        this.mId = id;
        this.mName = name.trim();
        this.mThumb = thumb;
        mNewCount = "";
        count = 0;
    }

    /**
     * The badge is the count padded to two digits, so 7 becomes "07" and 123 stays "123".
     */
    public CategoryItem(int id, String name, String thumb, int mCount) {
        this.mId = id;
        this.mName = name.trim();
        this.mThumb = thumb;
        count = mCount;
        mNewCount = String.format("%02d", mCount);
    }

    /**
     * The badge comes from the key "c" plus the id in owned, so id 3 reads "c3"; a value of 4
     * gives "04", and if recentCount is also 4 it becomes "New". The local count hides the field,
     * which stays 0.
     */
    public CategoryItem(int id, String name, String thumb, JSONObject owned, int recentCount) {
        this.mId = id;
        this.mName = name.trim();
        this.mThumb = thumb;
        int count = owned.optInt("c" + id);
        if (count != 0) {
            mNewCount = String.format("%02d", count);
        }

        if (recentCount == count && recentCount != 0) {
            mNewCount = "New";
        }
    }

    public CategoryItem(long id) {
        this.mId = id;
    }

    /**
     * Unlike the int-id constructors, this one does not trim the name.
     */
    public CategoryItem(long id, String name, String thumb) {
        this.mId = id;
        this.mName = name;
        this.mThumb = thumb;
    }

    /**
     * Mirrors writeToParcel's order; mNewCount is not parcelled, so a restored item shows no
     * badge.
     */
    public CategoryItem(Parcel in) {
        this.mId = in.readLong();
        this.count = in.readInt();
        this.mThumb = in.readString();
        this.mThemeImage = in.readString();
        this.mName = in.readString();
        this.mIsFavorite = in.readInt() == 1;
    }

    /**
     * On a JSONException the fields read so far are kept and the rest stay at defaults.
     */
    public CategoryItem(JSONObject json) {
        try {
            this.mId = json.getLong("id");
            this.mName = json.getString("catName");
            this.count = json.getInt("count");
            this.mThumb = json.getString("thumb");
            this.mThemeImage = json.getString("url");
        } catch (JSONException e) {

        }
    }

    public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    public static Parcelable.Creator<CategoryItem> getCreator() {
        return CREATOR;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mId);
        dest.writeInt(this.count);
        dest.writeString(this.mThumb);
        dest.writeString(this.mThemeImage);
        dest.writeString(this.mName);
        dest.writeInt(this.mIsFavorite ? 1 : 0);
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getId() {
        return this.mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getThumb() {
        return this.mThumb;
    }

    public void setThumb(String mThumb) {
        this.mThumb = mThumb;
    }

    /**
     * Falls back to the thumbnail when no theme image was set, and stores it so later calls return
     * it directly.
     */
    public String getThemeImage() {
        if (this.mThemeImage == null) {
            this.mThemeImage = this.mThumb;
        }
        return this.mThemeImage;
    }

    public boolean isFavorite() {
        return this.mIsFavorite;
    }

    public void setFavorite(boolean favorite) {
        this.mIsFavorite = favorite;
    }

    public String getNewCount() {
        return mNewCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
