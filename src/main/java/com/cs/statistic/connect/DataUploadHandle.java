/*
 * Sends a chain of PostBeans as one gzipped request body and records the outcome in the head bean.
 * onPost writes the body, reads the status code and always disconnects, even when writing throws.
 */
package com.cs.statistic.connect;

import android.content.Context;

import com.cs.statistic.beans.PostBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

/**
 * Posts a chain of statistics lines, gzipped, over the connection prepared by BaseConnectHandle.
 */
public class DataUploadHandle extends BaseConnectHandle {

    public DataUploadHandle(Context context) {
        super(context);
    }

    @Override
    public void onPost(PostBean postBean) throws Throwable {
        try {
            OutputStream out = new GZIPOutputStream(mUrlConn.getOutputStream());
            out.write(buildData(postBean).toString().getBytes(STATISTICS_DATA_CODE));
            // Closing finishes the gzip stream; this has to happen before getResponseCode, because
            // that call completes the request.
            out.close();
            // Only HTTP 200 counts as posted (3) and any other code gives 2; an I/O error throws
            // before this line runs, which leaves the state at 0.
            postBean.mState = mUrlConn.getResponseCode() == HttpURLConnection.HTTP_OK ? 3 : 2;
        } finally {
            mUrlConn.disconnect();
        }
    }
}
