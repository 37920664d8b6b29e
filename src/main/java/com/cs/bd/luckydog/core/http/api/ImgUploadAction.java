/*
 * Posts a single local file as multipart form data to the /upload path. The base URL, client and
 * signing come from FileUploadAction, and the answer is parsed as UploadResp.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.UploadResp;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads one image as the multipart part "file" (with its file name); the upload server answers
 * {"url": ...}.
 */
public class ImgUploadAction extends FileUploadAction<UploadResp> {
    public static final String TAG = "ImgUploadAction";

    private final File mFile;

    public ImgUploadAction(File file) {
        super(TAG, UploadResp.class, "/upload");
        mFile = file;
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);
        // The check runs at request time, not in the constructor. A null path, a missing file or a
        // directory throws FileNotFoundException from proceed() before any network call.
        if (mFile == null || !mFile.isFile()) {
            throw new FileNotFoundException("No file to upload: " + mFile);
        }
        // The content type is guessed from the file name alone. For example, "a.png" gives
        // image/png, and an unknown extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(mFile.getName());
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        // The file is read only when the body is written, so it must still exist then. With the
        // signing interceptor it is read once for the signature and once more for sending.
        builder.post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", mFile.getName(), RequestBody.create(mediaType, mFile))
                .build());
    }
}
