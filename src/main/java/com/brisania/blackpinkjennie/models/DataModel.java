/*
 * Read-only bundle of app settings: share, rate and status-share links, a privacy policy value, a
 * parent URL and an ad frequency number. It has no setters; adShow reads 0 unless the field gets
 * filled in.
 */
package com.brisania.blackpinkjennie.models;

public class DataModel {

    private String statusShareLink;
    private String appShareLink, appRateLink;
    private int adShow = 0;
    private String privacyPolicy, parentUrl;

    public int getAdShow() {
        return adShow;
    }

    public String getAppShareLink() {
        return appShareLink;
    }

    public String getAppRateLink() {
        return appRateLink;
    }

    public String getStatusShareLink() {
        return statusShareLink;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getParentUrl() {
        return parentUrl;
    }
}
