package com.synotia.suishenxing.beans.dhzz;

import lombok.Getter;
import lombok.Setter;

/**
 * DhzzC6DTO reads these fields. A null volume rates as 小型, and a null riskPeople or riskProperty
 * counts as 0. riskActivity and riskHarmfulness must be exactly 极高, 高, 中 or 低, or the risk
 * evaluation is empty. When pasting, mapid and projectId are not copied, but time is.
 */
@Getter
@Setter
public class DhzzC6PO extends DhzzCommon {
    /**自动编号*/
    String autoNo;
    /**编号*/
    String number;
    /**名称*/
    String name;
    /**类型*/
    String type;
    /**灾害等级*/
    String disasterGrade;
    /**地质点类型*/
    String dzPointType;
    /**台账编号*/
    String mapid;
    /**所属项目*/
    String projectId;
    /**调查时间*/
    String time;

    /**测绘点*/
    String mappingPoint;
    /**勘探点*/
    String explorationPoint;
    /**遥感点*/
    String remoteSensePoint;
    /**平面形态*/
    String planeShape;
    /**纵剖面形态*/
    String profileShape;
    /**地质灾害面积*/
    Double area;
    /**地质灾害厚度*/
    Double avgThickness;
    /*地质灾害体积*/
    Double volume;
    /**长度*/
    Double length;
    Double backDistance;
    Double frontDistance;
    /**宽度*/
    Double width;
    /**稳定性分析*/
    String stabilityAnalysis;
    /**风险等级*/
    String riskGrade;
    /**草图*/
    String sketch;
    /**地质环境条件*/
    String geoEnvCondition;
    /**受灾程度*/
    String damageLevel;
    /**扩展类型*/
    String extendType;
    /**稳定性*/
    String stability;
    /**发展程度*/
    String level;
    /**地形地貌*/
    String surfaceType;
    /**变形形迹*/
    String structure;
    /**坡度*/
    Integer gradient;
    /**遇难人员*/
    Integer deathToll;
    /**受威胁人员*/
    Integer riskPeople;
    /**受威胁资产*/
    Double riskProperty;
    /**造成经济损失*/
    Double directLoss;
    /**影响因素*/
    String factor;
    /**结构类型*/
    String structureType;
    /**主要特征*/
    String feature;
    /**岩土类型*/
    String lithology;
    /**发育年代*/
    String landslideAge;
    /**滑动方向*/
    Integer slideDirection;
    /**地质灾害状态*/
    String status;
    /**防治措施*/
    String preventionMeasure;
    /**防治建议*/
    String preventionSuggest;
    /**防治类型*/
    String preventionType;
    /**灾害风险评估*/
    String riskEvaluation;
    /**灾害风险危害性*/
    String riskHarmfulness;
    /**灾害隐患活动性*/
    String riskActivity;
    String preventionPoint;
}
