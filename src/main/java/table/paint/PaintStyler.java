/*
 * One apply method that writes a style's settings into a given Paint.
 */
package table.paint;

import android.graphics.Paint;

public interface PaintStyler {

    void apply(Paint paint);

}
