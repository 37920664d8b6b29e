/*
 * A CryptoInterceptor that is always in upload mode: it signs with the upload secret and adds only
 * device_id, leaving api_key to the URL.
 */
package com.cs.bd.luckydog.core.http.api;

/**
 * The crypto interceptor for uploads: it signs with the upload secret and adds device_id only,
 * because FileUploadAction already puts the upload key into api_key.
 */
public class FileCryptoInterceptor extends CryptoInterceptor {

    public FileCryptoInterceptor() {
        super(true);
    }
}
