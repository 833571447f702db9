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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * One method per server endpoint. Paths have no leading slash and are written relative to a base
 * such as Constants.baseUrl, which ends in one.
 */
public interface DisasterApi {
    // 灾害体列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/disaster_body/list")
    Observable<BaseResult<Pager<DhzzC13DTO>>> listDisasterBody(@Body RequestBody body);

    // 灾害点记录列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/general/list")
    Observable<BaseResult<Pager<DhzzC3DTO>>> listGeneral(@Body RequestBody body);

    // 遥感影像解译列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/remote_sense/list")
    Observable<BaseResult<Pager<DhzzC1DTO>>> listRemoteSense(@Body RequestBody body);

    // 崩塌列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/collapse/list")
    Observable<BaseResult<Pager<DhzzC7DTO>>> listCollapse(@Body RequestBody body);

    // 裂缝列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/fissure/list")
    Observable<BaseResult<Pager<DhzzC11DTO>>> listFissure(@Body RequestBody body);

    // 下陷列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/sink/list")
    Observable<BaseResult<Pager<DhzzC10DTO>>> listSink(@Body RequestBody body);

    // 滑坡列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/landslide/list")
    Observable<BaseResult<Pager<DhzzC6DTO>>> listLandslide(@Body RequestBody body);

    // 泥石流列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/mudrock/list")
    Observable<BaseResult<Pager<DhzzC8DTO>>> listMudrock(@Body RequestBody body);

    // 路线调查列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/route/list")
    Observable<BaseResult<Pager<DhzzC2DTO>>> listRoute(@Body RequestBody body);

    // 欠稳定斜坡列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/pre_disaster/list")
    Observable<BaseResult<Pager<DhzzC4DTO>>> listPreDisaster(@Body RequestBody body);

    // 地面变形监测列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/subsidence/list")
    Observable<BaseResult<Pager<DhzzC12DTO>>> listSubsidence(@Body RequestBody body);

    // 专项调查坡体列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/slop/list")
    Observable<BaseResult<Pager<DhzzC5DTO>>> listSlop(@Body RequestBody body);

    // 网格调查列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/grid/list")
    Observable<BaseResult<Pager<DhzzC14DTO>>> listGrid(@Body RequestBody body);

    // 灾害调查项目列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/project/list")
    Observable<BaseResult<Pager<DhzzProjectDTO>>> listProjects(@Body RequestBody body);


    // 基础项目查询
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/base/project/list")
    Observable<BaseResult<Pager<DhzzProjectDTO>>> listBaseProjects(@Body RequestBody body);

    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/base/project/map/list")
    Observable<BaseResult<List<MapPointInfo>>> listBaseProjectMaps();

    // 关联关系
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/sys/relation/listBySource")
    Observable<BaseResult<Pager<DhzzRelationDTO>>> listRelationsBySource(@Body RequestBody body);

    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/sys/relation/listByTarget")
    Observable<BaseResult<Pager<DhzzRelationDTO>>> listRelationsByTarget(@Body RequestBody body);

    //新增
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/sys/relation/add")
    Observable<BaseResult<DhzzRelationDTO>> addRelation(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/sys/relation/{mapid}/delete")
    Observable<BaseResult<String>> deleteRelation(@Path("mapid") String mapId);

//    专项调查坡体
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/slop/addAndUpdate")
    Observable<BaseResult<DhzzC5DTO>> saveSlop(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/slop/{mapid}/delete")
    Observable<BaseResult<String>> deleteSlop(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/slop/{mapid}/detail")
    Observable<BaseResult<DhzzC5DTO>> getSlopDetail(@Path("mapid") String mapId);

    //    崩塌
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/collapse/addAndUpdate")
    Observable<BaseResult<DhzzC7DTO>> saveCollapse(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/collapse/{mapid}/delete")
    Observable<BaseResult<String>> deleteCollapse(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/collapse/{mapid}/detail")
    Observable<BaseResult<DhzzC7DTO>> getCollapseDetail(@Path("mapid") String mapId);

    //    滑坡
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/landslide/addAndUpdate")
    Observable<BaseResult<DhzzC6DTO>> saveLandslide(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/landslide/{mapid}/delete")
    Observable<BaseResult<String>> deleteLandslide(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/landslide/{mapid}/detail")
    Observable<BaseResult<DhzzC6DTO>> getLandslideDetail(@Path("mapid") String mapId);

    //欠稳定斜坡
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/pre_disaster/addAndUpdate")
    Observable<BaseResult<DhzzC4DTO>> savePreDisaster(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/pre_disaster/{mapid}/delete")
    Observable<BaseResult<String>> deletePreDisaster(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/pre_disaster/{mapid}/detail")
    Observable<BaseResult<DhzzC4DTO>> getPreDisasterDetail(@Path("mapid") String mapId);

    //    裂缝
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/fissure/addAndUpdate")
    Observable<BaseResult<DhzzC11DTO>> saveFissure(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/fissure/{mapid}/delete")
    Observable<BaseResult<String>> deleteFissure(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/fissure/{mapid}/detail")
    Observable<BaseResult<DhzzC11DTO>> getFissureDetail(@Path("mapid") String mapId);

    //    网格调查
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/grid/addAndUpdate")
    Observable<BaseResult<DhzzC14DTO>> saveGrid(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/grid/{mapid}/delete")
    Observable<BaseResult<String>> deleteGrid(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/grid/{mapid}/detail")
    Observable<BaseResult<DhzzC14DTO>> getGridDetail(@Path("mapid") String mapId);

    //    泥石流
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/mudrock/addAndUpdate")
    Observable<BaseResult<DhzzC8DTO>> saveMudrock(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/mudrock/{mapid}/delete")
    Observable<BaseResult<String>> deleteMudrock(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/mudrock/{mapid}/detail")
    Observable<BaseResult<DhzzC8DTO>> getMudrockDetail(@Path("mapid") String mapId);

    //    灾害体
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/disaster_body/addAndUpdate")
    Observable<BaseResult<DhzzC13DTO>> saveDisasterBody(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/disaster_body/{mapid}/delete")
    Observable<BaseResult<String>> deleteDisasterBody(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/disaster_body/{mapid}/detail")
    Observable<BaseResult<DhzzC13DTO>> getDisasterBodyDetail(@Path("mapid") String mapId);

    //    路线调查
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/route/addAndUpdate")
    Observable<BaseResult<DhzzC2DTO>> saveRoute(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/route/{mapid}/delete")
    Observable<BaseResult<String>> deleteRoute(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/route/{mapid}/detail")
    Observable<BaseResult<DhzzC2DTO>> getRouteDetail(@Path("mapid") String mapId);

    //    项目
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/project/addAndUpdate")
    Observable<BaseResult<DhzzProjectDTO>> saveProject(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/project/{mapid}/delete")
    Observable<BaseResult<String>> deleteProject(@Path("mapid") String mapId);

    //    遥感影像解译
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/remote_sense/addAndUpdate")
    Observable<BaseResult<DhzzC1DTO>> saveRemoteSense(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/remote_sense/{mapid}/delete")
    Observable<BaseResult<String>> deleteRemoteSense(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/remote_sense/{mapid}/detail")
    Observable<BaseResult<DhzzC1DTO>> getRemoteSenseDetail(@Path("mapid") String mapId);


    //    地面变形监测
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/subsidence/addAndUpdate")
    Observable<BaseResult<DhzzC12DTO>> saveSubsidence(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/subsidence/{mapid}/delete")
    Observable<BaseResult<String>> deleteSubsidence(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/subsidence/{mapid}/detail")
    Observable<BaseResult<DhzzC12DTO>> getSubsidenceDetail(@Path("mapid") String mapId);

    //    下陷
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/sink/addAndUpdate")
    Observable<BaseResult<DhzzC10DTO>> saveSink(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/sink/{mapid}/delete")
    Observable<BaseResult<String>> deleteSink(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/sink/{mapid}/detail")
    Observable<BaseResult<DhzzC10DTO>> getSinkDetail(@Path("mapid") String mapId);

    //    灾害地质点记录
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/general/addAndUpdate")
    Observable<BaseResult<DhzzC3DTO>> saveGeneral(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/general/{mapid}/delete")
    Observable<BaseResult<String>> deleteGeneral(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/general/{mapid}/detail")
    Observable<BaseResult<DhzzC3DTO>> getGeneralDetail(@Path("mapid") String mapId);

    // 大文件信息
    //大文件上传接口
    @Multipart
    @POST("sz/file/bigfile/upload")
    Observable<BaseResult<BigFileInfo>> uploadBigFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);


}
