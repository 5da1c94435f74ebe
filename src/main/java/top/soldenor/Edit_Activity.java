/*
 * Lets the user pick a second image from the gallery or the camera, crop it to a 3:4 box, and lay
 * it semi-transparently over AppData.firstBitmap as a live preview. onSetBack starts the gallery
 * (request 1) or the camera (request 2). onActivityResult brings the image into tempFile, starts
 * the crop (request 3), and on its return decodes tempFile into secondBitmap and blends it. The
 * seek bar re-blends with the chosen opacity. Done hands blendedBitmap to Last_activity through
 * AppData.resultBitmap. tempFile is assigned in onCreate, so it must run before any pick or
 * capture.
 */
package top.soldenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AppData;
import unnamed.Uri_handler;

public class Edit_Activity extends Activity {
    /**
     * secondBitmap stays null until a crop returns, and the opacity and done buttons refuse to act
     * while it is null. blendedBitmap starts as firstBitmap itself.
     */
    Bitmap secondBitmap, blendedBitmap;
    /**
     * One path serves as the gallery copy target, the camera output when storage is mounted, the
     * crop input and the decode source.
     */
    File tempFile;

    RelativeLayout mainLayout, seekbarLayout;
    ImageView previewView;
    SeekBar alphaSeekBar;
    /**
     * The output takes the first image's size, and the second is stretched to exactly that size
     * without filtering before it is drawn on top. Alphas run 0–255, so 255 and 100 give an opaque
     * first image under a second at about 39% (100/255). Reassigning the parameter does not change
     * the caller's bitmap.
     */
    public static Bitmap blendBitmaps(Bitmap firstBitmap, Bitmap secondBitmap, int firstAlpha, int secondAlpha) {
        Bitmap blended = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        secondBitmap = Bitmap.createScaledBitmap(secondBitmap, firstBitmap.getWidth(), firstBitmap.getHeight(), false);

        Canvas canvas = new Canvas(blended);

        Paint firstImgPaint = new Paint();
        firstImgPaint.setAlpha(firstAlpha);
        canvas.drawBitmap(firstBitmap, 0, 0, firstImgPaint);

        Paint secondImgPaint = new Paint();
        secondImgPaint.setAlpha(secondAlpha);
        canvas.drawBitmap(secondBitmap, 0, 0, secondImgPaint);

        return blended;
    }


    // start crop activity to crop image
    private void startCrop() {

        // create a new intent to CropImage class[3rd party intent]
        Intent intent = new Intent(Edit_Activity.this, CropImage.class);

        // put image path in intent
        intent.putExtra("image-path", tempFile.getPath());

        // scale true
        intent.putExtra("scale", true);
        // The 3 and 4 ratio and the scale flag go to CropImage as extras under these keys, next to
        // the image path.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);

        // start activity on given request code
        startActivityForResult(intent, 3);
    }


    /**
     * The loop reads up to 1024 bytes at a time until read returns -1, writing only the bytes
     * actually read. Neither stream is flushed or closed here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    // on activity result of intent
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // if this result is ok
        switch (resultCode) {

            // Any result other than RESULT_OK, such as a cancelled pick, falls through and changes
            // nothing.
            case RESULT_OK:
                switch (requestCode) {

                    // case pick from gallery
                    case 1:
                        // The gallery content URI is copied into tempFile so the crop can work
                        // from a file path. Any failure, including a null data intent, is
                        // swallowed and the crop is never started.
                        try {
                            // Both streams are closed after the copy, even when it throws.
                            try (
                                    // get input stream
                                    InputStream inputStream = getContentResolver().openInputStream(
                                            data.getData());

                                    // open output stream to file
                                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {

                                // copy stream
                                copyStream(inputStream, fileOutputStream);
                            }

                            // start crop image
                            startCrop();

                        } catch (Exception e) {
                        }
                        break;


                    // The camera already wrote to the EXTRA_OUTPUT location, so the crop goes
                    // straight to tempFile.
                    case 2:
                        startCrop();
                        break;

                    // case for get result
                    case 3:

                        // get image Path
                        String path = data.getStringExtra("image-path");


                        // The returned path only decides whether to update; the bitmap itself is
                        // read back from tempFile.
                        if (path == null) {
                        } else {
                            secondBitmap = BitmapFactory.decodeFile(tempFile.getPath());
                            try {
                                // The first preview uses alphas 255 and 100. An OutOfMemoryError
                                // is swallowed, leaving the previous preview and blendedBitmap in
                                // place.
                                blendedBitmap=blendBitmaps(AppData.firstBitmap, secondBitmap, 255, 100);
                                previewView.setImageBitmap(blendedBitmap);
                            } catch (OutOfMemoryError error) {
                            }
                        }
                        break;

                }
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        sendBroadcast(new Intent("ACTION_CLOSE"));
        Edit_Activity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_activity);

        // The banner goes into the adView container, and the full-screen ad is preloaded here so
        // done can show it later.
        AppData.showBanner(Edit_Activity.this, (RelativeLayout) findViewById(R.id.adView));
        AppData.loadFullScreenAd(Edit_Activity.this, AppData.fullScreenAdUnit);


        seekbarLayout = (RelativeLayout) findViewById(R.id.rlseekbar);
        mainLayout = (RelativeLayout) findViewById(R.id.rlllllllmain);
        previewView = (ImageView) findViewById(R.id.imageshow);
        alphaSeekBar = (SeekBar) findViewById(R.id.seekTraEff);

        // Until a second image exists, both the preview and the result that done would hand on are
        // the unblended first image.
        previewView.setImageBitmap(AppData.firstBitmap);

        blendedBitmap = AppData.firstBitmap;

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                try {
                    // The slider progress becomes the second image's alpha directly, while the
                    // first is drawn at 250 here rather than 255. For example, progress 128 draws
                    // the second image at about 50%.
                    blendedBitmap = blendBitmaps(AppData.firstBitmap, secondBitmap, 250, progress);
                    previewView.setImageBitmap(blendedBitmap);
                } catch (Exception e) {
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // make a new temp file in SD card
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The same storage-state check is repeated in the camera case, so the camera writes to
            // tempFile only when this branch chose external storage.
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");

        } else {
            tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }
    }

    @SuppressLint("NewApi")
    public void onSetBack(View view) {

        switch (view.getId()) {
            case R.id.imggallry:

                // Choosing a new source hides the opacity slider.
                seekbarLayout.setVisibility(View.GONE);
                try {

                    // start activity for result of gallery
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                } catch (Exception exception) {
                }

                break;

            case R.id.imgcamera:

                seekbarLayout.setVisibility(View.GONE);
                // Making a Intent for Camera
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // tempFile is the camera output only when external storage is mounted. Otherwise
                // Uri_handler.contentUri is passed.
                try {
                    // Passing File path to capture image
                    Uri uri =
                            Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri
                                    .fromFile(tempFile) : Uri_handler.contentUri;
                    // With a mounted card the camera writes to tempFile; otherwise it gets
                    // Uri_handler.contentUri. The extra "return-data" is set to true.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra("return-data", true);

                    // Starting Activity
                    startActivityForResult(intent, 2);

                } catch (ActivityNotFoundException e) {
                }

                break;

            case R.id.imgopecity:

                if (secondBitmap != null) {

                    // Toggles between shown and GONE; the INVISIBLE step is immediately
                    // overridden, so the layout ends up GONE.
                    if (seekbarLayout.getVisibility() == View.GONE) {

                        // visible seekbar
                        seekbarLayout.setVisibility(View.VISIBLE);

                    } else {

                        // gone seekbar
                        seekbarLayout.setVisibility(View.INVISIBLE);
                        seekbarLayout.setVisibility(View.GONE);
                    }
                } else {

                    // show toast
                    Toast.makeText(getApplicationContext(), "Choose Second Image", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.imgdone:
                if (secondBitmap != null) {

                    // create a new intent to Last_activity
                    Intent lastIntent = new Intent(getApplicationContext(), Last_activity.class);

                    // put blended bitmap
                    AppData.resultBitmap = blendedBitmap;

                    // start activity
                    startActivity(lastIntent);
                    // The ad is shown only if the preload from onCreate has finished.
                    if (AppData.fullScreenAd.isLoaded()) {
                        AppData.fullScreenAd.show();
                    }

                } else {

                    // display toast
                    Toast.makeText(getApplicationContext(), "Choose Second Image", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
