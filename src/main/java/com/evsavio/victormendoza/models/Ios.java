/*
 * Holds the iOS platform settings that Gson reads from JSON: an endpoint, a maintenance flag and a
 * version string. Each field maps to the JSON key of its own name, and a missing key leaves that
 * field null, including the Boolean.
 */
package com.evsavio.victormendoza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ios {

    @SerializedName("endpoint")
    @Expose
    private String endpoint;
    @SerializedName("maintenance")
    @Expose
    private Boolean maintenance;
    @SerializedName("version")
    @Expose
    private String version;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Boolean getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(Boolean maintenance) {
        this.maintenance = maintenance;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
