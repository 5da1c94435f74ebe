// Stand-in for an ad network's full-screen ad: no ad network answers here, so it never loads.
package ads;

import android.content.Context;

public class FullScreenAd {

    public FullScreenAd(Context context, String adUnit) {
    }

    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
