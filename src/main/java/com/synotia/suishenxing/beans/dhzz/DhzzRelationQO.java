/*
 * Query object for links between two objects: on top of the state inherited from PagingQO, it
 * holds a class code and an id for the source and for the target. Callers either set the four
 * fields directly, or pass a DTO instance to setSource or setTarget. Those methods turn the DTO's
 * runtime type into a short code such as "C3" and store the id alongside it. clone gives a shallow
 * copy, so a query can be varied without changing the original.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.synotia.suishenxing.beans.PagingQO;

/**
 * 名称：关联表<br>
 * 描述：<br>
 */
public class DhzzRelationQO extends PagingQO implements Cloneable{
    String sourceClass;
    String sourceObjectId;
    String targetClass;
    String targetObjectId;

    @Override
    public Object clone() throws CloneNotSupportedException {
        DhzzRelationQO result=null;
        try{
            result=(DhzzRelationQO) super.clone();
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Checks source against the listed DTO types in order and stores the code of the first match.
     * For example, setSource(aDhzzC3DTO, "42") leaves sourceClass "C3" and sourceObjectId "42". If
     * source is null or matches none of the types, sourceClass keeps whatever it held before,
     * while sourceObjectId is still replaced.
     */
    public void setSource(Object source,String id){
        if(source instanceof DhzzC1DTO){
            this.sourceClass="C1";
        }else if(source instanceof DhzzC2DTO){
            this.sourceClass="C2";
        }else if(source instanceof DhzzC3DTO){
            this.sourceClass="C3";
        }else if(source instanceof DhzzC4DTO){
            this.sourceClass="C4";
        }else if(source instanceof DhzzC5DTO){
            this.sourceClass="C5";
        }else if(source instanceof DhzzC6DTO){
            this.sourceClass="C6";
        }else if(source instanceof DhzzC7DTO){
            this.sourceClass="C7";
        }else if(source instanceof DhzzC8DTO){
            this.sourceClass="C8";
        }else if(source instanceof DhzzC10DTO){
            this.sourceClass="C10";
        }else if(source instanceof DhzzC11DTO){
            this.sourceClass="C11";
        }else if(source instanceof DhzzC12DTO){
            this.sourceClass="C12";
        }else if(source instanceof DhzzC13DTO){
            this.sourceClass="C13";
        }
        this.sourceObjectId=id;
    }

    /**
     * Mirrors setSource for the target side, with the same codes and the same result when nothing
     * matches: targetClass stays as it was and targetObjectId is overwritten.
     */
    public void setTarget(Object target,String id){
        if(target instanceof DhzzC1DTO){
            this.targetClass="C1";
        }else if(target instanceof DhzzC2DTO){
            this.targetClass="C2";
        }else if(target instanceof DhzzC3DTO){
            this.targetClass="C3";
        }else if(target instanceof DhzzC4DTO){
            this.targetClass="C4";
        }else if(target instanceof DhzzC5DTO){
            this.targetClass="C5";
        }else if(target instanceof DhzzC6DTO){
            this.targetClass="C6";
        }else if(target instanceof DhzzC7DTO){
            this.targetClass="C7";
        }else if(target instanceof DhzzC8DTO){
            this.targetClass="C8";
        }else if(target instanceof DhzzC10DTO){
            this.targetClass="C10";
        }else if(target instanceof DhzzC11DTO){
            this.targetClass="C11";
        }else if(target instanceof DhzzC12DTO){
            this.targetClass="C12";
        }else if(target instanceof DhzzC13DTO){
            this.targetClass="C13";
        }
        this.targetObjectId=id;
    }

    public String getSourceClass() {
        return sourceClass;
    }

    public String getSourceObjectId() {
        return sourceObjectId;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public String getTargetObjectId() {
        return targetObjectId;
    }

    public void setSourceClass(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    public void setSourceObjectId(String sourceObjectId) {
        this.sourceObjectId = sourceObjectId;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public void setTargetObjectId(String targetObjectId) {
        this.targetObjectId = targetObjectId;
    }
}
