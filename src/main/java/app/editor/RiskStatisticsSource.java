/*
 * Loads a RiskStatistics for a string key and gives the source's id.
 */
package app.editor;

import com.synotia.suishenxing.beans.RiskStatistics;

public interface RiskStatisticsSource {

    RiskStatistics loadRiskStatistics(String key);

    String getId();
}
