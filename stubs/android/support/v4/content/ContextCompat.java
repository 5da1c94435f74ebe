// Stand-in for the support library's ContextCompat, which is served only as an AAR: the one call
// that the app makes, handed on to the framework.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Unlike the support library, there is no null check and no path for releases before API
        // 23.
        return context.checkSelfPermission(permission);
    }
}
