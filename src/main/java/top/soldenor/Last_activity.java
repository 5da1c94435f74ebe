package top.soldenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppData;
import unnamed.ColorPickerDialog;
import unnamed.FontAdapter;
import unnamed.StickerAdapter;
import unnamed.StickerView;

/**
 * Final screen: text and sticker views are laid over the blended image, and the saveLayout drawing
 * is saved or shared.
 */
public class Last_activity extends Activity {


    ImageView finalImage, colorButton;

    ArrayList<String> stickerNames;


    RelativeLayout photoContainer, saveLayout;

    EditText textInput;
    Gallery stickerGallery;

    int textColor = Color.WHITE;

    // font files list
    String fontFiles[] = {"f.ttf", "d.TTF", "i.TTF", "a.ttf", "b.ttf", "e.TTF", "g.TTF", "h.TTF", "c.ttf", "j.TTF", "k.TTF", "n.OTF", "o.TTF", "l.TTF", "m.TTF"};

    static ArrayList<HashMap<String, String>> textItems;

    static String accountLinkKey = "account_link";

    // id given to the next added sticker
    int idValue = 1000;

    /**
     * pos indexes fontFiles. It comes from the font grid, whose adapter is built from the same
     * array, so the indexes match.
     */
    private void addTextSticker(String sticText, int pos) {

        // create a new bitmap with text
        try {

            // create typeface
            Typeface fontTypeface = Typeface.createFromAsset(getAssets(),
                    fontFiles[pos]);

            // paint object
            Canvas canvas;
            Paint paint = new Paint();
            paint.setTextSize(100); // any size you need
            paint.setTypeface(fontTypeface);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(textColor);
            // ascent() is negative, so baseline is its rounded size. The bitmap fits exactly the
            // text width and gets 50 extra pixels of height. For example, ascent -93.2 and descent
            // 24.4 give baseline 93 and height (int)(93 + 24.4 + 50) = 167.
            float baseline = (int) (-paint.ascent() + 0.5f);
            int width = (int) (paint.measureText(sticText) + 0.5f);
            int height = (int) (baseline + paint.descent() + 50);
            // If the font or bitmap cannot be created, the catch below drops the sticker silently.
            Bitmap image = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            canvas = new Canvas(image);
            canvas.drawText(sticText, 0, baseline, paint);

            // set as a drawable to bitmap
            BitmapDrawable bd = new BitmapDrawable(getResources(), image);

            // create a new frame layout used for showing bitmap
            StickerView frameLayout = new StickerView(Last_activity.this);

            // set drawable image
            StickerView.stickerImage.setImageDrawable(bd);

            // add this layout in photo layout
            photoContainer.addView(frameLayout);

            // set id to this layout
            frameLayout.setId(idValue++);

            // add listener to this layout
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // clear all stickers borders
                    clearStickers();

                }
            });

        } catch (Exception e) {

        }
    }

    // show stickers list
    private void showStickerPicker() {

        // set stickers in gallery
        StickerAdapter adapter = new StickerAdapter(Last_activity.this, AppData.stickerIds);
        // The picker position indexes AppData.stickerIds, the same array the adapter shows.
        stickerGallery.setAdapter(adapter);

        stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // visible container
                if (photoContainer.getVisibility() == View.GONE) {

                    photoContainer.setVisibility(View.VISIBLE);
                }

                // create a new frame layout used for showing bitmap
                StickerView frameLayout = new StickerView(Last_activity.this);

                // set image resorce
                StickerView.stickerImage.setImageResource(AppData.stickerIds[position]);

                // add this layout
                photoContainer.addView(frameLayout);

                // set id to this layout
                frameLayout.setId(idValue++);

                // add listener to this layout
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove border of all stickers
                        clearStickers();

                        // gone sticker gallery
                        stickerGallery.setVisibility(View.GONE);
                    }
                });

            }
        });

    }

    // show text dialog
    private void showTextDialog() {
        try {

            // create dialog object and set its properties
            final Dialog dialog = new Dialog(Last_activity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            // Cancelling closes the dialog without adding anything.
            dialog.setCancelable(true);


            dialog.setContentView(R.layout.text_tab_text_dialog);

            // create text edit text and set color
            textInput = (EditText) dialog.findViewById(R.id.edtText);
            colorButton = (ImageView) dialog.findViewById(R.id.bcolor);

            // The input shows the color the next text sticker will use.
            textInput.setTextColor(textColor);

            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // show color picker dialog for picking text color
                    pickTextColor();
                }
            });

            // create grid view to show text styles
            FontAdapter fontAdapter = new FontAdapter(Last_activity.this,
                    fontFiles);
            GridView fontGridView = (GridView) dialog.findViewById(R.id.list);
            fontGridView.setAdapter(fontAdapter);

            // add listener to this grid view
            fontGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // With empty text only a toast is shown. Either way the container is made visible
                // and the dialog closes.
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // if text is empty
                    if (textInput.getText().toString().equals("")) {

                        // show msg
                        Toast.makeText(Last_activity.this, "Add Text",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // add text to image
                        addTextSticker(textInput.getText().toString(), position);
                    }

                    // if photo container is gone
                    if (photoContainer.getVisibility() == View.GONE) {

                        // set visible
                        photoContainer.setVisibility(View.VISIBLE);
                    }

                    // cancel dialog
                    dialog.cancel();
                }
            });

            // show dialog
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Captures saveLayout from its drawing cache, so sticker borders must already be hidden. The
     * timestamped name makes each save a new file.
     */
    private void saveImage() {
        try {

            // get bitmap from layout
            saveLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = saveLayout.getDrawingCache();

            // get sd card path
            String ExternalStorageDirectoryPath = Environment
                    .getExternalStorageDirectory().toString();


            File TargetDirectory = new File(ExternalStorageDirectoryPath + "/" + AppData.folderName);

            TargetDirectory.mkdirs();

            // create target file to save bitmap
            File targetFile = new File(
                    TargetDirectory, "Photo Blender" + " " + System.currentTimeMillis() + ".png");

            // if file already exists
            if (targetFile.exists()) {

                // delete it
                targetFile.delete();
            }

            // A failure here is logged and told, and the toast, the media scan and the ad below
            // are skipped.
            try {
                // if file does not exist
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }

                // open file output stream, closed even when compress throws
                try (FileOutputStream fileOutput = new FileOutputStream(targetFile)) {

                    // compress bitmap
                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, fileOutput);
                }

                // turn off saveLayout drawing cache
                saveLayout.setDrawingCacheEnabled(false);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            // show toast msg
            Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();

            // Asks the media scanner to index the new file so it shows in galleries.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(targetFile));
            sendBroadcast(intent);

            if (AppData.fullScreenAd.isLoaded()) {
                AppData.fullScreenAd.show();
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("Memory exceptions", "exceptions" + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exceptions", "exceptions" + e);
        }
    }

    /**
     * Same capture as saveImage, but always to one fixed name, so each share replaces the previous
     * file.
     */
    private void shareImage() {
        try {

            // get bitmap of saveLayout
            saveLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = saveLayout.getDrawingCache();

            // create folder on sd card
            String ExternalStorageDirectoryPath = Environment
                    .getExternalStorageDirectory().toString();

            File TargetDirectory = new File(ExternalStorageDirectoryPath + "/" + AppData.folderName);

            TargetDirectory.mkdirs();

            // create file to save

            File targetFile = new File(
                    TargetDirectory, "Photo Blender" + ".png");

            // if file already exists
            if (targetFile.exists()) {

                // delete it
                targetFile.delete();
            }

            try {
                // if this file not exists
                if (!targetFile.exists()) {

                    // create a new file
                    targetFile.createNewFile();
                }

                try (FileOutputStream fileOutput = new FileOutputStream(targetFile)) {

                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, fileOutput);
                }

                saveLayout.setDrawingCacheEnabled(false);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(getApplicationContext(), "Share Failed", Toast.LENGTH_SHORT).show();
                return;
            }


            Toast.makeText(getApplicationContext(), "Share Image", Toast.LENGTH_SHORT).show();

            // share image
            Intent share = new Intent();

            Uri imageUri = Uri.fromFile(targetFile);

            // set send action
            share.setAction(Intent.ACTION_SEND);

            // set type of content
            share.setType("image/*");

            // put saved image uri
            share.putExtra(Intent.EXTRA_STREAM, imageUri);

            // start Activity
            Intent chooserIntent = Intent.createChooser(share, "Share image using");
            startActivity(chooserIntent);

        } catch (Exception e) {
            Log.i("Exception", e.getMessage().toString());
        }
    }

    // color picker for choosing color
    public void pickTextColor() {
        try {
            new ColorPickerDialog(
                    Last_activity.this,
                    textColor,
                    new ColorPickerDialog.ColorPickerListener() {

                        @Override
                        public void onCancel(
                                ColorPickerDialog dialog) {
                        }

                        @Override
                        public void onColorSelected(
                                ColorPickerDialog dialog, int color) {

                            // put color in text edit layout and on tab
                            textInput.setTextColor(color);
                            // Kept so the next text sticker and the next picker opening start from
                            // this color.
                            textColor = color;
                        }

                    }).show();
        } catch (Exception e) {

        }
    }

    // clear stickers
    public void clearStickers() {

        // Hides the border of every StickerView child and skips other children. Every action calls
        // this first, so saved and shared images show no borders.
        for (int i = 0; i < photoContainer.getChildCount(); i++) {
            if (photoContainer.getChildAt(i) instanceof StickerView) {
                ((StickerView) photoContainer.getChildAt(i)).hideBorder();
            }
        }


    }

    public void finalclick(View view) {
        switch (view.getId()) {
            case R.id.ivtext:

                // clear stickers borders
                clearStickers();

                // show text dialog
                showTextDialog();

                // gone sticker gallery
                stickerGallery.setVisibility(View.GONE);
                break;

            case R.id.ivemogies:

                // remove borders of all sticker
                clearStickers();

                // if sticker gallery is gone
                if (stickerGallery.getVisibility() == View.GONE) {

                    // show stickers
                    showStickerPicker();

                    // set sticker gallery visible
                    stickerGallery.setVisibility(View.VISIBLE);
                } else {

                    // gone sticker gallery
                    stickerGallery.setVisibility(View.GONE);
                }
                break;

            case R.id.ivsave:

                // save for remove borders of all stickers
                clearStickers();

                // save image
                saveImage();
                break;

            case R.id.ivshare:

                // clear stickers border
                clearStickers();

                shareImage();
                break;

        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        sendBroadcast(new Intent("ACTION_CLOSE"));
        Last_activity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_activity);

        AppData.showBanner(Last_activity.this, (RelativeLayout) findViewById(R.id.adView));
        AppData.loadFullScreenAd(Last_activity.this, AppData.fullScreenAdUnit);


        finalImage = (ImageView) findViewById(R.id.ivfinal);
        photoContainer = (RelativeLayout) findViewById(R.id.photosortr123);
        stickerGallery = (Gallery) findViewById(R.id.gview);
        saveLayout = (RelativeLayout) findViewById(R.id.rlsave123);

        // create a new arraylist object to hold text items
        textItems = new ArrayList<HashMap<String, String>>();

        // create a new arraylist to store stickers names
        stickerNames = new ArrayList<String>();


        try {

            // Edit_Activity sets AppData.resultBitmap before starting this screen. If it is null,
            // only a toast is shown.
            if (AppData.resultBitmap != null) {

                finalImage.setImageBitmap(AppData.resultBitmap);
            } else {
                Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            Log.i("Exception", e.getMessage().toString());
        }


        // Tapping the empty photo area clears every sticker border.
        photoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear stickers borders
                clearStickers();
            }
        });
    }
}
