/*
 * Backs the sticker strip from an array of drawable ids. Each cell is a new image of one id, and
 * getItem returns the id itself, so a clicked position maps straight onto the array.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One cell a sticker image of the given drawable ids.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private int[] stickerIds;

    public StickerAdapter(Context context, int[] stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    @Override
    public int getCount() {
        return stickerIds.length;
    }

    @Override
    public Object getItem(int position) {
        return stickerIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView sticker = new ImageView(context);
        sticker.setImageResource(stickerIds[position]);
        // These are Gallery.LayoutParams because the cells go into a Gallery, and 80 is in raw
        // pixels, not dp.
        sticker.setLayoutParams(new Gallery.LayoutParams(80, 80));
        return sticker;
    }
}
