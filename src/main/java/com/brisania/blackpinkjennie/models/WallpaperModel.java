/*
 * Holds a list of wallpapers with a total count, a success flag, a numeric diff and a parent URL,
 * and parcels all of it, so the list travels too. The Parcel constructor and writeToParcel handle
 * the list first and then the four scalars, in matching order. The list is written with
 * writeTypedList and rebuilt through WallpapersBean.CREATOR. A WallpapersBean carries five
 * strings, including a category id. It can be built empty and filled through its setters, or read
 * from a Parcel.
 */
package com.brisania.blackpinkjennie.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WallpaperModel implements Parcelable {
    private ArrayList<WallpapersBean> wallpapers;
    private String totalNumber = "0";
    private boolean success = false;
    private long diff = 0;
    /**
     * Empty until replaced; an instance built from a Parcel takes whatever string was written,
     * which may be null.
     */
    private String parentUrl = "";

    /**
     * The order must mirror writeToParcel: typed list, string, byte, long, string.
     */
    protected WallpaperModel(Parcel in) {
        // Rebuilds each element through WallpapersBean.CREATOR; a list written as null comes back
        // as null.
        wallpapers = in.createTypedArrayList(WallpapersBean.CREATOR);
        totalNumber = in.readString();
        success = in.readByte() != 0;
        diff = in.readLong();
        parentUrl = in.readString();
    }

    public static final Creator<WallpaperModel> CREATOR = new Creator<WallpaperModel>() {
        @Override
        public WallpaperModel createFromParcel(Parcel in) {
            return new WallpaperModel(in);
        }

        @Override
        public WallpaperModel[] newArray(int size) {
            return new WallpaperModel[size];
        }
    };

    public String getParentUrl() {
        return parentUrl;
    }

    public long getDiff() {
        return diff;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public ArrayList<WallpapersBean> getWallpapers() {
        return wallpapers;
    }

    /**
     * Stores the caller's list reference as is, without copying it.
     */
    public void setWallpapers(ArrayList<WallpapersBean> wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(wallpapers);
        parcel.writeString(totalNumber);
        parcel.writeByte((byte) (success ? 1 : 0));
        parcel.writeLong(diff);
        parcel.writeString(parentUrl);
    }

    public static class WallpapersBean implements Parcelable {
        private String id, cat_id, image, thumb, date_created;

        /**
         * Reads id, cat_id, image, thumb and date_created in the order writeToParcel writes them.
         */
        public WallpapersBean(Parcel in) {
            id = in.readString();
            cat_id = in.readString();
            image = in.readString();
            thumb = in.readString();
            date_created = in.readString();
        }

        /**
         * Leaves every field null so the setters can fill it afterwards.
         */
        public WallpapersBean() {

        }

        public static final Creator<WallpapersBean> CREATOR = new Creator<WallpapersBean>() {
            @Override
            public WallpapersBean createFromParcel(Parcel in) {
                return new WallpapersBean(in);
            }

            @Override
            public WallpapersBean[] newArray(int size) {
                return new WallpapersBean[size];
            }
        };

        public void setId(String id) {
            this.id = id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setDate_created(String date_created) {
            this.date_created = date_created;
        }

        public String getId() {
            return id;
        }

        public String getCat_id() {
            return cat_id;
        }

        public String getImage() {
            return image;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDate_created() {
            return date_created;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order must stay in step with the Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
            parcel.writeString(cat_id);
            parcel.writeString(image);
            parcel.writeString(thumb);
            parcel.writeString(date_created);
        }
    }
}
