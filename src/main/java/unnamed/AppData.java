/*
 * Holds static fields that the screens write and read in turn, such as the cropped first photo,
 * the blend and the album pick, and wraps the banner and full-screen ad calls. The values last as
 * long as the process, not any one activity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import ads.BannerView;
import ads.FullScreenAd;
import top.soldenor.R;

/**
 * The app's state shared between screens, and its ad calls.
 */
public class AppData {

    // The app-list server: the README's command serves stubs/applist here.
    public static String appListUrl = "http://localhost:8765/apps.json";

    public static String fullScreenAdUnit = "full-screen-ad-unit";
    public static FullScreenAd fullScreenAd;

    // The cropped first photo, the blended result and the photo tapped in the album.
    public static Bitmap firstBitmap, resultBitmap, selectedBitmap;
    public static String selectedPath;

    // The album folder on external storage.
    public static String folderName = "Blended Photos";

    public static int[] stickerIds = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4};

    public static void showBanner(Activity activity, RelativeLayout layout) {
        layout.addView(new BannerView(activity));
    }

    /**
     * Replaces any earlier fullScreenAd with a new one for the given unit and starts loading it at
     * once.
     */
    public static void loadFullScreenAd(Activity activity, String adUnit) {
        fullScreenAd = new FullScreenAd(activity, adUnit);
        fullScreenAd.load();
    }
}
