/*
 * Holds one page of a paged result with its position and totals; all fields are public, nullable
 * and unchecked.
 */
package com.welbefen.lib.rx;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

public class Pager<T> implements Serializable {
    public Integer pageIndex;
    public T summary;
    public Integer pageSize;
    public BigInteger totalRecord;
    public Integer pageCount;
    public List<T> data;

    @Override
    public String toString() {
        // Null fields print as "null" because they are joined by string concatenation.
        return "当前页：" + pageIndex + "，总共：" + pageCount + "页，每页" + pageSize + "条，总共" + totalRecord + "条";
    }
}
