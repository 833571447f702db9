// Stand-in for colorpicker's popup builder (top.defaults:colorpicker, not served; the caller uses
// the minified names): a dialog with red, green and blue sliders and a swatch, starting at the
// initial colour; the confirm button hands the colour to the observer. n = initial colour,
// o/k = confirm/cancel texts, m/l/q/r = the caller's display switches (kept), j() = build,
// g(anchor, observer) = show.
package top.defaults.colorpicker.e_2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class d_2 {
    private final Context context;
    private int color = Color.WHITE;
    private String okText = "OK";
    private String cancelText = "Cancel";
    boolean enableBrightness, enableAlpha, showIndicator, showValue;

    public d_2(Context context) {
        this.context = context;
    }

    public d_2 n(int initialColor) {
        color = initialColor;
        return this;
    }

    public d_2 m(boolean value) {
        enableBrightness = value;
        return this;
    }

    public d_2 l(boolean value) {
        enableAlpha = value;
        return this;
    }

    public d_2 o(String text) {
        okText = text;
        return this;
    }

    public d_2 k(String text) {
        cancelText = text;
        return this;
    }

    public d_2 q(boolean value) {
        showIndicator = value;
        return this;
    }

    public d_2 r(boolean value) {
        showValue = value;
        return this;
    }

    public d_2 j() {
        return this;
    }

    public void g(View anchor, e_3 observer) {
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
                .setPositiveButton(okText, (d, w) -> observer.b(Color.rgb(rgb[0], rgb[1], rgb[2])))
                .setNegativeButton(cancelText, null)
                .show();
    }
}
