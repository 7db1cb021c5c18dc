/*
 * Models one media record read from JSON by Gson. It holds scalar metadata such as ids, dates,
 * MIME type and source URL, plus three nested objects: Guid, Title, and the shared Links type
 * under "_links". Every field is a reference type, so any key missing from the JSON leaves null,
 * and Integer values must be null-checked before unboxing to int. Each field has a getter, a
 * setter and a with* method; the with* form mutates this instance and returns it, so a Media can
 * be built by chaining. No method validates or derives values: whatever Gson or a caller stores is
 * returned unchanged.
 */
package com.evsavio.victormendoza.models.notices_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Media {

    @SerializedName("alt_text")
    @Expose
    private String altText;
    /**
     * Numeric ids arrive as JSON numbers. A value with a fractional part or outside int range
     * makes Gson throw while parsing.
     */
    @SerializedName("author")
    @Expose
    private Integer author;
    @SerializedName("comment_status")
    @Expose
    private String commentStatus;
    /**
     * Dates are kept as the raw JSON strings and nothing here parses them, so comparing date with
     * dateGmt needs a parser at the call site.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("date_gmt")
    @Expose
    private String dateGmt;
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
     * This is the same Links class Notice uses; its relation lists are null for any key this
     * record omits.
     */
    @SerializedName("_links")
    @Expose
    private Links links;
    @SerializedName("media_type")
    @Expose
    private String mediaType;
    /**
     * Declared as List<Object>, so Gson picks element types itself: a JSON number such as 3
     * becomes the Double 3.0, an object becomes a map, and a string stays a String.
     */
    @SerializedName("meta")
    @Expose
    private List<Object> meta = null;
    @SerializedName("mime_type")
    @Expose
    private String mimeType;
    @SerializedName("modified")
    @Expose
    private String modified;
    @SerializedName("modified_gmt")
    @Expose
    private String modifiedGmt;
    @SerializedName("ping_status")
    @Expose
    private String pingStatus;
    /**
     * Holds an integer from the "post" key. Like author and id it is an Integer, so a JSON null or
     * an absent key reads as null.
     */
    @SerializedName("post")
    @Expose
    private Integer post;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("source_url")
    @Expose
    private String sourceUrl;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("template")
    @Expose
    private String template;
    @SerializedName("title")
    @Expose
    private Title title;
    @SerializedName("type")
    @Expose
    private String type;

    public String getAltText() {
        return altText;
    }

    public Integer getAuthor() {
        return author;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public String getDate() {
        return date;
    }

    public String getDateGmt() {
        return dateGmt;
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

    public String getMediaType() {
        return mediaType;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this Media.
     */
    public List<Object> getMeta() {
        return meta;
    }

    public String getMimeType() {
        return mimeType;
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

    public Integer getPost() {
        return post;
    }

    public String getSlug() {
        return slug;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getStatus() {
        return status;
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

    public void setAltText(String altText) {
        this.altText = altText;
    }

    /**
     * Accepts null, which getAuthor then returns.
     */
    public void setAuthor(Integer author) {
        this.author = author;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateGmt(String dateGmt) {
        this.dateGmt = dateGmt;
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

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Keeps the caller's list reference. Passing null gives the same state as a record whose JSON
     * lacked "meta".
     */
    public void setMeta(List<Object> meta) {
        this.meta = meta;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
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

    public void setPost(Integer post) {
        this.post = post;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setStatus(String status) {
        this.status = status;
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
     * Stores the value and returns this rather than a copy, so a chain like new
     * Media().withId(7).withAltText(a) ends with one object holding both values.
     */
    public Media withAltText(String altText) {
        this.altText = altText;
        return this;
    }

    public Media withAuthor(Integer author) {
        this.author = author;
        return this;
    }

    public Media withCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
        return this;
    }

    public Media withDate(String date) {
        this.date = date;
        return this;
    }

    public Media withDateGmt(String dateGmt) {
        this.dateGmt = dateGmt;
        return this;
    }

    public Media withGuid(Guid guid) {
        this.guid = guid;
        return this;
    }

    public Media withId(Integer id) {
        this.id = id;
        return this;
    }

    public Media withLink(String link) {
        this.link = link;
        return this;
    }

    public Media withLinks(Links links) {
        this.links = links;
        return this;
    }

    public Media withMediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public Media withMeta(List<Object> meta) {
        this.meta = meta;
        return this;
    }

    public Media withMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public Media withModified(String modified) {
        this.modified = modified;
        return this;
    }

    public Media withModifiedGmt(String modifiedGmt) {
        this.modifiedGmt = modifiedGmt;
        return this;
    }

    public Media withPingStatus(String pingStatus) {
        this.pingStatus = pingStatus;
        return this;
    }

    public Media withPost(Integer post) {
        this.post = post;
        return this;
    }

    public Media withSlug(String slug) {
        this.slug = slug;
        return this;
    }

    public Media withSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        return this;
    }

    public Media withStatus(String status) {
        this.status = status;
        return this;
    }

    public Media withTemplate(String template) {
        this.template = template;
        return this;
    }

    public Media withTitle(Title title) {
        this.title = title;
        return this;
    }

    /**
     * Like the other with* methods, this does no null or format check.
     */
    public Media withType(String type) {
        this.type = type;
        return this;
    }

}
