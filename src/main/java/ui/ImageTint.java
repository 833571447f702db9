package ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Shows a drawable in an image view, tinted by a colour state list so it follows the view's
 * pressed and enabled states.
 */
public class ImageTint {

    public static void tint(Context context, ImageView view, int drawableRes, int colorStateListRes, PorterDuff.Mode mode) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(context, colorStateListRes));
        DrawableCompat.setTintMode(drawable, mode);
        view.setImageDrawable(drawable);
    }
}
