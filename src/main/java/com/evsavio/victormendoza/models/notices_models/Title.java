package com.evsavio.victormendoza.models.notices_models;

/**
 * Gson model for a JSON object with a "rendered" string, the shape of Content.
 */
public class Title extends Content {
}
