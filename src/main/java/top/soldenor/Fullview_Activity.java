/*
 * Shows the bitmap that the calling screen left in AppData.selectedBitmap in the ivfull view. It
 * is read once, in onCreate, so it must be set before this screen starts.
 */
package top.soldenor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import unnamed.AppData;

/**
 * Shows AppData.selectedBitmap, the photo tapped in the album, full screen.
 */
public class Fullview_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullview);
        ((ImageView) findViewById(R.id.ivfull)).setImageBitmap(AppData.selectedBitmap);
    }
}
