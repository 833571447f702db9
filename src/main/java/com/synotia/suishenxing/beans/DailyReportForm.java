/*
 * Adds a required-field check to the daily report fields it inherits, and reports every empty one
 * in a single message.
 */
package com.synotia.suishenxing.beans;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.synotia.suishenxing.beans.daily.DailyReportDTO;

public class DailyReportForm extends DailyReportDTO {

    /**
     * Returns (true, "") when all six counts are filled in. Otherwise it returns false and a
     * prompt that names each empty field in the order checked. TextUtils.isEmpty treats both null
     * and "" as empty.
     */
    public Pair<Boolean, String> valid() {
        Pair<Boolean, String> pair = new Pair<>(true, "");
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(otherRideNum)) {
            sb.append("车次、");
        }
        if (TextUtils.isEmpty(otherPersonNum)) {
            sb.append("人次、");
        }
        if (TextUtils.isEmpty(msgNum)) {
            sb.append("预警短信数、");
        }
        if (TextUtils.isEmpty(watchmanNum)) {
            sb.append("值守人员数、");
        }
        if (TextUtils.isEmpty(warningNum)) {
            sb.append("成功预警次数、");
        }
        if (TextUtils.isEmpty(riskAversionNum)) {
            sb.append("成功避险人数、");
        }
        // The message is "请输入" followed by each empty label plus "、". deleteCharAt removes the
        // final "、". For example, if only msgNum and warningNum are empty, the result is
        // "请输入预警短信数、成功预警次数".
        if (sb.length() > 0) {
            sb.insert(0, "请输入");
            sb.deleteCharAt(sb.length() - 1);
            pair = new Pair<>(false, sb.toString());
        }
        return pair;
    }
}
