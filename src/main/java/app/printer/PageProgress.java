/*
 * Tracks one page of a print job: its index, the copies requested and the copies still due, with
 * the printed count derived as quantity minus remain. Printing code counts copies down one ack at
 * a time or sets the printed count directly, and uses isFinished to decide when to stop waiting.
 */
package app.printer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 页码与张数
 * 由实体打印机回调打印的页码
 */
public class PageProgress {

    public final int pageIndex; //客户传进来的页码
    public int status = 0;
    public int quantity; //客户传进来的张数
    public int remain; //剩余张数
    public Object payload;
    public byte[] data = null;

    public PageProgress(int pageIndex, Object payload, int quantity) {
        this.pageIndex = pageIndex;
        this.payload = payload;
        this.quantity = quantity;
        this.remain = quantity;
    }

    public void decrementRemain() {
        // Clamped at zero, so extra acks after the last copy cannot push remain negative; quantity
        // 3 goes 2, 1, 0, 0.
        this.remain = Math.max(0, this.remain - 1);
    }

    public void setPrintedCount(int printedCount) {
        // A printedCount above quantity makes remain negative, which isFinished still treats as
        // done.
        this.remain = this.quantity - printedCount;
        PrintLog.logDebug(PageProgress.class.getSimpleName(), "setQuantityProgress", "remain:" + remain);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof PageProgress))
            return false;

        PageProgress that = (PageProgress) obj;
        // Equality uses pageIndex and quantity only; remain, status and payload are ignored, so a
        // page compares equal however far it has printed.
        return this.pageIndex == that.pageIndex && this.quantity == that.quantity;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPrintedCount() {
        return this.quantity - this.remain;
    }

    public boolean isFinished() {
        return this.remain <= 0;
    }

    @Override
    public int hashCode() {
        // Hashes pageIndex alone, which matches equals because equal objects share pageIndex.
        return pageIndex;
    }

    @NonNull
    @Override
    public String toString() {
        return "pageIndex: " + pageIndex + ","
                + "quantity: " + quantity + ","
                + "remain: " + remain;
    }
}
