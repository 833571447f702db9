/*
 * Declares the backend's disaster-survey endpoints as a Retrofit interface. Each method returns an
 * RxJava Flowable of BaseResult that wraps the payload. Most record types have four calls on one
 * path prefix: list, which takes a JSON filter body and returns a Pager of that type's DTO;
 * addAndUpdate, which creates or edits a record and returns the saved DTO; {mapid}/delete, which
 * returns a String; and {mapid}/detail, which returns one DTO. The relation calls list, add and
 * delete links, queried by either the source or the target record. uploadBigFile sends a multipart
 * form and returns BigFileInfo.
 */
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

import io.reactivex.Flowable;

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

public interface DisasterApi {
    // 灾害体列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/disaster_body/list")
    Flowable<BaseResult<Pager<DhzzC13DTO>>> listDisasterBody(@Body RequestBody body);

    // 灾害点记录列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/general/list")
    Flowable<BaseResult<Pager<DhzzC3DTO>>> listGeneral(@Body RequestBody body);

    // 遥感影像解译列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/remote_sense/list")
    Flowable<BaseResult<Pager<DhzzC1DTO>>> listRemoteSense(@Body RequestBody body);

    // 崩塌列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/collapse/list")
    Flowable<BaseResult<Pager<DhzzC7DTO>>> listCollapse(@Body RequestBody body);

    // 裂缝列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/fissure/list")
    Flowable<BaseResult<Pager<DhzzC11DTO>>> listFissure(@Body RequestBody body);

    // 下陷列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/sink/list")
    Flowable<BaseResult<Pager<DhzzC10DTO>>> listSink(@Body RequestBody body);

    // 滑坡列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/landslide/list")
    Flowable<BaseResult<Pager<DhzzC6DTO>>> listLandslide(@Body RequestBody body);

    // 泥石流列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/mudrock/list")
    Flowable<BaseResult<Pager<DhzzC8DTO>>> listMudrock(@Body RequestBody body);

    // 路线调查列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/route/list")
    Flowable<BaseResult<Pager<DhzzC2DTO>>> listRoute(@Body RequestBody body);

    // 欠稳定斜坡列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/pre_disaster/list")
    Flowable<BaseResult<Pager<DhzzC4DTO>>> listPreDisaster(@Body RequestBody body);

    // 地面变形监测列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/subsidence/list")
    Flowable<BaseResult<Pager<DhzzC12DTO>>> listSubsidence(@Body RequestBody body);

    // 专项调查坡体列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/slop/list")
    Flowable<BaseResult<Pager<DhzzC5DTO>>> listSlop(@Body RequestBody body);

    // 网格调查列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/grid/list")
    Flowable<BaseResult<Pager<DhzzC14DTO>>> listGrid(@Body RequestBody body);

    // 灾害调查项目列表
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/project/list")
    Flowable<BaseResult<Pager<DhzzProjectDTO>>> listProjects(@Body RequestBody body);


    // 基础项目查询
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/base/project/list")
    Flowable<BaseResult<Pager<DhzzProjectDTO>>> listBaseProjects(@Body RequestBody body);

    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/base/project/map/list")
    Flowable<BaseResult<List<MapPointInfo>>> listBaseProjectMaps();

    // 关联关系
    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/sys/relation/listBySource")
    Flowable<BaseResult<Pager<DhzzRelationDTO>>> listRelationsBySource(@Body RequestBody body);

    //列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/sys/relation/listByTarget")
    Flowable<BaseResult<Pager<DhzzRelationDTO>>> listRelationsByTarget(@Body RequestBody body);

    //新增
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/sys/relation/add")
    Flowable<BaseResult<DhzzRelationDTO>> addRelation(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/sys/relation/{mapid}/delete")
    Flowable<BaseResult<String>> deleteRelation(@Path("mapid") String mapId);

//    专项调查坡体
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/slop/addAndUpdate")
    Flowable<BaseResult<DhzzC5DTO>> saveSlop(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/slop/{mapid}/delete")
    Flowable<BaseResult<String>> deleteSlop(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/slop/{mapid}/detail")
    Flowable<BaseResult<DhzzC5DTO>> getSlopDetail(@Path("mapid") String mapId);

    //    崩塌
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/collapse/addAndUpdate")
    Flowable<BaseResult<DhzzC7DTO>> saveCollapse(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/collapse/{mapid}/delete")
    Flowable<BaseResult<String>> deleteCollapse(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/collapse/{mapid}/detail")
    Flowable<BaseResult<DhzzC7DTO>> getCollapseDetail(@Path("mapid") String mapId);

    //    滑坡
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/landslide/addAndUpdate")
    Flowable<BaseResult<DhzzC6DTO>> saveLandslide(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/landslide/{mapid}/delete")
    Flowable<BaseResult<String>> deleteLandslide(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/landslide/{mapid}/detail")
    Flowable<BaseResult<DhzzC6DTO>> getLandslideDetail(@Path("mapid") String mapId);

    //欠稳定斜坡
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/pre_disaster/addAndUpdate")
    Flowable<BaseResult<DhzzC4DTO>> savePreDisaster(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/pre_disaster/{mapid}/delete")
    Flowable<BaseResult<String>> deletePreDisaster(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/pre_disaster/{mapid}/detail")
    Flowable<BaseResult<DhzzC4DTO>> getPreDisasterDetail(@Path("mapid") String mapId);

    //    裂缝
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/fissure/addAndUpdate")
    Flowable<BaseResult<DhzzC11DTO>> saveFissure(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/fissure/{mapid}/delete")
    Flowable<BaseResult<String>> deleteFissure(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/fissure/{mapid}/detail")
    Flowable<BaseResult<DhzzC11DTO>> getFissureDetail(@Path("mapid") String mapId);

    //    网格调查
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/grid/addAndUpdate")
    Flowable<BaseResult<DhzzC14DTO>> saveGrid(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/grid/{mapid}/delete")
    Flowable<BaseResult<String>> deleteGrid(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/grid/{mapid}/detail")
    Flowable<BaseResult<DhzzC14DTO>> getGridDetail(@Path("mapid") String mapId);

    //    泥石流
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/mudrock/addAndUpdate")
    Flowable<BaseResult<DhzzC8DTO>> saveMudrock(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/mudrock/{mapid}/delete")
    Flowable<BaseResult<String>> deleteMudrock(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/mudrock/{mapid}/detail")
    Flowable<BaseResult<DhzzC8DTO>> getMudrockDetail(@Path("mapid") String mapId);

    //    灾害体
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/disaster_body/addAndUpdate")
    Flowable<BaseResult<DhzzC13DTO>> saveDisasterBody(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/disaster_body/{mapid}/delete")
    Flowable<BaseResult<String>> deleteDisasterBody(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/disaster_body/{mapid}/detail")
    Flowable<BaseResult<DhzzC13DTO>> getDisasterBodyDetail(@Path("mapid") String mapId);

    //    路线调查
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/route/addAndUpdate")
    Flowable<BaseResult<DhzzC2DTO>> saveRoute(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/route/{mapid}/delete")
    Flowable<BaseResult<String>> deleteRoute(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/route/{mapid}/detail")
    Flowable<BaseResult<DhzzC2DTO>> getRouteDetail(@Path("mapid") String mapId);

    //    项目
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/project/addAndUpdate")
    Flowable<BaseResult<DhzzProjectDTO>> saveProject(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/project/{mapid}/delete")
    Flowable<BaseResult<String>> deleteProject(@Path("mapid") String mapId);

    //    遥感影像解译
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/remote_sense/addAndUpdate")
    Flowable<BaseResult<DhzzC1DTO>> saveRemoteSense(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/remote_sense/{mapid}/delete")
    Flowable<BaseResult<String>> deleteRemoteSense(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/remote_sense/{mapid}/detail")
    Flowable<BaseResult<DhzzC1DTO>> getRemoteSenseDetail(@Path("mapid") String mapId);


    //    地面变形监测
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/subsidence/addAndUpdate")
    Flowable<BaseResult<DhzzC12DTO>> saveSubsidence(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/subsidence/{mapid}/delete")
    Flowable<BaseResult<String>> deleteSubsidence(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/subsidence/{mapid}/detail")
    Flowable<BaseResult<DhzzC12DTO>> getSubsidenceDetail(@Path("mapid") String mapId);

    //    下陷
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/sink/addAndUpdate")
    Flowable<BaseResult<DhzzC10DTO>> saveSink(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/sink/{mapid}/delete")
    Flowable<BaseResult<String>> deleteSink(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/sink/{mapid}/detail")
    Flowable<BaseResult<DhzzC10DTO>> getSinkDetail(@Path("mapid") String mapId);

    //    灾害地质点记录
    //新增和修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/general/addAndUpdate")
    Flowable<BaseResult<DhzzC3DTO>> saveGeneral(@Body RequestBody body);

    //删除
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("sz/dc/general/{mapid}/delete")
    Flowable<BaseResult<String>> deleteGeneral(@Path("mapid") String mapId);

    //查询
    @POST("sz/dc/general/{mapid}/detail")
    Flowable<BaseResult<DhzzC3DTO>> getGeneralDetail(@Path("mapid") String mapId);

    // 大文件信息
    //大文件上传接口
    @Multipart
    @POST("sz/file/bigfile/upload")
    Flowable<BaseResult<BigFileInfo>> uploadBigFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);


}
