/*
 * Holds one page of wallpapers with a total count, a success flag, a numeric diff and a parent
 * URL, and can be passed between Android components as a Parcel. writeToParcel and the Parcel
 * constructor handle the four scalar fields in the same order. The wallpapers list is not written,
 * so an instance rebuilt from a Parcel has a null list. Each WallpapersBean parcels its own six
 * strings and can also be built directly from values, as FavouriteActivity does with database
 * rows.
 */
package com.brisania.blackpinkjennie.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImageModel implements Parcelable {
    private ArrayList<WallpapersBean> wallpapers;
    /**
     * The count is kept as text and stays "0" until a Parcel supplies it.
     */
    private String totalNumber = "0";
    private boolean success = false;
    private long diff = 0;
    private String parentUrl;

    /**
     * Reads in the exact order writeToParcel writes: string, byte, long, string. Changing one side
     * alone shifts every later read.
     */
    protected ImageModel(Parcel in) {
        totalNumber = in.readString();
        // Any non-zero byte means true; writeToParcel emits 1 or 0.
        success = in.readByte() != 0;
        diff = in.readLong();
        parentUrl = in.readString();
    }

    public boolean isSuccess() {
        return success;
    }

    public long getDiff() {
        return diff;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public ArrayList<WallpapersBean> getWallpapers() {
        return wallpapers;
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(totalNumber);
        parcel.writeByte((byte) (success ? 1 : 0));
        parcel.writeLong(diff);
        parcel.writeString(parentUrl);
    }

    public static class WallpapersBean implements Parcelable {
        private String id, image, thumb, date_created, downloads, views;

        /**
         * Takes date_created fourth, ahead of downloads and views; FavouriteActivity reorders its
         * cursor columns to match.
         */
        public WallpapersBean(String id, String image, String thumb, String date_created, String downloads, String views) {
            this.id = id;
            this.image = image;
            this.thumb = thumb;
            this.date_created = date_created;
            this.downloads = downloads;
            this.views = views;
        }

        /**
         * Reads the six strings in the order writeToParcel writes them: id, image, thumb,
         * date_created, downloads, views.
         */
        protected WallpapersBean(Parcel in) {
            id = in.readString();
            image = in.readString();
            thumb = in.readString();
            date_created = in.readString();
            downloads = in.readString();
            views = in.readString();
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

        public String getId() {
            return id;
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

        public String getDownloads() {
            return downloads;
        }

        public String getViews() {
            return views;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
            parcel.writeString(image);
            parcel.writeString(thumb);
            parcel.writeString(date_created);
            parcel.writeString(downloads);
            parcel.writeString(views);
        }
    }
}
