// Stand-in for colorpicker's popup builder (top.defaults:colorpicker, not served): a dialog with
// red, green and blue sliders and a swatch, starting at the initial colour; the confirm button
// hands the colour to the observer. The display switches keep the caller's choices.
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerPopup {
    private final Context context;
    private int color = Color.WHITE;
    private String okText = "OK";
    private String cancelText = "Cancel";
    /**
     * These four flags are stored but never read, so no alpha or brightness slider, indicator or
     * value text appears, though the library's popup shows them when enabled.
     */
    boolean enableBrightness, enableAlpha, showIndicator, showValue;

    public ColorPickerPopup(Context context) {
        this.context = context;
    }

    public ColorPickerPopup initialColor(int initialColor) {
        color = initialColor;
        return this;
    }

    public ColorPickerPopup enableBrightness(boolean value) {
        enableBrightness = value;
        return this;
    }

    public ColorPickerPopup enableAlpha(boolean value) {
        enableAlpha = value;
        return this;
    }

    public ColorPickerPopup okTitle(String text) {
        okText = text;
        return this;
    }

    public ColorPickerPopup cancelTitle(String text) {
        cancelText = text;
        return this;
    }

    public ColorPickerPopup showIndicator(boolean value) {
        showIndicator = value;
        return this;
    }

    public ColorPickerPopup showValue(boolean value) {
        showValue = value;
        return this;
    }

    public ColorPickerPopup build() {
        return this;
    }

    /**
     * The anchor is ignored, and Color.rgb makes every picked colour fully opaque, which drops any
     * alpha in the initial colour.
     */
    public void show(View anchor, ColorObserver observer) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        View swatch = new View(context);
        swatch.setBackgroundColor(color);
        box.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            final int channel = i;
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress(rgb[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    rgb[channel] = progress;
                    swatch.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            box.addView(bar);
        }
        new AlertDialog.Builder(context)
                .setView(box)
                .setPositiveButton(okText, (d, w) -> observer.onColorPicked(Color.rgb(rgb[0], rgb[1], rgb[2])))
                .setNegativeButton(cancelText, null)
                .show();
    }
}
