/*
 * Holds one element of the "predecessor-version" array in Links: an href string and an integer id,
 * each null when its key is absent. The with* methods set a field and return this for chaining.
 */
package com.evsavio.victormendoza.models.notices_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PredecessorVersion {

    @SerializedName("href")
    @Expose
    private String href;
    @SerializedName("id")
    @Expose
    private Integer id;

    public String getHref() {
        return href;
    }

    public Integer getId() {
        return id;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public PredecessorVersion withHref(String href) {
        this.href = href;
        return this;
    }

    public PredecessorVersion withId(Integer id) {
        this.id = id;
        return this;
    }

}
