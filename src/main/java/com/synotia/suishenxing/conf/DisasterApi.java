package com.synotia.suishenxing.conf;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;

import io.reactivex.j_2;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import q9.a_2;
import q9.k_2;
import q9.l_2;
import q9.o_2;
import q9.q_2;
import q9.r_2;
import q9.s_2;

/**
 * One method per server endpoint. Paths have no leading slash and are written relative to a base
 * such as Constants.baseUrl, which ends in one.
 */
public interface DisasterApi {
    // 灾害体列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/disaster_body/list")
    j_2<BaseResult<Pager<DhzzC13DTO>>> listDisasterBody(@a_2 RequestBody body);

    // 灾害点记录列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/general/list")
    j_2<BaseResult<Pager<DhzzC3DTO>>> listGeneral(@a_2 RequestBody body);

    // 遥感影像解译列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/remote_sense/list")
    j_2<BaseResult<Pager<DhzzC1DTO>>> listRemoteSense(@a_2 RequestBody body);

    // 崩塌列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/collapse/list")
    j_2<BaseResult<Pager<DhzzC7DTO>>> listCollapse(@a_2 RequestBody body);

    // 裂缝列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/fissure/list")
    j_2<BaseResult<Pager<DhzzC11DTO>>> listFissure(@a_2 RequestBody body);

    // 下陷列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/sink/list")
    j_2<BaseResult<Pager<DhzzC10DTO>>> listSink(@a_2 RequestBody body);

    // 滑坡列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/landslide/list")
    j_2<BaseResult<Pager<DhzzC6DTO>>> listLandslide(@a_2 RequestBody body);

    // 泥石流列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/mudrock/list")
    j_2<BaseResult<Pager<DhzzC8DTO>>> listMudrock(@a_2 RequestBody body);

    // 路线调查列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/route/list")
    j_2<BaseResult<Pager<DhzzC2DTO>>> listRoute(@a_2 RequestBody body);

    // 欠稳定斜坡列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/pre_disaster/list")
    j_2<BaseResult<Pager<DhzzC4DTO>>> listPreDisaster(@a_2 RequestBody body);

    // 地面变形监测列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/subsidence/list")
    j_2<BaseResult<Pager<DhzzC12DTO>>> listSubsidence(@a_2 RequestBody body);

    // 专项调查坡体列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/slop/list")
    j_2<BaseResult<Pager<DhzzC5DTO>>> listSlop(@a_2 RequestBody body);

    // 网格调查列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/grid/list")
    j_2<BaseResult<Pager<DhzzC14DTO>>> listGrid(@a_2 RequestBody body);

    // 灾害调查项目列表
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/project/list")
    j_2<BaseResult<Pager<DhzzProjectDTO>>> listProjects(@a_2 RequestBody body);


    // 基础项目查询
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/base/project/list")
    j_2<BaseResult<Pager<DhzzProjectDTO>>> listBaseProjects(@a_2 RequestBody body);

    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/base/project/map/list")
    j_2<BaseResult<List<MapPointInfo>>> listBaseProjectMaps();

    // 关联关系
    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/sys/relation/listBySource")
    j_2<BaseResult<Pager<DhzzRelationDTO>>> listRelationsBySource(@a_2 RequestBody body);

    //列表
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/sys/relation/listByTarget")
    j_2<BaseResult<Pager<DhzzRelationDTO>>> listRelationsByTarget(@a_2 RequestBody body);

    //新增
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/sys/relation/add")
    j_2<BaseResult<DhzzRelationDTO>> addRelation(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/sys/relation/{mapid}/delete")
    j_2<BaseResult<String>> deleteRelation(@s_2("mapid") String mapId);

//    专项调查坡体
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/slop/addAndUpdate")
    j_2<BaseResult<DhzzC5DTO>> saveSlop(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/slop/{mapid}/delete")
    j_2<BaseResult<String>> deleteSlop(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/slop/{mapid}/detail")
    j_2<BaseResult<DhzzC5DTO>> getSlopDetail(@s_2("mapid") String mapId);

    //    崩塌
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/collapse/addAndUpdate")
    j_2<BaseResult<DhzzC7DTO>> saveCollapse(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/collapse/{mapid}/delete")
    j_2<BaseResult<String>> deleteCollapse(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/collapse/{mapid}/detail")
    j_2<BaseResult<DhzzC7DTO>> getCollapseDetail(@s_2("mapid") String mapId);

    //    滑坡
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/landslide/addAndUpdate")
    j_2<BaseResult<DhzzC6DTO>> saveLandslide(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/landslide/{mapid}/delete")
    j_2<BaseResult<String>> deleteLandslide(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/landslide/{mapid}/detail")
    j_2<BaseResult<DhzzC6DTO>> getLandslideDetail(@s_2("mapid") String mapId);

    //欠稳定斜坡
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/pre_disaster/addAndUpdate")
    j_2<BaseResult<DhzzC4DTO>> savePreDisaster(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/pre_disaster/{mapid}/delete")
    j_2<BaseResult<String>> deletePreDisaster(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/pre_disaster/{mapid}/detail")
    j_2<BaseResult<DhzzC4DTO>> getPreDisasterDetail(@s_2("mapid") String mapId);

    //    裂缝
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/fissure/addAndUpdate")
    j_2<BaseResult<DhzzC11DTO>> saveFissure(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/fissure/{mapid}/delete")
    j_2<BaseResult<String>> deleteFissure(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/fissure/{mapid}/detail")
    j_2<BaseResult<DhzzC11DTO>> getFissureDetail(@s_2("mapid") String mapId);

    //    网格调查
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/grid/addAndUpdate")
    j_2<BaseResult<DhzzC14DTO>> saveGrid(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/grid/{mapid}/delete")
    j_2<BaseResult<String>> deleteGrid(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/grid/{mapid}/detail")
    j_2<BaseResult<DhzzC14DTO>> getGridDetail(@s_2("mapid") String mapId);

    //    泥石流
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/mudrock/addAndUpdate")
    j_2<BaseResult<DhzzC8DTO>> saveMudrock(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/mudrock/{mapid}/delete")
    j_2<BaseResult<String>> deleteMudrock(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/mudrock/{mapid}/detail")
    j_2<BaseResult<DhzzC8DTO>> getMudrockDetail(@s_2("mapid") String mapId);

    //    灾害体
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/disaster_body/addAndUpdate")
    j_2<BaseResult<DhzzC13DTO>> saveDisasterBody(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/disaster_body/{mapid}/delete")
    j_2<BaseResult<String>> deleteDisasterBody(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/disaster_body/{mapid}/detail")
    j_2<BaseResult<DhzzC13DTO>> getDisasterBodyDetail(@s_2("mapid") String mapId);

    //    路线调查
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/route/addAndUpdate")
    j_2<BaseResult<DhzzC2DTO>> saveRoute(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/route/{mapid}/delete")
    j_2<BaseResult<String>> deleteRoute(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/route/{mapid}/detail")
    j_2<BaseResult<DhzzC2DTO>> getRouteDetail(@s_2("mapid") String mapId);

    //    项目
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/project/addAndUpdate")
    j_2<BaseResult<DhzzProjectDTO>> saveProject(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/project/{mapid}/delete")
    j_2<BaseResult<String>> deleteProject(@s_2("mapid") String mapId);

    //    遥感影像解译
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/remote_sense/addAndUpdate")
    j_2<BaseResult<DhzzC1DTO>> saveRemoteSense(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/remote_sense/{mapid}/delete")
    j_2<BaseResult<String>> deleteRemoteSense(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/remote_sense/{mapid}/detail")
    j_2<BaseResult<DhzzC1DTO>> getRemoteSenseDetail(@s_2("mapid") String mapId);


    //    地面变形监测
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/subsidence/addAndUpdate")
    j_2<BaseResult<DhzzC12DTO>> saveSubsidence(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/subsidence/{mapid}/delete")
    j_2<BaseResult<String>> deleteSubsidence(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/subsidence/{mapid}/detail")
    j_2<BaseResult<DhzzC12DTO>> getSubsidenceDetail(@s_2("mapid") String mapId);

    //    下陷
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/sink/addAndUpdate")
    j_2<BaseResult<DhzzC10DTO>> saveSink(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/sink/{mapid}/delete")
    j_2<BaseResult<String>> deleteSink(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/sink/{mapid}/detail")
    j_2<BaseResult<DhzzC10DTO>> getSinkDetail(@s_2("mapid") String mapId);

    //    灾害地质点记录
    //新增和修改
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/general/addAndUpdate")
    j_2<BaseResult<DhzzC3DTO>> saveGeneral(@a_2 RequestBody body);

    //删除
    @k_2({"Content-Type: application/json", "Accept: application/json"})
    @o_2("sz/dc/general/{mapid}/delete")
    j_2<BaseResult<String>> deleteGeneral(@s_2("mapid") String mapId);

    //查询
    @o_2("sz/dc/general/{mapid}/detail")
    j_2<BaseResult<DhzzC3DTO>> getGeneralDetail(@s_2("mapid") String mapId);

    // 大文件信息
    //大文件上传接口
    @l_2
    @o_2("sz/file/bigfile/upload")
    j_2<BaseResult<BigFileInfo>> uploadBigFile(@r_2 Map<String, RequestBody> params, @q_2 MultipartBody.Part file);


}
