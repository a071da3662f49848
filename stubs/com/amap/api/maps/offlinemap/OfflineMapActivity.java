// Stand-in for the AMap SDK's offline map download screen: map data cannot be had here, so it is a
// plain screen.
package com.amap.api.maps.offlinemap;

import android.app.Activity;

public class OfflineMapActivity extends Activity {
}
