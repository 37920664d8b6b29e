package com.cs.bd.luckydog.core.http;

import okhttp3.MediaType;

/**
 * Content types of the request bodies.
 */
public class MediaTypes {
    /**
     * Uploads (multipart form). A multipart body replaces it with its own type, which carries the
     * boundary.
     */
    public static final MediaType FORM = MediaType.get("multipart/form-data");

    /**
     * JSON request bodies.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
}
