/*
 * Checks the photo flow from the start screen through the editor to the last screen. It covers
 * picking or shooting the first photo, its 3:4 crop, where the camera is told to write, and
 * blending a second photo at an adjustable alpha. It also covers the toasts that guard the
 * buttons. Every screen is reached through Screens helpers, and a camera feature is granted before
 * each test unless the test removes it.
 */
package top.soldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.soldenor.Screens.assertPixel;
import static top.soldenor.Screens.solid;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppData;
import unnamed.Uri_handler;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    static final int BLUE = Color.BLUE, GREEN = Color.GREEN;
    // green under blue at 100 of 255
    static final int BLENDED = Color.rgb(0, 155, 100);

    @Before
    public void giveACamera() {
        // Without this feature the photo screen toasts and finishes at once. The no-camera test
        // relies on that, and the other tests need the feature present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Test
    public void aGalleryPhotoIsCroppedToThreeByFourAndShownInTheEditor() throws Exception {
        // wide, green in its 3:4 middle and red at both sides
        Bitmap picture = solid(400, 200, Color.RED);
        Paint green = new Paint();
        green.setColor(GREEN);
        // The 3:4 crop of a 400 by 200 picture is 150 wide at full height, centred from (400 -
        // 150) / 2 = 125 to 275, which is exactly the green band.
        new Canvas(picture).drawRect(125, 0, 275, 200, green);
        Edit_Activity edit = Screens.editor(picture);
        Bitmap first = AppData.firstBitmap;
        assertEquals(150, first.getWidth());
        assertEquals(200, first.getHeight());
        // Green at both corners shows that the crop is the middle band, with no red from the
        // sides.
        assertPixel(GREEN, first, 0, 0);
        assertPixel(GREEN, first, 149, 199);
        // The editor must show the very bitmap kept in AppData.firstBitmap.
        assertSame(first, Screens.shown(edit, R.id.imageshow));
    }

    @Test
    public void theCameraWritesToAFileWithStorageMountedAndToTheProviderWithout() throws Exception {
        // Storage is removed first and then mounted, each time from a new photo screen. The
        // camera's output must be the external temp_photo.jpg when storage is mounted and the
        // provider's contentUri otherwise.
        for (boolean mounted : new boolean[]{false, true}) {
            ShadowEnvironment.setExternalStorageState(mounted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
            Activity main = Screens.photoScreen();
            main.findViewById(R.id.btnCamera).performClick();
            assertEquals(mounted ? Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"))
                    : Uri_handler.contentUri, Screens.camera(main, solid(300, 400, BLUE)));
            Screens.crop(main);
            assertTrue(Screens.next(main) instanceof Edit_Activity);
            assertPixel(BLUE, AppData.firstBitmap, 10, 10);
        }
    }

    @Test
    public void withoutACameraTheScreenToastsAndFinishes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        Activity main = Screens.photoScreen();
        assertEquals("Sorry! Your device doesn't support camera", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSecondPhotoFromGalleryOrCameraIsBlendedOverTheFirst() throws Exception {
        Edit_Activity edit = Screens.editor(solid(30, 40, GREEN));
        Screens.pick(edit, R.id.imggallry, solid(30, 40, BLUE));
        // Blue over green at 100 of 255 gives green 255 × 155 / 255 = 155 and blue 255 × 100 / 255
        // = 100, which is BLENDED.
        assertPixel(BLENDED, Screens.shown(edit, R.id.imageshow), 15, 20);

        edit.findViewById(R.id.imgcamera).performClick();
        // The editor hands the camera the provider's contentUri.
        assertEquals(Uri_handler.contentUri, Screens.camera(edit, solid(30, 40, Color.RED)));
        Screens.crop(edit);
        // Red replaces blue as the second photo and is blended over the green first photo, giving
        // red 100, green 155 and blue 0. Blending over the earlier blend would have kept some
        // blue.
        assertPixel(Color.rgb(100, 155, 0), Screens.shown(edit, R.id.imageshow), 15, 20);
    }

    @Test
    public void opacityWaitsForASecondPhotoThenItsBarSetsTheSecondAlpha() throws Exception {
        Edit_Activity edit = Screens.editor(solid(30, 40, GREEN));
        View opacity = edit.findViewById(R.id.imgopecity), bar = edit.findViewById(R.id.rlseekbar);
        opacity.performClick();
        // Before a second photo exists, opacity only toasts and leaves the bar hidden.
        assertEquals("Choose Second Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());

        Screens.pick(edit, R.id.imggallry, solid(30, 40, BLUE));
        opacity.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) edit.findViewById(R.id.seekTraEff)).setProgress(255);
        // With the bar at 255 the second photo is fully opaque, so pure blue shows.
        assertPixel(BLUE, Screens.shown(edit, R.id.imageshow), 15, 20);
        // A second tap hides the bar again.
        opacity.performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void doneWaitsForASecondPhotoThenOpensTheLastScreenWithTheBlend() throws Exception {
        Edit_Activity edit = Screens.editor(solid(30, 40, GREEN));
        edit.findViewById(R.id.imgdone).performClick();
        assertEquals("Choose Second Image", ShadowToast.getTextOfLatestToast());

        Screens.pick(edit, R.id.imggallry, solid(30, 40, BLUE));
        edit.findViewById(R.id.imgdone).performClick();
        Activity last = Screens.next(edit);
        assertTrue(last instanceof Last_activity);
        // The last screen must show the same blend at the same pixel as the editor.
        assertPixel(BLENDED, Screens.shown(last, R.id.ivfinal), 15, 20);
    }

    @Test
    public void backClosesThePhotoScreens() throws Exception {
        Edit_Activity edit = Screens.editor(solid(30, 40, GREEN));
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        Activity main = Screens.photoScreen();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
