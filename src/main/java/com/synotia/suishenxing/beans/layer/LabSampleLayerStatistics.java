/*
 * Holds per-status sample counts and prints five of them as a summary line. The getters and
 * setters only copy ints, and the fields are package-private, so classes in this package can also
 * set them directly.
 */
package com.synotia.suishenxing.beans.layer;

import java.io.Serializable;

public class LabSampleLayerStatistics implements Serializable {
    int status6;//已开样

    public int getSY() {
        return SY;
    }

    public int getStatus2() {
        return status2;
    }

    public int getStatus3() {
        return status3;
    }

    public int getStatus4() {
        return status4;
    }

    public int getStatus5() {
        return status5;
    }

    public int getStatus6() {
        return status6;
    }

    public int getTF() {
        return TF;
    }

    public int getTS() {
        return TS;
    }

    public int getYH() {
        return YH;
    }

    public void setSY(int SY) {
        this.SY = SY;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public void setStatus3(int status3) {
        this.status3 = status3;
    }

    public void setStatus4(int status4) {
        this.status4 = status4;
    }

    public void setStatus5(int status5) {
        this.status5 = status5;
    }

    public void setStatus6(int status6) {
        this.status6 = status6;
    }

    public void setTF(int TF) {
        this.TF = TF;
    }

    public void setTS(int TS) {
        this.TS = TS;
    }

    public void setYH(int YH) {
        this.YH = YH;
    }

    int status2;//样品送出
    int status3;//样品送达
    int status4;//已出报告
    int status5;//已废样
    /**
     * TF, TS, YH and SY are kept like the other counts but are left out of toString.
     */
    int TF;
    int TS;
    int YH;
    int SY;

    @Override
    public String toString() {
        // Arguments follow the label order, not the field numbers: status6 fills the third label
        // and status4 the last. For example, status2 to status6 holding 2, 3, 4, 5, 6 print as 2,
        // 3, 6, 5, 4.
        return String.format("样品送出：%d件，样品送达：%d件，已开样：%d件，已废样：%d件，已出报告：%d件"
                ,status2,status3,status6,status5,status4);
    }

}
