/*
 * Gson fills apps and each AppsBean's four strings straight from the response. There are no
 * setters, and any key missing from the JSON leaves its field null.
 */
package com.brisania.blackpinkjennie.models;

import java.util.ArrayList;

/**
 * The list behind More apps. thumb and link are full addresses.
 */
public class AppsModel {
    private ArrayList<AppsBean> apps;

    public ArrayList<AppsBean> getApps() {
        return apps;
    }

    public static class AppsBean {
        private String name, desc, thumb, link;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getThumb() {
            return thumb;
        }

        public String getLink() {
            return link;
        }
    }
}
