/*
 * Runs the app from its launch intent and saves a picture of its window for a person to look at.
 * It asserts nothing.
 */
package top.soldenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: the launcher activity runs for a few seconds as
 * on a device, then its window is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Activity activity = Screens.launch();
        // Fifty rounds of a real 100 ms sleep plus 100 ms of looper time let both background
        // threads and delayed messages advance about five seconds.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View window = activity.getWindow().getDecorView();
        // The window must be laid out with a non-zero size, because createBitmap rejects a zero
        // width or height.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/start.png");
        Screens.write(shot, png);
        System.out.println(activity.getClass().getName() + " " + png.getAbsolutePath());
    }
}
