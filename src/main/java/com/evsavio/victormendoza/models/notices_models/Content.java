/*
 * Carries the "content" object nested in a Notice, as Gson maps it from JSON: a rendered string
 * and a protected flag. The with* methods assign like the setters but return this, so calls can be
 * chained.
 */
package com.evsavio.victormendoza.models.notices_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Content {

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

    public Content withProtected(Boolean _protected) {
        this._protected = _protected;
        return this;
    }

    public Content withRendered(String rendered) {
        this.rendered = rendered;
        return this;
    }

}
