/*
 * Holds one promoted app: an icon URL and a store link, both empty strings unless set. The JSON
 * parser fills it and the list adapter reads it through the package-private getters.
 */
package com.ixmetia.zipperlock.promotion;

public class MoreAppsItem {
    private String gameIconLink;
    private String googlePlayLink;

    public MoreAppsItem() {
        gameIconLink = "";
        googlePlayLink = "";
    }

    public MoreAppsItem(String paramLink, String paramGooglePlayLink){
        gameIconLink = paramLink;
        googlePlayLink = paramGooglePlayLink;
    }

    public void setGameIconLink(String paramLink){
        gameIconLink = paramLink;
    }

    public void setGooglePlayLink(String paramLink) {
        googlePlayLink = paramLink;
    }

    String getGameIconLink(){
        return gameIconLink;
    }

    String getGooglePlayLink(){
        return googlePlayLink;
    }
}
