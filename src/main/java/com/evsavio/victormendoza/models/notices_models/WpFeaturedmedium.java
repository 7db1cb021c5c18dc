package com.evsavio.victormendoza.models.notices_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a featured-media link: the media item's href and an embeddable flag.
 */
public class WpFeaturedmedium {

    @SerializedName("embeddable")
    @Expose
    private Boolean embeddable;
    @SerializedName("href")
    @Expose
    private String href;

    public Boolean getEmbeddable() {
        return embeddable;
    }

    public String getHref() {
        return href;
    }

}
