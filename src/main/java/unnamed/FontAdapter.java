/*
 * Backs a list of font files from the app's assets. Each cell is a new centred TextView that shows
 * the word Text at 24 sp in the typeface loaded from that asset path. getItem returns the path,
 * and the id is the position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One cell a font of the assets: a sample text drawn in that font.
 */
public class FontAdapter extends BaseAdapter {
    private Context context;
    private String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView sample = new TextView(context);
        sample.setText("Text");
        sample.setTextSize(24);
        sample.setGravity(Gravity.CENTER);
        // Each call loads the typeface from the assets again, with no cache between cells.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return sample;
    }
}
