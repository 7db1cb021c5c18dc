/*
 * Holds one element of the "wp:term" array in Links, with the keys "embeddable", "href" and
 * "taxonomy" mapped by Gson. The with* methods assign a field and return this, so one instance can
 * be filled by chaining.
 */
package com.evsavio.victormendoza.models.notices_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WpTerm {

    /**
     * A boxed Boolean that is null when the key is absent, so unboxing it in a condition throws
     * NullPointerException.
     */
    @SerializedName("embeddable")
    @Expose
    private Boolean embeddable;
    @SerializedName("href")
    @Expose
    private String href;
    @SerializedName("taxonomy")
    @Expose
    private String taxonomy;

    public Boolean getEmbeddable() {
        return embeddable;
    }

    public String getHref() {
        return href;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public void setEmbeddable(Boolean embeddable) {
        this.embeddable = embeddable;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }

    public WpTerm withEmbeddable(Boolean embeddable) {
        this.embeddable = embeddable;
        return this;
    }

    public WpTerm withHref(String href) {
        this.href = href;
        return this;
    }

    public WpTerm withTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
        return this;
    }

}
