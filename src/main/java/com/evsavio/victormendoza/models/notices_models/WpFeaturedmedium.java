package com.evsavio.victormendoza.models.notices_models;

/**
 * Gson model for a featured-media link: an href to the media item and an embeddable flag, the
 * shape of WpTerm.
 */
public class WpFeaturedmedium extends WpTerm {
}
