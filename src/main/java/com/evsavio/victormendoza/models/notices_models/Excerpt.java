/*
 * Carries the "excerpt" object nested in a Notice, with the same two JSON keys as Content:
 * "protected" and "rendered". The with* methods set a field and return this, so values can be
 * chained onto one instance.
 */
package com.evsavio.victormendoza.models.notices_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Excerpt {

    @SerializedName("protected")
    @Expose
    private Boolean _protected;
    @SerializedName("rendered")
    @Expose
    private String rendered;

    public Boolean getProtected() {
        return _protected;
    }

    public String getRendered() {
        return rendered;
    }

    public void setProtected(Boolean _protected) {
        this._protected = _protected;
    }

    public void setRendered(String rendered) {
        this.rendered = rendered;
    }

    public Excerpt withProtected(Boolean _protected) {
        this._protected = _protected;
        return this;
    }

    public Excerpt withRendered(String rendered) {
        this.rendered = rendered;
        return this;
    }

}
