/*
 * Holds the parsed state for both platforms, but only the Android part is readable from outside.
 */
package com.evsavio.victormendoza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the app-state document: the published version and maintenance flag per platform.
 */
public class StateApp {

    @SerializedName("android")
    @Expose
    private Android android;
    @SerializedName("ios")
    @Expose
    private Ios ios;

    public Android getAndroid() {
        return android;
    }

}
