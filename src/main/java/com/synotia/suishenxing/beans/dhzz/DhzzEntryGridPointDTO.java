/*
 * Extends the grid-point record with a disaster body and a household list, and fills it from the
 * DhzzC5, C6, C7, C8, C10, C11 and C12 DTOs. Each paste overload first copies the source's
 * non-null properties onto this object, skipping identity and audit fields and mapping
 * riskEvaluation to riskLevel. It then merges the source's disasterBody into this object's own,
 * creating that body first if it is absent. Finally it replaces the household list with fresh
 * household beans whose mapid and parentId are cleared. mock instead builds a sample instance by
 * walking every field of the class hierarchy.
 */
package com.synotia.suishenxing.beans.dhzz;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DhzzEntryGridPointDTO extends DhzzEntryGridPointPO {

    /**
     * Package-private, so the paste methods read it directly as from.disasterBody on the other
     * DTOs; after any paste call it is never null here.
     */
    DhzzC13DTO disasterBody;

    /**
     * After a paste whose source has a disasterBody, this holds the same list object as
     * disasterBody.householdList.
     */
    private List<DhzzHouseholdDTO> householdList;


    /**
     * Collects declared fields from this class upward through every superclass, subclass fields
     * first, and hands each to DhzzCommon.setDefaultValueIfNull together with its position in that
     * combined list.
     */
    public static DhzzEntryGridPointDTO mock() {
        DhzzEntryGridPointDTO po = new DhzzEntryGridPointDTO();

        Class<?> clazz = DhzzEntryGridPointDTO.class;

        //这里遍历所有父类，得到所有的所有字段
        List<Field> fieldList = new ArrayList<>();
        // The walk ends after java.lang.Object, whose getSuperclass() returns null;
        // getDeclaredFields includes private and static fields at every level.
        while (clazz != null) {
            fieldList.addAll(new ArrayList<>(Arrays.asList(clazz.getDeclaredFields())));
            clazz = clazz.getSuperclass();
        }

        // The default is chosen by name suffix and Date is tested first: a field named
        // "updateDate" gets DateUtils.currentDate(), "createTime" gets DateUtils.currentTime(),
        // and "address" gets null.
        for (int i = 0; i < fieldList.size(); i++) {
            if (fieldList.get(i).getName().endsWith("Date")) {
                DhzzCommon.setDefaultValueIfNull(po, fieldList.get(i), i, DateUtils.currentDate());
            } else if (fieldList.get(i).getName().endsWith("Time")) {
                DhzzCommon.setDefaultValueIfNull(po, fieldList.get(i), i, DateUtils.currentTime());
            } else {
                DhzzCommon.setDefaultValueIfNull(po, fieldList.get(i), i, null);
            }
        }

        return po;
    }


    /**
     * ignoreNullValue keeps this object's value wherever the source property is null, and
     * ignoreError skips properties that fail to convert instead of aborting the copy. The ignored
     * names keep this record's own id, project, note-taker, audit and create/update stamps, so
     * only content fields move over.
     */
    public void paste(DhzzC5DTO from) {
        BeanUtil.copyProperties(from, this, CopyOptions
                .create()
                .ignoreNullValue().ignoreError()
                .setFieldMapping(new HashMap<String, String>(){
                    {
                        // The source's riskEvaluation is written into this object's riskLevel
                        // property.
                        this.put("riskEvaluation","riskLevel");
                    }
                })
                .setIgnoreProperties("mapid", "projectId", "projectName",
                        "noteTaker", "auditName", "projectLeaderName", "bizDate",
                        "createTime", "createUserId", "createUserName",
                        "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime")
        );

        // The body is created even when the source has none, so callers can read getDisasterBody()
        // without a null check after pasting.
        if (this.disasterBody == null)
            this.disasterBody = new DhzzC13DTO();
        // Despite its name, this holds the source's body, which is copied from, not into.
        DhzzC13DTO to = from.disasterBody;

        // With no source body, the existing disasterBody and householdList are left untouched.
        if (to != null) {
            BeanUtil.copyProperties(to, this.disasterBody, CopyOptions
                    .create().ignoreNullValue().ignoreError()
                    .setIgnoreProperties("mapid", "parentId")
            );

            // Read after the copy, so it picks up whatever list disasterBody now holds. That list
            // is replaced by one holding copies of its households, and the field shares it.
            this.householdList = this.disasterBody.householdList = copyHouseholds(this.disasterBody.householdList);
            // Because ignoreNullValue applies above, a source body with a null household list
            // leaves the old list in place, which is then copied and stripped of ids anyway: an
            // existing list [A, B] becomes two new beans with null mapid and parentId.
            if (householdList != null) {
                for (DhzzHouseholdDTO dto : householdList) {
                    dto.setMapid(null);
                    dto.setParentId(null);
                }
            }
        }
    }

    /**
     * Same steps as the DhzzC5DTO overload, applied to a DhzzC6DTO source.
     */
    public void paste(DhzzC6DTO from) {
        BeanUtil.copyProperties(from, this, CopyOptions
                .create()
                .ignoreNullValue().ignoreError()
                .setFieldMapping(new HashMap<String, String>(){
                    {
                        this.put("riskEvaluation","riskLevel");
                    }
                })
                .setIgnoreProperties("mapid", "projectId", "projectName",
                        "noteTaker", "auditName", "projectLeaderName", "bizDate",
                        "createTime", "createUserId", "createUserName",
                        "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime")
        );

        if (this.disasterBody == null)
            this.disasterBody = new DhzzC13DTO();
        DhzzC13DTO to = from.disasterBody;

        if (to != null) {
            BeanUtil.copyProperties(to, this.disasterBody, CopyOptions
                    .create().ignoreNullValue().ignoreError()
                    .setIgnoreProperties("mapid", "parentId")
            );

            this.householdList = this.disasterBody.householdList = copyHouseholds(this.disasterBody.householdList);
            if (householdList != null) {
                for (DhzzHouseholdDTO dto : householdList) {
                    dto.setMapid(null);
                    dto.setParentId(null);
                }
            }
        }
    }

    /**
     * Same steps as the DhzzC5DTO overload, applied to a DhzzC7DTO source.
     */
    public void paste(DhzzC7DTO from) {
        BeanUtil.copyProperties(from, this, CopyOptions
                .create()
                .ignoreNullValue().ignoreError()
                .setFieldMapping(new HashMap<String, String>(){
                    {
                        this.put("riskEvaluation","riskLevel");
                    }
                })
                .setIgnoreProperties("mapid", "projectId", "projectName",
                        "noteTaker", "auditName", "projectLeaderName", "bizDate",
                        "createTime", "createUserId", "createUserName",
                        "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime")
        );

        if (this.disasterBody == null)
            this.disasterBody = new DhzzC13DTO();
        DhzzC13DTO to = from.disasterBody;

        if (to != null) {
            BeanUtil.copyProperties(to, this.disasterBody, CopyOptions
                    .create().ignoreNullValue().ignoreError()
                    .setIgnoreProperties("mapid", "parentId")
            );

            this.householdList = this.disasterBody.householdList = copyHouseholds(this.disasterBody.householdList);
            if (householdList != null) {
                for (DhzzHouseholdDTO dto : householdList) {
                    dto.setMapid(null);
                    dto.setParentId(null);
                }
            }
        }
    }

    /**
     * Same steps as the DhzzC5DTO overload, applied to a DhzzC8DTO source.
     */
    public void paste(DhzzC8DTO from) {
        BeanUtil.copyProperties(from, this, CopyOptions
                .create()
                .ignoreNullValue().ignoreError()
                .setFieldMapping(new HashMap<String, String>(){
                    {
                        this.put("riskEvaluation","riskLevel");
                    }
                })
                .setIgnoreProperties("mapid", "projectId", "projectName",
                        "noteTaker", "auditName", "projectLeaderName", "bizDate",
                        "createTime", "createUserId", "createUserName",
                        "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime")
        );

        if (this.disasterBody == null)
            this.disasterBody = new DhzzC13DTO();
        DhzzC13DTO to = from.disasterBody;

        if (to != null) {
            BeanUtil.copyProperties(to, this.disasterBody, CopyOptions
                    .create().ignoreNullValue().ignoreError()
                    .setIgnoreProperties("mapid", "parentId")
            );

            this.householdList = this.disasterBody.householdList = copyHouseholds(this.disasterBody.householdList);
            if (householdList != null) {
                for (DhzzHouseholdDTO dto : householdList) {
                    dto.setMapid(null);
                    dto.setParentId(null);
                }
            }
        }
    }

    /**
     * Same steps as the DhzzC5DTO overload, applied to a DhzzC10DTO source.
     */
    public void paste(DhzzC10DTO from) {
        BeanUtil.copyProperties(from, this, CopyOptions
                .create()
                .ignoreNullValue().ignoreError()
                .setFieldMapping(new HashMap<String, String>(){
                    {
                        this.put("riskEvaluation","riskLevel");
                    }
                })
                .setIgnoreProperties("mapid", "projectId", "projectName",
                        "noteTaker", "auditName", "projectLeaderName", "bizDate",
                        "createTime", "createUserId", "createUserName",
                        "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime")
        );

        if (this.disasterBody == null)
            this.disasterBody = new DhzzC13DTO();
        DhzzC13DTO to = from.disasterBody;

        if (to != null) {
            BeanUtil.copyProperties(to, this.disasterBody, CopyOptions
                    .create().ignoreNullValue().ignoreError()
                    .setIgnoreProperties("mapid", "parentId")
            );

            this.householdList = this.disasterBody.householdList = copyHouseholds(this.disasterBody.householdList);
            if (householdList != null) {
                for (DhzzHouseholdDTO dto : householdList) {
                    dto.setMapid(null);
                    dto.setParentId(null);
                }
            }
        }
    }

    /**
     * Same steps as the DhzzC5DTO overload, applied to a DhzzC11DTO source.
     */
    public void paste(DhzzC11DTO from) {
        BeanUtil.copyProperties(from, this, CopyOptions
                .create()
                .ignoreNullValue().ignoreError()
                .setFieldMapping(new HashMap<String, String>(){
                    {
                        this.put("riskEvaluation","riskLevel");
                    }
                })
                .setIgnoreProperties("mapid", "projectId", "projectName",
                        "noteTaker", "auditName", "projectLeaderName", "bizDate",
                        "createTime", "createUserId", "createUserName",
                        "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime")
        );

        if (this.disasterBody == null)
            this.disasterBody = new DhzzC13DTO();
        DhzzC13DTO to = from.disasterBody;

        if (to != null) {
            BeanUtil.copyProperties(to, this.disasterBody, CopyOptions
                    .create().ignoreNullValue().ignoreError()
                    .setIgnoreProperties("mapid", "parentId")
            );

            this.householdList = this.disasterBody.householdList = copyHouseholds(this.disasterBody.householdList);
            if (householdList != null) {
                for (DhzzHouseholdDTO dto : householdList) {
                    dto.setMapid(null);
                    dto.setParentId(null);
                }
            }
        }
    }

    /**
     * Same steps as the DhzzC5DTO overload, applied to a DhzzC12DTO source.
     */
    public void paste(DhzzC12DTO from) {
        BeanUtil.copyProperties(from, this, CopyOptions
                .create()
                .ignoreNullValue().ignoreError()
                .setFieldMapping(new HashMap<String, String>(){
                    {
                        this.put("riskEvaluation","riskLevel");
                    }
                })
                .setIgnoreProperties("mapid", "projectId", "projectName",
                        "noteTaker", "auditName", "projectLeaderName", "bizDate",
                        "createTime", "createUserId", "createUserName",
                        "lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime")
        );

        if (this.disasterBody == null)
            this.disasterBody = new DhzzC13DTO();
        DhzzC13DTO to = from.disasterBody;

        if (to != null) {
            BeanUtil.copyProperties(to, this.disasterBody, CopyOptions
                    .create().ignoreNullValue().ignoreError()
                    .setIgnoreProperties("mapid", "parentId")
            );

            this.householdList = this.disasterBody.householdList = copyHouseholds(this.disasterBody.householdList);
            if (householdList != null) {
                for (DhzzHouseholdDTO dto : householdList) {
                    dto.setMapid(null);
                    dto.setParentId(null);
                }
            }
        }
    }

    /**
     * Returns null for null input and a new list of the same length otherwise, so clearing ids on
     * the result never touches the source's household objects.
     */
    private static List<DhzzHouseholdDTO> copyHouseholds(List<DhzzHouseholdDTO> list) {
        if (list == null)
            return null;
        List<DhzzHouseholdDTO> copies = new ArrayList<>(list.size());
        for (DhzzHouseholdDTO dto : list) {
            // BeanUtil.toBean builds a new DhzzHouseholdDTO and copies the properties of dto onto
            // it.
            copies.add(BeanUtil.toBean(dto, DhzzHouseholdDTO.class));
        }
        return copies;
    }

    public DhzzC13DTO getDisasterBody() {
        return disasterBody;
    }

    public List<DhzzHouseholdDTO> getHouseholdList() {
        return householdList;
    }

    public void setDisasterBody(DhzzC13DTO disasterBody) {
        this.disasterBody = disasterBody;
    }

    public void setHouseholdList(List<DhzzHouseholdDTO> householdList) {
        this.householdList = householdList;
    }
}
