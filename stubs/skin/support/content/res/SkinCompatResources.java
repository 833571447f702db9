// Stand-in for skin-support's SkinCompatResources (skin.support:skin-support, not served). The app
// loads no skin package, so the default skin is always in use and resources come from the app.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SkinCompatResources {

    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultSkin() {
        return true;
    }

    public Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
