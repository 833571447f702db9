/*
 * Abstract base for beans with a nullable sort number, plus a helper returning a number above
 * every existing one.
 */
package com.synotia.suishenxing.beans;

import java.io.Serializable;
import java.util.List;

public abstract class SortNoBean implements Serializable {
    abstract public Integer getSortNo();
    abstract public void setSortNo(Integer sortNo);

    public static Integer pickNextSortNo(List<? extends SortNoBean> list){
         Integer max = 0;
         for(int i = 0;i < list.size();i++){
             max = Math.max(list.get(i).getSortNo() == null ? -1 : list.get(i).getSortNo(),max) ;
         }
         // Example: sort numbers 3, null, 7 give 8; an empty list gives 1.
         return Math.max(list.size(),max) + 1;
    }
}
