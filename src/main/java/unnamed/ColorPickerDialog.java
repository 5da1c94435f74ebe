/*
 * Builds an AlertDialog whose view is a preview strip above three bars, one for each colour
 * channel. Each bar edits its own 8 bits of the shared color field and repaints the preview, and
 * the alpha bits are never touched. OK hands the current colour to the listener. Cancel cancels
 * the dialog, so both Cancel and back end in onCancel. Call show() after construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Lets the user mix a colour from red, green and blue bars, starting from the given colour. OK
 * calls onColorSelected, Cancel or back calls onCancel.
 */
public class ColorPickerDialog {

    public interface ColorPickerListener {
        void onCancel(ColorPickerDialog dialog);

        void onColorSelected(ColorPickerDialog dialog, int color);
    }

    private AlertDialog dialog;
    private int color;

    public ColorPickerDialog(Context context, int initialColor, final ColorPickerListener listener) {
        color = initialColor;
        final View preview = new View(context);
        preview.setBackgroundColor(color);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
        // one bar each for the red, green and blue bits of the colour
        for (final int shift : new int[]{16, 8, 0}) {
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            // This is set before the listener is attached, so the start value is not written back
            // into color. For white, the red bar starts at (0xffffffff >> 16) & 0xff = 255.
            bar.setProgress((color >> shift) & 0xff);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clears only this bar's byte, then puts the new value there. For example,
                    // white with the red bar at 0 turns 0xffffffff into 0xff00ffff, which is cyan.
                    color = (color & ~(0xff << shift)) | (progress << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onColorSelected(ColorPickerDialog.this, color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Cancelling rather than dismissing sends Cancel through the cancel
                        // listener, so it and back both reach onCancel.
                        d.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
