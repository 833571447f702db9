/*
 * Adds a single name filter to the query state inherited from PagingQO, and its shallow clone lets
 * one query be copied and changed without touching the other's name.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * 名称：项目<br>
 * 描述：<br>
 */
public class DhzzProjectQO extends PagingQO implements Cloneable{
    String name;

    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzProjectQO result=null;
        try{
            result=(DhzzProjectQO) super.clone();
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
