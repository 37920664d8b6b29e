// Stand-in for the AppMonet SDK (com.monet.bidder); ad services are not rebuilt.
package com.monet.bidder;

import android.content.Context;

public class AppMonet {
    public static void init(Context context, AppMonetConfiguration configuration) {
    }
}
