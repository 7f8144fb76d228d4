/*
 * Gson target for the categories response. With no annotations, the field names must match the
 * JSON keys. categories stays null when the key is absent, which MainActivity checks.
 */
package com.brisania.blackpinkjennie.models;

import java.util.ArrayList;

/**
 * The category tiles of the main screen. category_image and url are full addresses.
 */
public class WallpaperCategoriesModel {
    private ArrayList<CategoryBean> categories;

    public ArrayList<CategoryBean> getCategories() {
        return categories;
    }

    public static class CategoryBean {
        private String cid, category_name, category_image, url;

        public String getCid() {
            return cid;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getCategory_image() {
            return category_image;
        }

        public String getUrl() {
            return url;
        }
    }
}
