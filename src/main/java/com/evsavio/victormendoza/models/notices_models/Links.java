/*
 * Maps the "_links" object that both Notice and Media carry. Every relation key there holds a JSON
 * array, so each field is a List of a small link type such as PredecessorVersion or WpTerm. Gson
 * fills the lists by key, and any key the JSON omits leaves its list null, not empty, so callers
 * must null-check before iterating. Plain setters and chaining with* methods write the same
 * fields. The one exception is image_url, which carries no Gson annotations and has no with*
 * method.
 */
package com.evsavio.victormendoza.models.notices_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Links {

    @SerializedName("self")
    @Expose
    private List<Self> self = null;
    /**
     * Collection here resolves to a type in this package, not java.util.Collection, since only
     * java.util.List is imported.
     */
    @SerializedName("collection")
    @Expose
    private List<Collection> collection = null;
    @SerializedName("about")
    @Expose
    private List<About> about = null;
    @SerializedName("author")
    @Expose
    private List<Author> author = null;
    @SerializedName("replies")
    @Expose
    private List<Reply> replies = null;
    @SerializedName("version-history")
    @Expose
    private List<VersionHistory> versionHistory = null;
    @SerializedName("predecessor-version")
    @Expose
    private List<PredecessorVersion> predecessorVersion = null;
    @SerializedName("wp:featuredmedia")
    @Expose
    private List<WpFeaturedmedium> wpFeaturedmedia = null;
    @SerializedName("wp:attachment")
    @Expose
    private List<WpAttachment> wpAttachment = null;
    @SerializedName("wp:term")
    @Expose
    private List<WpTerm> wpTerm = null;
    @SerializedName("curies")
    @Expose
    private List<Cury> curies = null;

    String image_url = "";

    public List<About> getAbout() {
        return about;
    }

    public List<Author> getAuthor() {
        return author;
    }

    public List<Collection> getCollection() {
        return collection;
    }

    public List<Cury> getCuries() {
        return curies;
    }

    /**
     * No with* method exists for this field, so in code only setImage_url changes it.
     */
    public String getImage_url() {
        return image_url;
    }

    public List<PredecessorVersion> getPredecessorVersion() {
        return predecessorVersion;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public List<Self> getSelf() {
        return self;
    }

    public List<VersionHistory> getVersionHistory() {
        return versionHistory;
    }

    public List<WpAttachment> getWpAttachment() {
        return wpAttachment;
    }

    public List<WpFeaturedmedium> getWpFeaturedmedia() {
        return wpFeaturedmedia;
    }

    public List<WpTerm> getWpTerm() {
        return wpTerm;
    }

    public void setAbout(List<About> about) {
        this.about = about;
    }

    public void setAuthor(List<Author> author) {
        this.author = author;
    }

    public void setCollection(List<Collection> collection) {
        this.collection = collection;
    }

    public void setCuries(List<Cury> curies) {
        this.curies = curies;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setPredecessorVersion(List<PredecessorVersion> predecessorVersion) {
        this.predecessorVersion = predecessorVersion;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    public void setSelf(List<Self> self) {
        this.self = self;
    }

    public void setVersionHistory(List<VersionHistory> versionHistory) {
        this.versionHistory = versionHistory;
    }

    public void setWpAttachment(List<WpAttachment> wpAttachment) {
        this.wpAttachment = wpAttachment;
    }

    public void setWpFeaturedmedia(List<WpFeaturedmedium> wpFeaturedmedia) {
        this.wpFeaturedmedia = wpFeaturedmedia;
    }

    public void setWpTerm(List<WpTerm> wpTerm) {
        this.wpTerm = wpTerm;
    }

    /**
     * Like every with* method here, this stores the given list reference itself, so later changes
     * to that list show through getAbout.
     */
    public Links withAbout(List<About> about) {
        this.about = about;
        return this;
    }

    public Links withAuthor(List<Author> author) {
        this.author = author;
        return this;
    }

    public Links withCollection(List<Collection> collection) {
        this.collection = collection;
        return this;
    }

    public Links withCuries(List<Cury> curies) {
        this.curies = curies;
        return this;
    }

    public Links withPredecessorVersion(List<PredecessorVersion> predecessorVersion) {
        this.predecessorVersion = predecessorVersion;
        return this;
    }

    public Links withReplies(List<Reply> replies) {
        this.replies = replies;
        return this;
    }

    public Links withSelf(List<Self> self) {
        this.self = self;
        return this;
    }

    public Links withVersionHistory(List<VersionHistory> versionHistory) {
        this.versionHistory = versionHistory;
        return this;
    }

    public Links withWpAttachment(List<WpAttachment> wpAttachment) {
        this.wpAttachment = wpAttachment;
        return this;
    }

    public Links withWpFeaturedmedia(List<WpFeaturedmedium> wpFeaturedmedia) {
        this.wpFeaturedmedia = wpFeaturedmedia;
        return this;
    }

    public Links withWpTerm(List<WpTerm> wpTerm) {
        this.wpTerm = wpTerm;
        return this;
    }

}
