/*
 * A mutable notification record that can be written with Java serialization. Several getters
 * replace a null field with a default and store it, so after the first call the field is no longer
 * null: opened and favorite become false, attachment and assigned_to become "", and title,
 * description and date become "--". Other getters return null as it is.
 */
package com.evsavio.victormendoza.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Notifications implements Serializable {

    private String mAttachment;
    private String mTitle;
    private String mDescription;
    private String mDate;
    private Boolean mTo_aulas;
    /**
     * Declared as Object, so serializing the record fails unless the value held here at runtime is
     * itself Serializable; the same holds for mAssigned_trans.
     */
    private Object mTo_agrupated_topic;
    private ArrayList<String> mAssigned;
    private String mAssigned_to;
    private String mUser;
    private String mMail;
    private Object mAssigned_trans;
    private Boolean opened;
    private String notification_key;
    private String notification_user_key;
    /**
     * Public, with no getter or setter, so callers read and write it directly.
     */
    public String key;

    private String notification_favorite;
    private Boolean favorite;

    /**
     * Sets only the title, description and date; every other field stays null until set.
     */
    public Notifications(String title, String description, String date) {
        this.mTitle = title;
        this.mDescription = description;
        this.mDate = date;
    }


    public Notifications() {
    }


    public void setMail(String mail) {
        this.mMail = mail;
    }

    public String getMail() {
        return mMail;
    }

    public String getUser() {
        return mUser;
    }


    public String getNotification_key() {
        return notification_key;

    }

    public void setNotification_key(String notification_key) {
        this.notification_key = notification_key;

    }


    /**
     * Reads and writes notification_user_key under the method names as spelled here.
     */
    public String getNotificatoin_user_key() {
        return notification_user_key;

    }

    public void setNotificatoin_user_key(String notification_user_key) {
        this.notification_user_key = notification_user_key;

    }

    /**
     * A null flag becomes false and is stored, so this never returns null.
     */
    public Boolean getOpened() {

        if (opened == null) {
            opened = false;
        }
        return opened;
    }

    public void setOpened(Boolean opened) {
        this.opened = opened;

    }

    public void setFavorite(Boolean favorite) {

        this.favorite = favorite;
    }

    public void setNotification_favorite(String notification_favorite) {
        this.notification_favorite = notification_favorite;
    }

    public Boolean getFavorite() {

        if (favorite == null) {
            favorite = false;
        }


        return favorite;
    }

    public String getNotification_favorite() {
        return notification_favorite;
    }

    public void setUser(String user) {
        this.mUser = user;
    }

    public Object getAssigned_trans() {
        return mAssigned_trans;
    }

    public void setAssigned_trans(Object assigned_trans) {
        this.mAssigned_trans = assigned_trans;
    }


    public ArrayList<String> getAssigned() {
        return mAssigned;
    }

    public void setAssigned(ArrayList<String> assigned) {
        this.mAssigned = assigned;
    }

    public String getAssigned_to() {

        if (mAssigned_to == null) {
            mAssigned_to = "";
        }


        return mAssigned_to;
    }

    public void setAssigned_to(String assigned_to) {
        this.mAssigned_to = assigned_to;
    }

    public String getAttachment() {
        if (mAttachment == null) {
            mAttachment = "";
        }

        return mAttachment;
    }

    public void setAttachment(String attachment) {
        this.mAttachment = attachment;
    }

    /**
     * A missing title is shown as "--" and kept in the field.
     */
    public String getTitle() {

        if (mTitle == null) {
            mTitle = "--";
        }

        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        if (mDescription == null) {
            mDescription = "--";
        }

        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDate() {
        if (mDate == null) {
            mDate = "--";
        }

        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public Boolean getTo_aulas() {
        return mTo_aulas;
    }

    public void setTo_aulas(Boolean to_aulas) {
        this.mTo_aulas = to_aulas;
    }

    public Object getTo_agrupated_topic() {
        return mTo_agrupated_topic;
    }

    public void setTo_agrupated_topic(Object to_agrupated_topic) {
        this.mTo_agrupated_topic = to_agrupated_topic;
    }
}
