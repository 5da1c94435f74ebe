// Stand-in for an ad network's banner: an empty view where the banner would show.
package ads;

import android.content.Context;
import android.view.View;

public class BannerView extends View {

    public BannerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // no ad arrives here, so the banner takes no room
        setMeasuredDimension(0, 0);
    }
}
