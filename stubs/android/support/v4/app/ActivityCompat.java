// Stand-in for the support library's ActivityCompat, which is served only as an AAR: the one call
// that the app makes, handed on to the framework.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, there is no fallback for releases before API 23, which lack
        // this framework method.
        activity.requestPermissions(permissions, requestCode);
    }
}
