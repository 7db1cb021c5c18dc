/*
 * Models one notice record as Gson reads it from JSON. It holds ids and dates as scalars; the
 * nested Content, Excerpt, Guid and Title objects; the shared Links type under "_links"; and lists
 * of category ids and tags. Any JSON key that is absent leaves its field null, including the
 * Boolean sticky and every Integer. Getters return stored references, setters and with* methods
 * assign them, and with* methods return this for chaining. Nothing is copied, checked or computed.
 */
package com.evsavio.victormendoza.models.notices_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable but declares no serialVersionUID, so the JVM derives one from the class
 * shape. Any change to the fields alters that id, and previously serialized notices then fail to
 * deserialize.
 */
public class Notice implements Serializable {

    @SerializedName("author")
    @Expose
    private Integer author;
    @SerializedName("comment_status")
    @Expose
    private String commentStatus;
    /**
     * Filled from the "content" object; getContent().getRendered() reaches the rendered string,
     * and either step can yield null.
     */
    @SerializedName("content")
    @Expose
    private Content content;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("date_gmt")
    @Expose
    private String dateGmt;
    @SerializedName("excerpt")
    @Expose
    private Excerpt excerpt;
    /**
     * An Integer from "featured_media". Check it for null before unboxing, since a missing key
     * leaves it unset.
     */
    @SerializedName("featured_media")
    @Expose
    private Integer featuredMedia;
    @SerializedName("format")
    @Expose
    private String format;
    @SerializedName("guid")
    @Expose
    private Guid guid;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * For a notice, the lists in this shared Links type are null for any relation the JSON omits.
     */
    @SerializedName("_links")
    @Expose
    private Links links;
    /**
     * List<Object> lets Gson choose element types, so numbers inside become Double and objects
     * become maps.
     */
    @SerializedName("meta")
    @Expose
    private List<Object> meta = null;
    @SerializedName("modified")
    @Expose
    private String modified;
    @SerializedName("modified_gmt")
    @Expose
    private String modifiedGmt;
    @SerializedName("ping_status")
    @Expose
    private String pingStatus;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * A boxed Boolean has three states: true, false, or null when "sticky" is absent. Writing if
     * (getSticky()) throws NullPointerException in the null case.
     */
    @SerializedName("sticky")
    @Expose
    private Boolean sticky;
    @SerializedName("template")
    @Expose
    private String template;
    @SerializedName("title")
    @Expose
    private Title title;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Typed List<Integer>, so Gson converts each element: [4, 9] yields the Integers 4 and 9,
     * while a non-integral element such as 4.5 fails the parse.
     */
    @SerializedName("categories")
    @Expose
    private List<Integer> categories = null;
    /**
     * Unlike categories, this is List<Object>, so the same JSON [4, 9] yields the Doubles 4.0 and
     * 9.0 here; casting an element to Integer throws ClassCastException.
     */
    @SerializedName("tags")
    @Expose
    private List<Object> tags = null;

    public Integer getAuthor() {
        return author;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this Notice.
     */
    public List<Integer> getCategories() {
        return categories;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    /**
     * Returns null when the JSON had no "content" key.
     */
    public Content getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getDateGmt() {
        return dateGmt;
    }

    public Excerpt getExcerpt() {
        return excerpt;
    }

    public Integer getFeaturedMedia() {
        return featuredMedia;
    }

    public String getFormat() {
        return format;
    }

    public Guid getGuid() {
        return guid;
    }

    public Integer getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public Links getLinks() {
        return links;
    }

    public List<Object> getMeta() {
        return meta;
    }

    public String getModified() {
        return modified;
    }

    public String getModifiedGmt() {
        return modifiedGmt;
    }

    public String getPingStatus() {
        return pingStatus;
    }

    public String getSlug() {
        return slug;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the raw Boolean; use Boolean.TRUE.equals(getSticky()) to treat null as false.
     */
    public Boolean getSticky() {
        return sticky;
    }

    public List<Object> getTags() {
        return tags;
    }

    public String getTemplate() {
        return template;
    }

    public Title getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAuthor(Integer author) {
        this.author = author;
    }

    /**
     * Stores the reference as given; null is accepted and then returned by getCategories.
     */
    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateGmt(String dateGmt) {
        this.dateGmt = dateGmt;
    }

    public void setExcerpt(Excerpt excerpt) {
        this.excerpt = excerpt;
    }

    public void setFeaturedMedia(Integer featuredMedia) {
        this.featuredMedia = featuredMedia;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public void setMeta(List<Object> meta) {
        this.meta = meta;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setModifiedGmt(String modifiedGmt) {
        this.modifiedGmt = modifiedGmt;
    }

    public void setPingStatus(String pingStatus) {
        this.pingStatus = pingStatus;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }

    public void setTags(List<Object> tags) {
        this.tags = tags;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets author and returns this same instance, so chained with* calls all build one Notice.
     */
    public Notice withAuthor(Integer author) {
        this.author = author;
        return this;
    }

    public Notice withCategories(List<Integer> categories) {
        this.categories = categories;
        return this;
    }

    public Notice withCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
        return this;
    }

    public Notice withContent(Content content) {
        this.content = content;
        return this;
    }

    public Notice withDate(String date) {
        this.date = date;
        return this;
    }

    public Notice withDateGmt(String dateGmt) {
        this.dateGmt = dateGmt;
        return this;
    }

    public Notice withExcerpt(Excerpt excerpt) {
        this.excerpt = excerpt;
        return this;
    }

    public Notice withFeaturedMedia(Integer featuredMedia) {
        this.featuredMedia = featuredMedia;
        return this;
    }

    public Notice withFormat(String format) {
        this.format = format;
        return this;
    }

    public Notice withGuid(Guid guid) {
        this.guid = guid;
        return this;
    }

    public Notice withId(Integer id) {
        this.id = id;
        return this;
    }

    public Notice withLink(String link) {
        this.link = link;
        return this;
    }

    public Notice withLinks(Links links) {
        this.links = links;
        return this;
    }

    public Notice withMeta(List<Object> meta) {
        this.meta = meta;
        return this;
    }

    public Notice withModified(String modified) {
        this.modified = modified;
        return this;
    }

    public Notice withModifiedGmt(String modifiedGmt) {
        this.modifiedGmt = modifiedGmt;
        return this;
    }

    public Notice withPingStatus(String pingStatus) {
        this.pingStatus = pingStatus;
        return this;
    }

    public Notice withSlug(String slug) {
        this.slug = slug;
        return this;
    }

    public Notice withStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Accepts null, which puts sticky back in its unknown third state.
     */
    public Notice withSticky(Boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    public Notice withTags(List<Object> tags) {
        this.tags = tags;
        return this;
    }

    public Notice withTemplate(String template) {
        this.template = template;
        return this;
    }

    public Notice withTitle(Title title) {
        this.title = title;
        return this;
    }

    /**
     * Like the other with* methods, this mutates in place, so any code holding the same Notice
     * sees the new type too.
     */
    public Notice withType(String type) {
        this.type = type;
        return this;
    }

}
