package com.evsavio.victormendoza.models.notices_models;

/**
 * Gson model for one entry of a "_links" relation; the app reads none of its members.
 */
public class About {
}
