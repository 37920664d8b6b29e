// Stand-in for Google Play services' advertising id client (play-services-ads-identifier).
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    /** Play services gives this all-zero id when the user limits ad tracking. */
    private static final String LIMITED_ID = "00000000-0000-0000-0000-000000000000";

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return new Info(LIMITED_ID);
    }

    public static class Info {
        private final String mId;

        public Info(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
