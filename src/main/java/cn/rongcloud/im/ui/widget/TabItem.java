package cn.rongcloud.im.ui.widget;

/**
 * One bottom tab: its index, label and icons.
 */
public class TabItem {
    public int id;
    public String text;
    public AnimationDrawableBean animationDrawable;

    /** The tab's resting icon and the animation list shown when it is selected. */
    public static class AnimationDrawableBean {
        public final int drawableId;
        public final int animationDrawableId;

        public AnimationDrawableBean(int drawableId, int animationDrawableId) {
            this.drawableId = drawableId;
            this.animationDrawableId = animationDrawableId;
        }
    }
}
