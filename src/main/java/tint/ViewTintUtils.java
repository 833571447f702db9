/*
 * Tints an ImageView's image, or any other view's background, with the colour from a resource, as
 * a single-colour ColorStateList for every state.
 */
package tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a view's icon (or its background) with a colour resource.
 */
public class ViewTintUtils {

    public static void applyTint(Context context, View view, int colorRes) {
        ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(context, colorRes));
        Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        if (drawable == null) {
            return;
        }
        // mutate gives this view its own drawable state, so other views that share the resource
        // keep their colour. The wrapped drawable is set back on the view because wrap may return
        // a new object.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(drawable, tint);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
