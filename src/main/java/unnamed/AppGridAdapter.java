/*
 * Backs a grid of apps from an AppItem list. Each cell gets the app's name at once. Its icon is
 * fetched from the address in getAppIcon and decoded on a background task, then set on the main
 * thread when the task finishes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import top.soldenor.R;

/**
 * One cell an app: its name, and its icon loaded from the icon's address off the main thread.
 */
public class AppGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppItem> apps;

    public AppGridAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call, with convertView ignored, so every call also
        // starts its own download.
        View cell = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        ((TextView) cell.findViewById(R.id.app_name)).setText(apps.get(position).getAppName());
        final ImageView icon = (ImageView) cell.findViewById(R.id.app_icon);
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                // Any failure, from a bad address to a stream that is not an image, ends in null.
                // decodeStream also returns null for data it cannot decode.
                try (InputStream in = new URL(urls[0]).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap from a failed download is passed on as it is.
                icon.setImageBitmap(bitmap);
            }
        }.execute(apps.get(position).getAppIcon());
        return cell;
    }
}
