/*
 * Holds one art image: its id, image and thumbnail URLs, category, rotation, favourite flag and an
 * optional downloaded file path. Items are built from a JSON object, field by field through
 * setters, or from a Parcel. writeToParcel and the Parcel constructor form a matched pair that
 * lets items pass between Android components.
 */
package com.branetia.design.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.json.JSONObject;

public class ArtItem implements Parcelable {

    private boolean mIsDownloaded = false, mIsFavorite = false;
    private long mId;
    private int mRotation;
    private String mLocalPath, mImageUrl, mThumb, mCategory;

    public String getCategory() {
        return mCategory;
    }

    public ArtItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value.
     */
    public ArtItem(Parcel in) {
        this.mId = in.readLong();
        this.mImageUrl = in.readString();
        this.mLocalPath = in.readString();
        this.mThumb = in.readString();
        this.mCategory = in.readString();
        this.mRotation = in.readInt();
        this.mIsFavorite = in.readInt() == 1;
        this.mIsDownloaded = in.readInt() == 1;
    }

    /**
     * Fields read before a missing or mistyped key keep their values and the rest stay at
     * defaults, since the exception is swallowed; a missing category becomes an empty string
     * through optString.
     */
    public ArtItem(JSONObject object) {
        try {
            this.mId = object.getLong("id");
            this.mCategory = object.optString("category");
            this.mThumb = object.getString("thumb");
            this.mImageUrl = object.getString("url");
            this.mRotation = object.getInt("rotation");
        } catch (Exception e) {

        }
    }

    public static final Parcelable.Creator<ArtItem> CREATOR = new Parcelable.Creator<ArtItem>() {
        public ArtItem createFromParcel(Parcel in) {
            return new ArtItem(in);
        }

        public ArtItem[] newArray(int size) {
            return new ArtItem[size];
        }
    };

    public static Parcelable.Creator<ArtItem> getCreator() {
        return CREATOR;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mId);
        dest.writeString(this.mImageUrl);
        dest.writeString(this.mLocalPath);
        dest.writeString(this.mThumb);
        dest.writeString(this.mCategory);
        dest.writeInt(this.mRotation);
        dest.writeInt(this.mIsFavorite ? 1 : 0);
        dest.writeInt(this.mIsDownloaded ? 1 : 0);
    }

    public long getId() {
        return this.mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getImageUrl() {
        return this.mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getImageThumb() {
        return this.mThumb;
    }

    public void setImageThumb(String thumb) {
        this.mThumb = thumb;
    }

    public String getLocalPath() {
        return this.mLocalPath;
    }

    /**
     * The path and downloaded flag are set only when the file exists, otherwise the previous
     * values stay; a null path makes File throw, which clears both.
     */
    public void setLocalPath(String localPath) {
        try {
            if (new File(localPath).exists()) {
                this.mLocalPath = localPath;
                this.mIsDownloaded = true;
            }
        } catch (Exception e) {
            this.mIsDownloaded = false;
            this.mLocalPath = null;
        }
    }

    /**
     * The title is the category name, as there is no separate title field.
     */
    public String getTitle() {
        return this.mCategory;
    }

    public boolean isDownloaded() {
        return this.mIsDownloaded;
    }

    public boolean isFavorite() {
        return this.mIsFavorite;
    }

    public void setFavorite(boolean favorite) {
        this.mIsFavorite = favorite;
    }

    public int getRotation() {
        return this.mRotation;
    }
}
