/*
 * Drives the last screen and the album through the real screens with Robolectric. Each test
 * reaches its screen as a user would, through Screens helpers that pick a green first photo and a
 * blue second one. It then clicks the buttons and checks the views, the files in the album folder
 * on external storage, the toasts and the broadcasts. Data between screens travels through
 * AppData.
 */
package top.soldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.soldenor.Screens.assertPixel;
import static top.soldenor.Screens.solid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SeekBar;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppData;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class DecorateAlbumTest {
    /**
     * BLENDED is green under blue at 100 of 255, as in PhotoTest. STICKER2 is the colour expected
     * at pixel (48, 48) of the second sticker's image.
     */
    static final int BLENDED = Color.rgb(0, 155, 100), STICKER2 = 0xff43a047;

    /** Last_activity, reached through the two photos and Done. */
    static Last_activity last() throws Exception {
        // 60 by 80 is already 3:4, so the crop keeps the whole picture.
        Edit_Activity edit = Screens.editor(solid(60, 80, Color.GREEN));
        Screens.pick(edit, R.id.imggallry, solid(60, 80, Color.BLUE));
        edit.findViewById(R.id.imgdone).performClick();
        return (Last_activity) Screens.next(edit);
    }

    /**
     * mkdirs returns false when the folder already exists, and that result is ignored, so this
     * works on every call.
     */
    static File album() {
        File folder = new File(Environment.getExternalStorageDirectory(), AppData.folderName);
        folder.mkdirs();
        return folder;
    }

    /**
     * Scans every pixel until one matches exactly, with no tolerance.
     */
    static boolean contains(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTextInAPickedColourAndFontIsLaidOverThePhoto() throws Exception {
        Last_activity last = last();
        ViewGroup photo = last.findViewById(R.id.photosortr123);
        last.findViewById(R.id.ivtext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edtText);
        text.setText("Hi");
        dialog.findViewById(R.id.bcolor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's view is its LinearLayout inside the dialog's custom frame. Child 0 is the
        // preview, and children 1 to 3 are the red, green and blue bars.
        ViewGroup bars = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) bars.getChildAt(1)).setProgress(0); // white without red
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work that the OK click queued on the main looper before the text colour is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(Color.CYAN, text.getCurrentTextColor());

        ((GridView) dialog.findViewById(R.id.list)).performItemClick(null, 11, 11);
        // The grid tap above must commit the text: the dialog closes, and one sticker whose drawn
        // text contains cyan lands on the photo.
        assertFalse(dialog.isShowing());
        assertEquals(1, photo.getChildCount());
        assertTrue(contains(((BitmapDrawable) StickerView.stickerImage.getDrawable()).getBitmap(), Color.CYAN));

        // This second dialog's text is never set, so its tap only toasts and the photo keeps its
        // single child.
        last.findViewById(R.id.ivtext).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertEquals(1, photo.getChildCount());
    }

    @Test
    public void theStripLaysAStickerThatOneFingerDrags() throws Exception {
        Last_activity last = last();
        View stickers = last.findViewById(R.id.ivemogies);
        Gallery strip = last.findViewById(R.id.gview);
        // Each click on the sticker button toggles the strip, so the third click leaves it shown
        // for the pick below.
        stickers.performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(AppData.stickerIds.length, strip.getAdapter().getCount());
        stickers.performClick();
        assertEquals(View.GONE, strip.getVisibility());
        stickers.performClick();

        // Position 1 is the second id of AppData.stickerIds. The new sticker is the photo's first
        // child and starts with its border shown.
        strip.performItemClick(null, 1, 1);
        StickerView sticker = (StickerView) ((ViewGroup) last.findViewById(R.id.photosortr123)).getChildAt(0);
        assertPixel(STICKER2, ((BitmapDrawable) StickerView.stickerImage.getDrawable()).getBitmap(), 48, 48);
        assertNotNull(sticker.getBackground());
        ShadowLooper.idleMainLooper();

        // The down at raw (10, 10) and the move to (60, 40) give translations of 50 and 30. After
        // the gesture, the border and the strip must both be gone.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(50, sticker.getTranslationX(), 0);
        assertEquals(30, sticker.getTranslationY(), 0);
        assertNull(sticker.getBackground());
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void saveWritesThePhotoWithItsStickersAsANewFileAndHasItScanned() throws Exception {
        Last_activity last = last();
        last.findViewById(R.id.ivemogies).performClick();
        ((Gallery) last.findViewById(R.id.gview)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        last.findViewById(R.id.ivsave).performClick();

        File[] saved = album().listFiles();
        assertEquals(1, saved.length);
        // The saved name must carry a number after Photo Blender, unlike the fixed name that share
        // writes.
        assertTrue(saved[0].getName().matches("Photo Blender \\d+\\.png"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertPixel(BLENDED, image, image.getWidth() / 2, image.getHeight() / 2);
        // 51 is the sticker image's 48 plus the sticker frame's padding of 3.
        assertPixel(STICKER2, image, 51, 51);
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        // The last broadcast must ask the media scanner to index exactly the saved file.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        File folder = saved[0].getParentFile();
        assertTrue(saved[0].delete() && folder.delete() && folder.createNewFile()); // no folder can be made
        // With the folder path taken by a plain file, the second save must toast failure and send
        // no further broadcast, which the equal broadcast counts check.
        last.findViewById(R.id.ivsave).performClick();
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(broadcasts.size(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void shareWritesTheFixedFileAndSendsIt() throws Exception {
        Last_activity last = last();
        last.findViewById(R.id.ivshare).performClick();
        // Share always writes this one name in the album folder.
        File shared = new File(album(), "Photo Blender.png");
        assertPixel(BLENDED, BitmapFactory.decodeFile(shared.getPath()), 160, 150);
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, with the written file as its
        // stream.
        Intent chooser = shadowOf(last).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theAlbumShowsEverySavedFileAndOpensATappedOneFullScreen() throws Exception {
        Activity splash = Screens.launch();
        splash.findViewById(R.id.ivalbum).performClick();
        Activity album = Screens.next(splash);
        // With no saved file yet, the album shows its empty marker.
        assertEquals(View.VISIBLE, album.findViewById(R.id.ivnoimagesaved).getVisibility());

        // Both files hold PNG data under .jpg names, because write always compresses to PNG, and
        // the album must still list them.
        Screens.write(solid(20, 20, Color.RED), new File(album(), "red.jpg"));
        Screens.write(solid(20, 20, Color.BLUE), new File(album(), "blue.jpg"));
        // The album is opened again so that it lists the files written after the first visit.
        splash.findViewById(R.id.ivalbum).performClick();
        album = Screens.next(splash);
        assertEquals(View.GONE, album.findViewById(R.id.ivnoimagesaved).getVisibility());
        GridView grid = album.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's order is not assumed: the pixel check takes its colour from whichever path
        // the tap stored in selectedPath.
        grid.getAdapter().getView(1, null, grid).performClick();
        Activity full = Screens.next(album);
        assertTrue(full instanceof Fullview_Activity);
        // The full view must show the very bitmap object that the album stored.
        assertSame(AppData.selectedBitmap, Screens.shown(full, R.id.ivfull));
        assertPixel(AppData.selectedPath.endsWith("red.jpg") ? Color.RED : Color.BLUE, AppData.selectedBitmap, 5, 5);
    }

    @Test
    public void backClosesTheLastScreenTheAlbumAndTheFullView() throws Exception {
        Last_activity last = last();
        // onBackPressed is called directly, and each screen must then be finishing.
        last.onBackPressed();
        assertTrue(last.isFinishing());
        Screens.write(solid(20, 20, Color.RED), new File(album(), "red.jpg"));
        Activity splash = Screens.launch();
        splash.findViewById(R.id.ivalbum).performClick();
        Activity album = Screens.next(splash);
        GridView grid = album.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).performClick();
        Activity full = Screens.next(album);
        full.onBackPressed();
        assertTrue(full.isFinishing());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }
}
