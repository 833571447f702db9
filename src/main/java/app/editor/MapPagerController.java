/*
 * Adds and removes page-change listeners on a MapViewPager, so other code can follow page changes.
 */
package app.editor;

import com.synotia.suishenxing.view.MapViewPager;

public interface MapPagerController {

    void addPageListener(MapViewPager.PageChangeListener aListener);

    void removePageListener(MapViewPager.PageChangeListener aListener);
}
