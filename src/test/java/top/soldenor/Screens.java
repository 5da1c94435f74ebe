/*
 * Plays the device's part for the tests. Screens are built from their intents by class name, and
 * the main looper is idled after each start. The intents a screen asked to start, with or without
 * a result, are taken from its record in order and then started or answered. Helpers such as
 * editor and photoScreen chain these steps into the paths a user takes, while solid, write and
 * assertPixel make and check pictures.
 */
package top.soldenor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Joins the screens as the app and the device do: the launcher starts the first, each started
 * intent starts the next, and results go back to the screen that asked.
 */
class Screens {

    static Activity launch() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage resolves the launcher activity that the app declares, so this
        // starts whatever screen is its entry.
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name));
    }

    static Activity start(Intent intent) throws Exception {
        // The intent must name its component, because the class is loaded by that name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs the messages posted during creation before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen that the given one asked for last. */
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity consumes that intent, so two calls start two different requests.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Answers the given screen's last request for a result, as the device's app would. */
    static void answer(Activity from, int resultCode, Intent data) {
        // Consumes the request, and receiveResult uses its intent to find the request code for the
        // asking screen's onActivityResult.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, resultCode, data);
    }

    /** Runs the crop screen that the given one started and hands its result back. */
    static void crop(Activity from) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity crop = start(request.intent);
        shadowOf(from).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The camera app: writes its photo to the output the screen gave it, and answers. */
    static Uri camera(Activity from, Bitmap photo) throws Exception {
        // Peeks rather than consumes, so answer can consume the request afterwards. The content
        // resolver opens both file and content uris, so the same code serves the external file and
        // the provider.
        Uri output = shadowOf(from).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = from.getContentResolver().openOutputStream(output)) {
            // PNG data is written whatever the target is named, here temp_photo.jpg.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(from, Activity.RESULT_OK, null);
        return output;
    }

    static Bitmap shown(Activity activity, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    /** Checks a pixel against a colour, within what JPEG changes. */
    static void assertPixel(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        for (int shift = 0; shift < 24; shift += 8) {
            // Checks blue, green and red in turn, each within 9, and never alpha. For example,
            // expected 0xff009b64 against actual 0xff049960 differs by 4, 2 and 4 and passes.
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 10);
        }
    }

    static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the screen's gallery button, picks the picture in the gallery app and crops it. */
    static void pick(Activity from, int galleryButton, Bitmap picture) throws Exception {
        from.findViewById(galleryButton).performClick();
        // Each pick writes a new temp file, so earlier picks are not overwritten.
        File file = File.createTempFile("picked", ".png", from.getCacheDir());
        write(picture, file);
        answer(from, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The gallery answer makes the screen start its crop request, which crop then runs and
        // reports back.
        crop(from);
    }

    /** MainActivity, reached from the launcher's Start. */
    static Activity photoScreen() throws Exception {
        Activity splash = launch();
        splash.findViewById(R.id.ivstart).performClick();
        return next(splash);
    }

    /** Edit_Activity, reached from the launcher's Start with a first photo from the gallery. */
    static Edit_Activity editor(Bitmap first) throws Exception {
        Activity main = photoScreen();
        pick(main, R.id.btnGallery, first);
        return (Edit_Activity) next(main);
    }

    /** Lets the main looper and background work run until done holds, for 10 s at most. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // 500 rounds of 20 ms give the 10 s limit. Each round sleeps so background threads can
        // run, then runs what they posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if done still does not hold when the rounds run out.
        assertTrue(done.getAsBoolean());
    }
}
