/*
 * Wraps one ImageView in a frame with 3 pixels of padding, draws a cyan border while the sticker
 * is selected, and moves the sticker by translation as a finger drags it. Each new instance
 * overwrites the static stickerImage, so a caller fills it right after construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A sticker laid on the photo. stickerImage is the image view of the newest sticker, for its
 * caller to fill. The sticker shows a border while selected and follows one finger.
 */
public class StickerView extends FrameLayout {

    public static ImageView stickerImage;

    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        stickerImage = new ImageView(context);
        addView(stickerImage);
        setPadding(3, 3, 3, 3);
        showBorder();
    }

    private void showBorder() {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(3, Color.CYAN);
        setBackground(border);
    }

    public void hideBorder() {
        setBackground(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            showBorder();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw screen coordinates are used because the view itself moves. A down at (10, 10)
            // followed by a move to (60, 40) adds 50 and 30 to the translation.
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // Storing the position on every event, the down included, makes the first move measure
        // from where the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        super.onTouchEvent(event);
        // Returning true claims the gesture, so the move and up events keep coming.
        return true;
    }
}
