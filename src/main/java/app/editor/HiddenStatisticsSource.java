/*
 * Loads a HiddenStatistics for a string key and gives the source's id.
 */
package app.editor;

import com.synotia.suishenxing.beans.HiddenStatistics;

public interface HiddenStatisticsSource {

    HiddenStatistics loadHiddenStatistics(String key);

    String getId();
}
