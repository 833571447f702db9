package com.synotia.suishenxing.beans;

import com.synotia.suishenxing.beans.daily.DailyReportPO;

/**
 * One filed daily report as listed by uq/daily/report/list.
 */
public class ReportItem extends DailyReportPO {
}
