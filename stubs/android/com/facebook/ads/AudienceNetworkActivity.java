// Stand-in for the Facebook Audience Network SDK (com.facebook.ads); ad services are not rebuilt.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
