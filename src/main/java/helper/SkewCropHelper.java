package helper;

/**
 * What the skew-crop fragments need from their host activity: its toolbar icons and tint, the
 * step to the result page, and reporting a failure.
 */
public interface SkewCropHelper {
    int getCropDrawable();

    int getRotateDrawable();

    int getDoneDrawable();

    int getUndoDrawable();

    int getToolbarWidgetColor();

    void showResultFragment();

    void setResultError(Throwable throwable);
}
