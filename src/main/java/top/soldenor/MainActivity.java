/*
 * Lets the user pick a gallery image or take a camera photo, crops it to 3:4 and opens
 * Edit_Activity with the result. Both sources meet in tempPhotoFile: gallery content is copied
 * into it, and the camera is given it as its output target. The crop screen is then started on
 * that path, and after the crop (request code 3) the file is decoded and placed in
 * AppData.firstBitmap before the editor starts. Request codes 1, 2 and 3 tie each
 * startActivityForResult call to its branch in onActivityResult.
 */
package top.soldenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.AppData;
import unnamed.Uri_handler;

public class MainActivity extends Activity {

	ImageView cameraButton, galleryButton;
	/**
	 * Chosen in onCreate as temp_photo.jpg on external storage when it is mounted, otherwise in
	 * the app's files directory. It is read again after cropping.
	 */
	File tempPhotoFile;
	Bitmap bitmap;

	/**
	 * Request code 3 routes the crop result back to onActivityResult. The crop screen gets the
	 * file path, not the image data, and a 3:4 aspect ratio.
	 */
	private void startCropActivity() {
		Intent i = new Intent(this, CropImage.class);
		i.putExtra("image-path", tempPhotoFile.getPath());
		i.putExtra("scale", true);
		i.putExtra("aspectX", 3);
		i.putExtra("aspectY", 4);
		startActivityForResult(i, 3);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
	 * caller owns both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	private boolean hasCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA))
            return true;
        else
            return false;
    }
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Gallery result: try-with-resources closes both streams before the crop starts, so
			// the crop reads a complete file. Any failure, including a null data intent, is
			// dropped silently and no crop starts.
			case 1:
				try {
					try (InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(
									tempPhotoFile)) {
						copyStream(inputStream, fileOutputStream);
					}

					startCropActivity();
				} catch (Exception e) {

				}
				break;

			// Camera result: the camera was told to write into tempPhotoFile, so the crop starts
			// straight from that file.
			case 2:
				startCropActivity();
				break;

			case 3:
				Intent editIntent = new Intent(this, Edit_Activity.class);
				// The crop result must carry an image-path extra or the editor is not opened. The
				// bitmap itself is decoded from tempPhotoFile, not from that extra.
				if (data.getStringExtra("image-path") == null) {
					return;
				}
				bitmap = BitmapFactory
						.decodeFile(tempPhotoFile.getPath());
				// The editor gets the image through the static AppData.firstBitmap, not
				// through an intent extra.
				AppData.firstBitmap = bitmap;
				startActivity(editIntent);

			default:
				break;
			}
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Broadcasts ACTION_CLOSE before finishing, so any receiver registered for that action can
		// close as well.
		sendBroadcast(new Intent("ACTION_CLOSE"));
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		galleryButton = (ImageView) findViewById(R.id.btnGallery);
		cameraButton = (ImageView) findViewById(R.id.btnCamera);

		// Ad View for Main Screen

		RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adView);
		AppData.showBanner(MainActivity.this, adViewLayout);
		
		// finish() only takes effect after onCreate returns, so the listeners and the temp file
		// below are still set up.
		if (!hasCamera()) {
            Toast.makeText(getApplicationContext(), "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();
            finish();
        }

		galleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_PICK);
					i.setType("image/*");
					startActivityForResult(i, 1);
				} catch (Exception e) {
				}

			}
		});

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				try {

					// EXTRA_OUTPUT points at tempPhotoFile when external storage is mounted,
					// otherwise at Uri_handler.contentUri.
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Environment.MEDIA_MOUNTED.equals(Environment
									.getExternalStorageState()) ? Uri
									.fromFile(tempPhotoFile) : Uri_handler.contentUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 2);
				} catch (ActivityNotFoundException e) {

				}
			}
		});

		// Runs last in onCreate. The listeners read tempPhotoFile only when clicked, which happens
		// after this assignment.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			tempPhotoFile = new File(
					Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
	}

}
