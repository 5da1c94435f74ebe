/*
 * Shows the files saved in AppData.folderName on external storage as a grid of 300-pixel-high
 * image cells. onCreate makes the folder if needed, lists it, and adds each file path to
 * imagePaths through the inner FolderAdapter, which reads the outer list directly. Tapping a cell
 * stores that cell's bitmap and path in AppData.selectedBitmap and AppData.selectedPath, then
 * opens Fullview_Activity with a custom animation. Back sends ACTION_CLOSE and finishes.
 */
package top.soldenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppData;

public class Gridview_Folder_Activity extends Activity {
    ImageView emptyImage;
    /**
     * Updated only by the grid's item-click listener.
     */
    int selectedPosition;
    private FolderAdapter adapter;
    /**
     * The outer list backs FolderAdapter. getCount and getView read it by position, and it is
     * filled once in onCreate.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent("ACTION_CLOSE"));
        Gridview_Folder_Activity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        emptyImage = (ImageView) findViewById(R.id.ivnoimagesaved);

        AppData.showBanner(Gridview_Folder_Activity.this, (RelativeLayout) findViewById(R.id.adView));

        try {
            adapter = new FolderAdapter(Gridview_Folder_Activity.this);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    selectedPosition = position;
                }

            });
            String ExternalStorageDirectoryPath = Environment
                    .getExternalStorageDirectory().toString();
            // mkdirs creates the folder if it is missing. If listFiles still returns null, the
            // loop throws, the empty catch swallows it, and the empty-image visibility is never
            // set.
            File TargetDirectory = new File(ExternalStorageDirectoryPath + "/" + AppData.folderName);
            TargetDirectory.mkdirs();

            File[] files = TargetDirectory.listFiles();

            // Every entry is added with no type filter. A file that BitmapFactory cannot decode
            // yields a null bitmap and a blank cell.
            for (File file : files) {
                adapter.addPath(file.getAbsolutePath());
            }


            // The no-images picture is shown only when the folder gave no entries.
            if (!imagePaths.isEmpty()) {
                emptyImage.setVisibility(View.GONE);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

        }

    }

    public class FolderAdapter extends BaseAdapter {
        private Context context;

        void addPath(String path) {
            imagePaths.add(path);
        }

        public FolderAdapter(Context localContext) {
            context = localContext;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        /**
         * getItem returns null and getItemId returns 0, so each cell's own click listener works
         * from the position captured in getView instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        @SuppressLint("InlinedApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView picturesView;
            // A recycled convertView keeps the layout params, scale type and padding set at
            // creation; only the bitmap and the listener are replaced below.
            if (convertView == null) {
                picturesView = new ImageView(context);
                picturesView.setLayoutParams(new GridView.LayoutParams(
                        GridView.LayoutParams.WRAP_CONTENT,
                        300));
                picturesView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                picturesView.setPadding(8, 8, 8, 8);
            } else {
                picturesView = (ImageView) convertView;
            }


            // The full-size file is decoded each time a cell is bound, with no downsampling.
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
            picturesView.setImageBitmap(bitmap);


            picturesView.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {


                    Intent i = new Intent(getApplicationContext(), Fullview_Activity.class);

                    // The next screen gets its data through static AppData fields, so both must be
                    // set before startActivity.
                    AppData.selectedBitmap = bitmap;

                    AppData.selectedPath = imagePaths.get(position);

                    Bundle animationBundle =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1, R.anim.animation2).toBundle();
                    startActivity(i, animationBundle);

                }
            });

            return picturesView;
        }
    }
}
