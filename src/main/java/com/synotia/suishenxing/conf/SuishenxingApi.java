/*
 * Declares the app's HTTP endpoints as a Retrofit service. Each method maps to exactly one
 * request, and Retrofit builds the implementation from the annotations, so the interface holds no
 * state and sets no call order of its own. Every method returns an RxJava Flowable: no request is
 * sent until something subscribes, and each new subscription sends the request again. Request data
 * travels in four shapes: caller-built JSON RequestBody objects, form-encoded fields, multipart
 * parts for uploads, and values placed into the URL path or query. Most replies are parsed into
 * BaseResult, with paged lists inside Pager. The captcha, process-image and URL-addressed fetch
 * methods return raw responses instead.
 */
package com.synotia.suishenxing.conf;

import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.beans.DeviceControl;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformRelation;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;
import com.synotia.suishenxing.beans.PlatformStationPO;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectStatisticsStandard;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.ReportComplaintForm;
import com.synotia.suishenxing.beans.ReportItem;
import com.synotia.suishenxing.beans.ReportStatisticsList;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.beans.SyncResult;
import com.synotia.suishenxing.beans.TokenInfo;
import com.synotia.suishenxing.beans.UploadFileResult;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.dz.dc.DcPointInfo;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.EmergencyReport;
import com.synotia.suishenxing.beans.emergency.EmergencySheet;
import com.synotia.suishenxing.beans.emergency.ReportStatisticsVO;
import com.synotia.suishenxing.beans.geo.RegionBean;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.HoleLayerAge;
import com.synotia.suishenxing.beans.layer.HoleLayerCause;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.beans.layer.LabSampleLayerStatistics;
import com.synotia.suishenxing.beans.layer.LayerStandard;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.ProjectExperimentStatisticsResult;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.layer.ProjectLayerStatisticsResult;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.beans.layer.ProjectSampleStatisticsResult;
import com.synotia.suishenxing.beans.layer.ProjectWorkLoadResult;
import com.synotia.suishenxing.beans.layer.SampleDeliveryRecord;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.beans.menu.Menu;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.mqtt.MqttMessage;
import com.synotia.suishenxing.beans.track.LocationDetail;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;

import io.reactivex.Flowable;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface SuishenxingApi {

    @FormUrlEncoded
    @POST("app/login")
    Flowable<BaseResult<TokenInfo>>
    login(@Header("sessionId") String sessionId, @Field("username") String username,
          @Field("password") String password, @Field("captchaCode") String captchaCode);

    @Streaming
    @GET("auth/captcha")
    Flowable<retrofit2.Response<ResponseBody>> fetchCaptcha();

    @GET
    Flowable<BaseResult<String>> fetchStringByUrl(@Url String url);

    /**
     * 二维码登录
     *
     * @param allow   是否允许登录
     * @param lgToken 二维码内容
     * @return BaseResult
     */
    @GET("auth/qrlogin")
    Flowable<BaseResult<String>> qrLogin(@Query("allow") int allow, @Query("lgToken") String lgToken);

    /**
     * A POST with no declared body; Retrofit still sends an empty body because POST requires one.
     * No parameter names a user, so the request itself carries no user identity. The Account
     * returned is whatever the server associates with the request as sent.
     */
    @POST("app/user")
    Flowable<BaseResult<Account>> getCurrentAccount();

    /**
     * Also a bodiless POST with no parameters. The Flowable only starts the request when
     * subscribed, so a caller that builds it and never subscribes never reaches the logout
     * endpoint. Subscribing twice sends two logout requests.
     */
    @POST("app/logout")
    Flowable<BaseResult<String>> logout();

    @GET("api/getWorkbenchMenu")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Flowable<BaseResult<List<Menu>>> listWorkbenchMenus();

    // 基础资料

    /**
     * 查询地理二级省市县三级镇
     *
     * @param province 省
     * @param city     市
     * @param county   区
     * @param town     镇
     * @param village  村
     */
    @FormUrlEncoded
    @POST("user/query/query/region")
    Flowable<BaseResult<List<RegionBean>>> queryRegions(@Field("province") String province
            , @Field("city") String city
            , @Field("county") String county
            , @Field("town") String town
            , @Field("village") String village);

    /**
     * 根据类型获取基础资料
     *
     * @param type 类型
     */
    @GET("user/query/baseData/listByType")
    Flowable<BaseResult<List<DictionaryMapping>>> listBaseDataByType(@Query("type") String type);

    /**
     * 同步孔位取样列表
     *
     * @param holeId 孔位ID
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_sampling_sync"
    })
    @POST("user/query/hole/{holeId}/sampling/update2")
    Flowable<BaseResult<SyncResult>> syncHoleSamplingFromClient(@Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 同步孔位取样列表
     *
     * @param holeId 孔位ID
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_sampling_sync"
    })
    @POST("user/query/hole/{holeId}/sampling/update2")
    Flowable<BaseResult<SyncResult>> syncHoleSampling(@Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 根据二维码查询样品
     *
     * @param qrcodes 扫码得到的内容
     */
    @FormUrlEncoded
    @POST("app/sampling/qrcode_check")
    Flowable<BaseResult<List<QrcodeSearchResult>>> checkSamplingQrcodes(@Field("qrcodes") String qrcodes);

    /**
     * 绑定设备到孔位
     *
     * @param holeId   孔位ID
     * @param deviceId 设备Id
     */
    @FormUrlEncoded
    @POST("user/query/dc/device/mapping/saveHole")
    Flowable<BaseResult<String>> bindDeviceToHole(
            @Field("holeId") String holeId,
            @Field("deviceId") String deviceId);

    /**
     * 绑定设备到项目
     *
     * @param projectId 项目ID
     * @param deviceId  设备Id
     */
    @FormUrlEncoded
    @POST("user/query/dc/device/mapping/saveProject")
    Flowable<BaseResult<String>> bindDeviceToProject(
            @Field("projectId") String projectId,
            @Field("deviceId") String deviceId);

    /**
     * 获取项目成员列表
     *
     * @param projectId 项目Id
     * @param body      请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_organization_member_list"
    })
    @POST("user/query/project/{projectId}/member/list")
    Flowable<BaseResult<List<MemberInfo>>> listProjectMembers(
            @Path("projectId") String projectId, @Body RequestBody body);

    /**
     * 获取项目设备列表
     *
     * @param projectId 项目Id
     * @param body      请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/project/{projectid}/device/list")
    Flowable<BaseResult<Pager<PlatformDeviceDto>>> listProjectDevices(
            @Path("projectid") String projectId, @Body RequestBody body);

    /**
     * 获取孔下设备列表
     *
     * @param holeId 孔ID
     * @param body   请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/hole/{holeid}/device/list")
    Flowable<BaseResult<Pager<PlatformDeviceDto>>> listHoleDevices(
            @Path("holeid") String holeId, @Body RequestBody body);

    /**
     * 解绑孔位设备
     *
     * @return
     */
    @FormUrlEncoded
    @POST("user/query/hole/device/delete")
    Flowable<BaseResult<String>> unbindHoleDevice(@Field("holeId") String holeId, @Field("deviceId") String deviceId);

    /**
     * 解绑项目设备
     *
     * @param projectId 项目ID
     * @param deviceId  设备Id
     */
    @FormUrlEncoded
    @POST("user/query/project/device/delete")
    Flowable<BaseResult<String>> deleteProjectDevice(
            @Field("projectId") String projectId, @Field("deviceId") String deviceId);

    /**
     * 获取孔位地层列表
     *
     * @param holeId 孔位ID
     * @param body   请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_layer_list"
    })
    @POST("user/query/hole/{holeId}/layer/list")
    Flowable<BaseResult<Pager<HoleLayerInfo>>> listHoleLayers(
            @Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 同步孔位地层列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_layer_sync"
    })
    @POST("user/query/hole/{holeId}/layer/sync/add")
    Flowable<BaseResult<SyncResult>> syncHoleLayerAdd(
            @Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 获取孔位水位列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_waterinfo_list"
    })
    @POST("user/query/hole/{holeId}/waterinfo/list")
    Flowable<BaseResult<List<SampleWater>>> listHoleWaterInfo(
            @Path("holeId") String holeId);

    /**
     * 同步孔位水位列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_waterinfo_sync"
    })
    @POST("user/query/hole/{holeId}/waterinfo/update")
    Flowable<BaseResult<SyncResult>> syncHoleWaterInfo(
            @Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 获取孔位动探列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_dpt_list"
    })
    @POST("user/query/hole/{holeId}/dpt/list")
    Flowable<BaseResult<List<SampleDpt>>> listHoleDpt(
            @Path("holeId") String holeId);

    /**
     * 同步孔位动探列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_dpt_sync"
    })
    @POST("user/query/hole/{holeId}/dpt/update")
    Flowable<BaseResult<SyncResult>> syncHoleDpt(
            @Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 获取孔位标准贯入试验列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_spt_list"
    })
    @POST("user/query/hole/{holeId}/spt/list")
    Flowable<BaseResult<List<SampleSpt>>> listHoleSpt(
            @Path("holeId") String holeId);

    /**
     * 同步孔位标准贯入试验列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_spt_sync"
    })
    @POST("user/query/hole/{holeId}/spt/update")
    Flowable<BaseResult<SyncResult>> syncHoleSpt(
            @Path("holeId") String holeId, @Body RequestBody body);


    /**
     * 获取孔位孔径列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_diameter_list"
    })
    @POST("user/query/hole/{holeId}/diameter/list")
    Flowable<BaseResult<List<SampleDiameter>>> listHoleDiameters(@Path("holeId") String holeId);

    /**
     * 上传孔位孔径列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_diameter_sync"
    })
    @POST("user/query/hole/{holeId}/diameter/update")
    Flowable<BaseResult<SyncResult>> syncHoleDiameter(
            @Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 获取孔位取样列表
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_sampling_list"
    })
    @POST("user/query/hole/{holeId}/sampleLayer/list")
    Flowable<BaseResult<List<SampleLayer>>> listHoleSampleLayers(@Path("holeId") String holeId);

    /**
     * 生成孔位取样二维码
     *
     * @param holeId 孔位ID
     * @param body   请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/hole/{holeId}/sampleLayer/qrcode/generate")
    Flowable<BaseResult<List<SampleLayer>>> generateSampleLayerQrcodes(
            @Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 获取孔位现场照片
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_photo_list"
    })
    @POST("user/query/hole/{holeId}/photo/list")
    Flowable<BaseResult<List<HolePhotoInfo>>> listHolePhotos(@Path("holeId") String holeId);

    /**
     * 同步孔位现场照片
     *
     * @param holeId 孔位ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_photo_sync"
    })
    @POST("user/query/hole/{holeId}/photo/update")
    Flowable<BaseResult<List<HolePhotoInfo>>> syncHolePhotos(
            @Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 删除孔位现场照片
     *
     * @param holeId 孔位ID
     * @param ids    照片ID
     * @return
     */
    @FormUrlEncoded
    @Headers({
            "Authority:oss_qlc_project_hole_photo_delete"
    })
    @POST("user/query/hole/{holeId}/photo/delete")
    Flowable<BaseResult<List<String>>> deleteHolePhotos(@Path("holeId") String holeId, @Field("ids") String ids);

    /**
     * 上传照片／文档
     *
     * @param params 参数
     * @param file   文件
     */
    @Multipart
    @POST("app/bigfile/upload")
    Flowable<BaseResult<BigFileInfo>> uploadBigFile(@PartMap Map<String, RequestBody> params,
                                                      @Part MultipartBody.Part file);

    /**
     * 上传照片
     *
     * @param params 参数
     * @param file   文件
     */
    @Multipart
    @POST("detect")
    Flowable<BaseResult<Map<String, Object>>> uploadForDetection(@PartMap Map<String, RequestBody> params,
                                                                   @Part MultipartBody.Part file);

    /**
     * 上传非照片/文档
     *
     * @param params 参数
     * @param file   文件
     */
    @Multipart
    @POST("zk/HandlerUploadFile.ashx")
    Flowable<BaseResult<String>> uploadFileHandler(@PartMap Map<String, RequestBody> params,
                                                     @Part MultipartBody.Part file);

    /**
     * 获取历史钻孔列表
     *
     * @param body 请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("dw/zk/obs/history/list")
    Flowable<BaseResult<List<MapPointInfo>>> listHistoricalHoles(@Body RequestBody body);

    /**
     * 获取孔详细信息
     *
     * @param pid    项目ID
     * @param holeId 原始孔ID
     */
    @FormUrlEncoded
    @POST("dw/zk/obs/history/detail")
    Flowable<BaseResult<HoleInfo>> getHistoricalHoleDetail(@Field("projectId") String pid, @Field("holeId") String holeId);

    /**
     * 我的项目
     *
     * @param body [分页权限参数]
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_app_qlc_project_list"
    })
    @POST("app/user/project/list")
    Flowable<BaseResult<Pager<ProjectInfo>>> listUserProjects(@Body RequestBody body);

    /**
     * 我的钻孔列表
     *
     * @param body [分页权限参数]
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_app_qlc_project_hole_list"
    })
    @POST("app/user/hole/list")
    Flowable<BaseResult<Pager<HoleDetailInfo>>> listUserHoles(@Body RequestBody body);

    /**
     * 修改登录密码
     *
     * @param useId  用户ID
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @return
     */
    @FormUrlEncoded
    @PUT("user/cmd/user/{useId}/login/pwd")
    Flowable<BaseResult<String>> changeLoginPassword(@Path("useId") String useId, @Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd);

    /**
     * 获取项目详情
     *
     * @param projectId
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_detail"
    })
    @POST("user/query/project/{projectId}/detail")
    Flowable<BaseResult<ProjectInfo>> getProjectDetail(@Path("projectId") String projectId);

    /**
     * 删除项目
     *
     * @param projectId
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_delete"
    })
    @POST("user/query/project/{projectId}/delete")
    Flowable<BaseResult<String>> deleteProject(@Path("projectId") String projectId);

    /**
     * 开始项目
     *
     * @param projectId
     * @param startDate yyyy-MM-dd
     * @return
     */
    @Headers({
            "Authority:oss_qlc_project_start"
    })
    @FormUrlEncoded
    @POST("user/query/project/{projectId}/start")
    Flowable<BaseResult<String>> startProject(@Path("projectId") String projectId, @Field("startDate") String startDate);

    /**
     * 结束项目
     *
     * @param projectId
     * @param finishDate yyyy-MM-dd
     * @return
     */
    @Headers({
            "Authority:oss_qlc_project_finish"
    })
    @FormUrlEncoded
    @POST("user/query/project/{projectId}/finish")
    Flowable<BaseResult<String>> finishProject(@Path("projectId") String projectId, @Field("finishDate") String finishDate);

    /**
     * 获取项目地层列表
     *
     * @param projectId 项目Id
     * @param body      请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_standard_list"
    })
    @POST("user/query/project/{projectId}/layer/standard/list")
    Flowable<BaseResult<Pager<ProjectLayerStandard>>> listProjectLayerStandards(
            @Path("projectId") String projectId, @Body RequestBody body);

    /**
     * 编辑项目地层列表
     *
     * @param projectId  项目Id
     * @param standardId 编辑地层Id
     * @param body       RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_standard_edit"
    })
    @PUT("user/query/project/{projectId}/layer/standard/{standardId}/edit")
    Flowable<BaseResult<ProjectLayerStandard>> editProjectLayerStandard(
            @Path("projectId") String projectId, @Path("standardId") String standardId, @Body RequestBody body);

    /**
     * 获取项目地层(分页)
     *
     * @param body 请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_standard_list"
    })
    @POST("user/query/layer/standard/list")
    Flowable<BaseResult<Pager<LayerStandard>>> listLayerStandards(@Body RequestBody body);

    /**
     * 获取已开通地层录入权限的用户
     *
     * @param projectId 项目ID
     * @return
     */
    @POST("app/project/{projectId}/layer/add/permit/user/list")
    Flowable<BaseResult<List<Account>>> listLayerPermitUsers(@Path("projectId") String projectId);

    /**
     * 获取地层标准版本列表(分页)
     *
     * @param pageIndex 分页参数
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_standard_detail"
    })
    @GET("/user/query/layer/standard/{id}/list")
    Flowable<BaseResult<Pager<LayerStandardDetail>>> listLayerStandardDetails(
            @Path("id") String id, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * 获取地层标准映射
     *
     * @return
     */
    @GET("/user/query/layer/mapping/list")
    Flowable<BaseResult<List<DictionaryMapping>>> listLayerMappings();

    /**
     * 获取标准地层岩性
     *
     * @return
     */
    @GET("/user/query/layer/soil/list")
    Flowable<BaseResult<List<HoleLayerSoil>>> listHoleLayerSoils();

    /**
     * 获取标准地层年代
     *
     * @return
     */
    @GET("/user/query/layer/age/list")
    Flowable<BaseResult<List<HoleLayerAge>>> listHoleLayerAges();

    /**
     * 获取标准地层成因
     *
     * @return
     */
    @GET("/user/query/layer/cause/list")
    Flowable<BaseResult<List<HoleLayerCause>>> listHoleLayerCauses();

    /**
     * 采集孔开孔
     *
     * @param ids
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_open"
    })
    @POST("app/hole/{holeId}/open")
    Flowable<BaseResult<String>> openHole(@Path("holeId") String ids);

    /**
     * 采集孔关孔
     *
     * @param holeId
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_close"
    })
    @POST("app/hole/{holeId}/close")
    Flowable<BaseResult<String>> closeHole(@Path("holeId") String holeId);

    /**
     * 采集孔完成
     *
     * @param holeId
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_finish"
    })
    @POST("app/hole/{holeId}/finish")
    Flowable<BaseResult<String>> finishHole(@Path("holeId") String holeId);

    /**
     * 撤回采集孔完成
     *
     * @param holeId
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_finish_cancel"
    })
    @POST("user/query/project/hole/{holeId}/finish/recall")
    Flowable<BaseResult<String>> recallHoleFinish(@Path("holeId") String holeId);

    /**
     * 采集孔作废
     *
     * @param holeId
     * @param remarks
     * @return
     */
    @Headers({
            "Authority:oss_qlc_project_hole_delete"
    })
    @FormUrlEncoded
    @POST("app/hole/{holeId}/delete")
    Flowable<BaseResult<String>> deleteHole(@Path("holeId") String holeId, @Field("remarks") String remarks);

    /**
     * 采集孔终孔失败
     *
     * @param holeId
     * @param remarks
     * @return
     */
    @Headers({
            "Authority:oss_qlc_project_hole_fail"
    })
    @FormUrlEncoded
    @POST("app/hole/{holeId}/fail")
    Flowable<BaseResult<String>> failHole(@Path("holeId") String holeId, @Field("remarks") String remarks);

    /**
     * 采集孔放弃
     *
     * @param holeId
     * @param remarks
     * @return
     */
    @Headers({
            "Authority:oss_qlc_project_hole_give_up"
    })
    @FormUrlEncoded
    @POST("app/hole/{holeId}/giveup")
    Flowable<BaseResult<String>> giveUpHole(@Path("holeId") String holeId, @Field("remarks") String remarks);

    /**
     * 采集孔转让
     *
     * @param holeId
     * @param recorderId
     * @param remarks
     * @return
     */
    @Headers({
            "Authority:oss_qlc_project_hole_transfer"
    })
    @FormUrlEncoded
    @POST("app/hole/{holeId}/transfer")
    Flowable<BaseResult<String>> transferHole(@Path("holeId") String holeId, @Field("recorderId") String recorderId, @Field("remarks") String remarks);

    /**
     * 设置孔开孔/终孔日期
     *
     * @param holeId   孔位ID
     * @param openDate 开孔日期
     * @param endDate  终孔日期
     * @return
     */
    @Headers({
            "Authority:oss_qlc_project_hole_set_time"
    })
    @FormUrlEncoded
    @POST("user/query/hole/{holeId}/date/edit")
    Flowable<BaseResult<HoleDetailInfo>> editHoleDates(
            @Path("holeId") String holeId, @Field("openDate") String openDate, @Field("endDate") String endDate);

    /**
     * 编辑采集孔
     *
     * @param body RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_edit"
    })
    @PUT("user/query/hole/{holeId}")
    Flowable<BaseResult<HoleDetailInfo>> editHole(@Path("holeId") String holeId, @Body RequestBody body);

    /**
     * 根据项目和孔状态查询采集孔
     *
     * @param projectId
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_list"
    })
    @POST("user/query/project/{projectId}/hole/list")
    Flowable<BaseResult<Pager<HoleDetailInfo>>> listProjectHoles(@Path("projectId") String projectId, @Body RequestBody body);

    /**
     * 根据孔号查询采集孔
     *
     * @param holeId
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_detail"
    })
    @POST("user/query/hole/{holeId}")
    Flowable<BaseResult<HoleDetailInfo>> getHoleDetail(@Path("holeId") String holeId);

    /**
     * 领取项目下的采集孔
     *
     * @param projectId 项目ID
     * @param holeId    采集孔ID
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_get"
    })
    @POST("app/user/project/{projectId}/hole/{holeId}/get")
    Flowable<BaseResult<String>> getProjectHole(@Path("projectId") String projectId, @Path("holeId") String holeId);

    /**
     * 获取项目试验汇总
     *
     * @param pid
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/report/{projectId}/insitutests/dpt/statistics")
    Flowable<BaseResult<ProjectExperimentStatisticsResult<SampleDpt>>> getDptExperimentStatistics(@Path("projectId") String pid);

    /**
     * 获取项目试验汇总
     *
     * @param pid
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/report/{projectId}/insitutests/spt/statistics")
    Flowable<BaseResult<ProjectExperimentStatisticsResult<SampleSpt>>> getSptExperimentStatistics(@Path("projectId") String pid);

    /**
     * 获取项目钻孔统计
     *
     * @param pid
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/report/{projectId}/samplelayer/quantity/statistics")
    Flowable<BaseResult<ProjectSampleStatisticsResult>> getSampleLayerQuantityStatistics(@Path("projectId") String pid);

    /**
     * 获取项目钻孔统计
     *
     * @param pid
     * @return
     */
    @GET("user/query/report/{projectId}/holelayer")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Flowable<BaseResult<ProjectLayerStatisticsResult>> getProjectHoleLayerStatistics(@Path("projectId") String pid);

    /**
     * 下载项目钻孔地层统计
     *
     * @param projectId 项目ID
     */
    @GET("user/query/report/{projectId}/holelayer/download")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Flowable<BaseResult<String>> downloadHoleLayerReport(@Path("projectId") String projectId);

    /**
     * 下载项目标准贯入试验统计
     *
     * @param projectId 项目ID
     */
    @GET("user/query/report/{projectId}/insitutestsSpt/download")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Flowable<BaseResult<String>> downloadInsituSptReport(@Path("projectId") String projectId);

    /**
     * 下载项目重型动探统计
     *
     * @param projectId 项目ID
     */
    @GET("user/query/report/{projectId}/heavyTypeDpt/download")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Flowable<BaseResult<String>> downloadHeavyTypeDptReport(@Path("projectId") String projectId);

    /**
     * 获取项目汇总信息
     *
     * @param startDate 开始日期 YYYY-MM-DD
     * @param endDate   结束日期 YYYY-MM-DD
     * @param pid       项目ID
     */
    @FormUrlEncoded
    @POST("lab/stat/sample/layer/statistics")
    Flowable<BaseResult<LabSampleLayerStatistics>>
    queryLabSampleLayerStatistics(@Field("projectId") String pid, @Field("startDate") String startDate,
                                  @Field("endDate") String endDate);

    /**
     * 获取应急分支列表
     *
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/emergency/branch/list")
    Flowable<BaseResult<List<EmergencyBranch>>> listEmergencyBranches();

    /**
     * 获取应急表单列表
     *
     * @param body 请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/emergency/sheet/list")
    Flowable<BaseResult<List<EmergencySheet>>> listEmergencySheets(@Body RequestBody body);

    /**
     * 保存应急上报
     *
     * @param body 请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:dg_emergency_save"
    })
    @POST("user/query/emergency/report/save")
    Flowable<BaseResult<EmergencyReport>> saveEmergencyReport(@Body RequestBody body);

    /**
     * 获取应急上报统计
     *
     * @param body 请求体
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:dg_emergency_statistics"
    })
    @POST("user/query/emergency/report/statistics")
    Flowable<BaseResult<ReportStatisticsVO>> queryEmergencyReportStatistics(@Body RequestBody body);

    /**
     * 获取采集孔工作量流转图
     *
     * @param projectId 项目Id
     * @param holeId    采集孔Id
     * @return
     */
    @GET("/user/query/report/{projectId}/holes/{holeId}/workload/flow")
    Flowable<BaseResult<WorkLoadFlowBean>> getHoleWorkloadFlow(@Path("projectId") String projectId, @Path("holeId") String holeId);

    /**
     * 获取项目工作量统计
     *
     * @param projectId 项目ID
     */
    @POST("user/query/report/{projectId}/holes/workload")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Flowable<BaseResult<ProjectWorkLoadResult>> getProjectWorkload(@Path("projectId") String projectId);

    /**
     * 下载项目工作量统计
     *
     * @param projectId 项目ID
     */
    @GET("user/query/report/{projectId}/holes/workload/download")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    Flowable<BaseResult<String>> downloadProjectWorkload(@Path("projectId") String projectId);

    /**
     * 获取项目试验汇总
     *
     * @param projectId 项目ID
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_detail"
    })
    @POST("user/query/project/{projectId}/statistics/standard")
    Flowable<BaseResult<ProjectStatisticsStandard>> getProjectStatisticsStandard(@Path("projectId") String projectId);

    /**
     * 获取项目取样编号前缀设置
     *
     * @param projectId 项目ID
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/project/{projectId}/samplelayer/setting/list")
    Flowable<BaseResult<List<ProjectSamplePrefixSettingDto>>> listSamplePrefixSettings(@Path("projectId") String projectId);

    /**
     * 保存项目取样编号前缀设置
     *
     * @param projectId 项目ID
     * @param body      请求体
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/project/{projectId}/samplelayer/setting/save")
    Flowable<BaseResult<List<ProjectSamplePrefixSettingDto>>> saveSamplePrefixSettings(
            @Path("projectId") String projectId, @Body RequestBody body);

    /**
     * 获取项目取样列表
     *
     * @param projectId 项目ID
     * @param body      请求体
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:oss_qlc_project_hole_sampling_list"
    })
    @POST("user/query/project/{projectId}/sampleLayer/list")
    Flowable<BaseResult<Pager<SampleLayer>>> listProjectSampleLayers(
            @Path("projectId") String projectId, @Body RequestBody body);

    /**
     * 样品送检
     *
     * @param projectId 项目ID
     * @param body      请求体
     */
    @Headers("Authority:oss_qlc_project_hole_sampling_send")
    @POST("user/query/project/{projectId}/sampling/deliver_paper")
    Flowable<BaseResult<SampleDeliveryRecord>> deliverSamplingPaper(
            @Path("projectId") String projectId, @Body RequestBody body);

    /**
     * 添加举报信息
     *
     * @param requestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("im/session/report/add")
    Flowable<BaseResult<ReportComplaintForm>> addImReport(@Body RequestBody requestBody);

    /*勘探点*/

    /**
     * 绘制钻孔
     *
     * @param projectId 项目ID
     */
    @FormUrlEncoded
    @POST("web3d/HandlerDrawBorehole.ashx")
    Flowable<BaseResult<String>> drawBorehole(@Field("projno") String projectId, @Field("holeno") String holeId, @Field("type") String type);

    /**
     * 下载所选基坑和岩质边坡照片
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wyt/photo/download/select")
    Flowable<BaseResult<String>> downloadSelectedMainRockMassPhotos(@Body RequestBody body);

    /**
     * 下载基坑和岩质边坡照片
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wyt/photo/download")
    Flowable<BaseResult<String>> downloadMainRockMassPhotos(@Body RequestBody body);

    /**
     * 基坑和岩质边坡工程
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wyt/download/select")
    Flowable<BaseResult<String>> downloadSelectedMainRockMass(@Body RequestBody body);

    /**
     * 基坑和岩质边坡工程
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wyt/download")
    Flowable<BaseResult<String>> downloadMainRockMass(@Body RequestBody body);

    /**
     * 生成地质综合柱状图
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("web3d/HandlerToLZ.ashx")
    Flowable<BaseResult<String>> handleLzRequest(@Body RequestBody body);

    /**
     * 获取项目汇总信息
     *
     * @param startDate 开始日期 YYYY-MM-DD
     * @param endDate   结束日期 YYYY-MM-DD
     */
    @FormUrlEncoded
    @POST("user/query/dz/hidden/statistics")
    Flowable<BaseResult<HiddenStatisticsList>>
    queryHiddenStatistics(@Field("startDate") String startDate, @Field("endDate") String endDate, @Field("region") String region);

    /**
     * 获取项目汇总信息
     *
     * @param date   月份 YYYY-MM
     * @param region 区域
     */
    @FormUrlEncoded
    @POST("user/query/dz/hidden/total")
    Flowable<BaseResult<HiddenStatisticsList>>
    queryHiddenStatisticsTotal(@Field("date") String date, @Field("region") String region);

    /**
     * 获取隐患点地图
     */
    @GET("user/query/query/point/map/all")
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:GZSDZZYDCD"
    })
    Flowable<BaseResult<List<MapPointInfo>>> listAllMapPoints();

    /**
     * 获取站点设备列表
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dc/station/mapping/vo/device/list")
    Flowable<BaseResult<Pager<PlatformStationDeviceVo>>> listStationDeviceMappings(@Body RequestBody body);

    /**
     * 获取预警点地图
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/warning/map/list")
    Flowable<BaseResult<List<MapPointInfo>>> listMapPoints(@Body RequestBody body);

    /**
     * 获取采石场地图
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dg/quarry/list")
    Flowable<BaseResult<List<MapPointInfo>>> listQuarryMapPoints();

    /**
     * 获取隐患点对接的孔
     *
     * @param pid 创建点位的时候生成的标识ID
     */
    @GET("user/query/query/point/{pid}/detail")
    Flowable<BaseResult<DcPointInfo>> getDcPointDetail(@Path("pid") String pid);

    /**
     * 获取隐患点地图权限
     *
     * @param mapid 创建点位的时候生成的标识ID
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/warning/authority/{mapid}")
    Flowable<BaseResult<MenuEditState>> getWarningAuthority(@Path("mapid") String mapid);

    /**
     * 删除隐患点地图
     *
     * @param mapid 创建点位的时候生成的标识ID
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/warning/delete/{mapid}")
    Flowable<BaseResult<String>> deleteWarningPoint(@Path("mapid") String mapid);

    /**
     * 获取隐患点地图详情
     *
     * @param mapid 创建点位的时候生成的标识ID
     */
    @POST("user/query/warning/detail/{mapid}")
    Flowable<BaseResult<StationPointDTO>> getWarningPointDetail(@Path("mapid") String mapid);

    /**
     * 保存隐患信息地图
     *
     * @param body RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/warning/save")
    Flowable<BaseResult<StationPointDTO>> saveWarningPoint(@Body RequestBody body);

    /**
     * 保存站点设备
     *
     * @param body RequestBody
     * @return
     */
    @POST("user/query/dc/station/device/save")
    Flowable<BaseResult<PlatformDeviceDto>> saveStationDevice(@Body RequestBody body);

    /**
     * 获取燃气巡查记录权限
     *
     * @param recordId 巡查记录标识
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/fkq/patrol/authority/{recordId}")
    Flowable<BaseResult<MenuEditState>> getFkqPatrolAuthority(@Path("recordId") String recordId);

    /**
     * 获取巡查记录权限
     *
     * @param recordId 巡查记录标识
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/warning/patrol/authority/{recordId}")
    Flowable<BaseResult<MenuEditState>> getWarningPatrolAuthority(@Path("recordId") String recordId);

    /**
     * 添加燃气巡查记录
     *
     * @param body RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:dz_fkq_patrol_add_update"
    })
    @POST("user/query/dz/fkq/patrol/addAndUpdate")
    Flowable<BaseResult<FkqPatrolRecordDTO>> saveFkqPatrolRecord(@Body RequestBody body);

    /**
     * 添加巡查记录
     *
     * @param body RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:warning_patrol_add_update"
    })
    @POST("user/query/warning/patrol/addAndUpdate")
    Flowable<BaseResult<StationPatrolRecordDTO>> saveWarningPatrolRecord(@Body RequestBody body);

    /**
     * 获取隐患巡查详情
     *
     * @param recordId 巡查记录标识
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/fkq/patrol/detail/{recordId}")
    Flowable<BaseResult<FkqPatrolRecordDTO>> getFkqPatrolDetail(@Path("recordId") String recordId);

    /**
     * 获取隐患巡查详情
     *
     * @param recordId 巡查记录标识
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/warning/patrol/detail/{recordId}")
    Flowable<BaseResult<StationPatrolRecordDTO>> getWarningPatrolDetail(@Path("recordId") String recordId);

    /**
     * 获取隐患巡查记录列表
     *
     * @param body RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:dz_fkq_patrol"
    })
    @POST("user/query/dz/fkq/patrol/list")
    Flowable<BaseResult<Pager<FkqPatrolRecordDTO>>> listFkqPatrolRecords(@Body RequestBody body);

    /**
     * 获取隐患巡查记录列表
     *
     * @param body RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:dz_warning_patrol"
    })
    @POST("user/query/warning/patrol/list")
    Flowable<BaseResult<Pager<StationPatrolRecordDTO>>> listWarningPatrolRecords(@Body RequestBody body);

    /**
     * 作废燃气巡查记录
     *
     * @param recordId 巡查记录标识
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:dz_fkq_patrol_del"
    })
    @POST("user/query/dz/fkq/patrol/cancel/{recordId}")
    Flowable<BaseResult<String>> cancelFkqPatrol(@Path("recordId") String recordId);

    /**
     * 作废巡查记录
     *
     * @param recordId 巡查记录标识
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:dz_warning_patrol_del"
    })
    @POST("user/query/warning/patrol/cancel/{recordId}")
    Flowable<BaseResult<String>> cancelWarningPatrol(@Path("recordId") String recordId);

    @POST("user/query/dz/hidden/{FidldNO}/detail")
    Flowable<BaseResult<HiddenPointDTO>> getHiddenPointDetail(@Path("FidldNO") String fidldNO);

    /**
     * Both the device and the direction are URL path segments, not body fields, so the whole
     * command lives in the address. deviceId d1 with direction v posts an empty body to
     * user/query/dc/device/d1/control/start/v. Each subscription sends the command again, so
     * re-subscribing, for example through a retry operator, repeats the start request. The reply
     * is only a BaseResult<String>.
     */
    @POST("user/query/dc/device/{deviceId}/control/start/{direction}")
    Flowable<BaseResult<String>> startDeviceControl(@Path("deviceId") String deviceId, @Path("direction") String direction);

    /**
     * Only the Authority header is fixed here, with no Content-Type or Accept. With no parameters,
     * the server receives an empty POST. The whole point list comes back as one unpaged List of
     * MapPointInfo. listHiddenPoints, by contrast, returns paged HiddenPointDTO records selected
     * by a JSON body.
     */
    @Headers("Authority:YIN_HUAN_DIAN")
    @POST("user/query/dz/hidden/map/list")
    Flowable<BaseResult<List<MapPointInfo>>> listHiddenMapPoints();

    /**
     * 隐患灾情详情
     *
     * @param fidldNo
     * @param recordId
     * @return
     */
    @POST("user/query/dz/hidden/{FidldNO}/disaster/{RecordId}/detail")
    Flowable<BaseResult<HiddenDisasterRecordDTO>> getHiddenDisasterDetail(@Path("FidldNO") String fidldNo, @Path("RecordId") String recordId);

    /**
     * 获取隐患灾情权限
     *
     * @param fidldNo  发现单位编号
     * @param recordId 记录标识
     */
    @POST("user/query/dz/hidden/{FidldNO}/disaster/{RecordId}/authority")
    Flowable<BaseResult<MenuEditState>> getHiddenDisasterAuthority(@Path("FidldNO") String fidldNo, @Path("RecordId") String recordId);

    /**
     * 保存隐患灾情记录
     *
     * @param body RequestBody
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:hidden_disaster_record_add"
    })
    @POST("user/query/dz/hidden/disaster/save")
    Flowable<BaseResult<HiddenDisasterRecordDTO>> saveHiddenDisasterRecord(@Body RequestBody body);

    /**
     * 作废隐患灾情记录
     *
     * @param fidldNo  发现单位编号
     * @param recordId 记录标识
     */
    @Headers("Authority:hidden_disaster_record_delete")
    @POST("user/query/dz/hidden/{FidldNO}/disaster/{RecordId}/cancel")
    Flowable<BaseResult<String>> cancelHiddenDisasterRecord(@Path("FidldNO") String fidldNo, @Path("RecordId") String recordId);

    @Headers("Authority:hidden_patrol_delete")
    @POST("user/query/dz/hidden/{FidldNO}/patrol/{RecordId}/cancel")
    Flowable<BaseResult<String>> cancelHiddenPatrol(@Path("FidldNO") String fidldNo, @Path("RecordId") String recordId);

    /**
     * 获取隐患巡查详情
     *
     * @param fidldNo  发现单位编号
     * @param recordId 巡查记录标识
     */
    @POST("user/query/dz/hidden/{FidldNO}/patrol/{RecordId}/detail")
    Flowable<BaseResult<HiddenPatrolRecordDTO>> getHiddenPatrolDetail(@Path("FidldNO") String fidldNo, @Path("RecordId") String recordId);

    /**
     * 获取隐患巡查记录
     *
     * @param fidldno 发现单位编号
     * @param body    RequestBody
     * @return
     */
    @Headers("Authority:hidden_dialog_patrol")
    @POST("user/query/dz/hidden/{FidldNO}/patrol/list")
    Flowable<BaseResult<Pager<HiddenPatrolRecordDTO>>> listHiddenPatrolRecords(@Path("FidldNO") String fidldno, @Body RequestBody body);

    /**
     * 获取隐患巡查权限
     *
     * @param fidldNo  发现单位编号
     * @param recordId 巡查记录标识
     */
    @POST("user/query/dz/hidden/{FidldNO}/patrol/{RecordId}/authority")
    Flowable<BaseResult<MenuEditState>> getHiddenPatrolAuthority(@Path("FidldNO") String fidldNo, @Path("RecordId") String recordId);

    /**
     * 获取隐患灾情记录
     *
     * @param fidldno 发现单位编号
     * @param body    RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:hidden_dialog_disaster_record"
    })
    @POST("user/query/dz/hidden/{FidldNO}/disaster/list")
    Flowable<BaseResult<Pager<HiddenDisasterRecordDTO>>> listHiddenDisasterRecords(@Path("FidldNO") String
                                                                                             fidldno, @Body RequestBody body);

    /**
     * 获取隐患信息管控权限
     *
     * @param fidldNo 发现单位编号
     */
    @POST("user/query/dz/hidden/{FidldNO}/authority")
    Flowable<BaseResult<MenuEditState>> getHiddenAuthority(@Path("FidldNO") String fidldNo);

    /**
     * 获取隐患信息管控权限联系人及检测机构
     *
     * @param fidldNo 发现单位编号
     */
    @POST("user/query/dz/hidden/{FidldNO}/contact")
    Flowable<BaseResult<DisasterPointContact>> getHiddenPointContact(@Path("FidldNO") String fidldNo);

    /**
     * 保存隐患点地图
     *
     * @param body RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/hidden/save")
    Flowable<BaseResult<HiddenPointDTO>> saveHiddenPoint(@Body RequestBody body);

    /**
     * 发布隐患点地图
     *
     * @return
     */

    @POST("user/query/dz/hidden/{FidldNO}/publish")
    Flowable<BaseResult<HiddenPointDTO>> publishHiddenPoint(@Path("FidldNO") String fidldNo, @Query("ratifyTime") String ratifyTime);

    /**
     * 删除隐患点
     *
     * @param fidldNo 发现单位编号
     */
    @POST("user/query/dz/hidden/{FidldNO}/delete")
    Flowable<BaseResult<String>> deleteHiddenPoint(@Path("FidldNO") String fidldNo);

    /**
     * Sends fidldno and deviceId as form fields to an app/ path. The detail, list and cancel calls
     * for hidden points use user/query/dz/hidden paths with the identifier in the URL. A null
     * argument is left out of the form entirely rather than sent empty. deleteHiddenDevice is the
     * reverse call and uses the same two field names.
     */
    @FormUrlEncoded
    @POST("app/hidden/device/mapping/saveHidden")
    Flowable<BaseResult<String>> bindDeviceToHiddenPoint(@Field("fidldno") String fidldno, @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("/app/hidden/device/delete")
    Flowable<BaseResult<String>> deleteHiddenDevice(@Field("fidldno") String projectId, @Field("deviceId") String deviceId);

    /**
     * 获取设备预设点列表
     *
     * @param deviceId 设备ID
     */
    @GET("user/query/dc/device/{deviceId}/preset/list")
    Flowable<BaseResult<List<DeviceControl>>>
    listDevicePresets(@Path("deviceId") String deviceId, @Query("deviceId") String querydeviceId);

    /**
     * 调用预设点
     *
     * @param deviceId 设备ID
     * @param mapid    预设点标识ID
     */
    @GET("user/query/dc/device/{deviceId}/preset/{mapid}/call")
    Flowable<BaseResult<String>> callDevicePreset(@Path("deviceId") String deviceId, @Path("mapid") String mapid);

    /**
     * 绑定云台预设点
     *
     * @param deviceId 设备ID
     * @param mapid    预设点标识ID
     */
    @POST("user/query/dc/device/{deviceId}/preset/{mapid}/bind")
    @FormUrlEncoded
    Flowable<BaseResult<String>>
    bindDevicePreset(@Path("deviceId") String deviceId, @Path("mapid") String mapid, @Field("name") String name);

    /**
     * 解绑云台预设点
     *
     * @param deviceId 设备ID
     * @param mapid    预设点标识ID
     */
    @POST("user/query/dc/device/{deviceId}/preset/{mapid}/unbind")
    Flowable<BaseResult<String>>
    unbindDevicePreset(@Path("deviceId") String deviceId, @Path("mapid") String mapid);

    /**
     * 添加隐患巡查记录
     *
     * @param body RequestBody
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:hidden_patrol_add"
    })
    @POST("user/query/dz/hidden/patrol/save")
    Flowable<BaseResult<HiddenPatrolRecordDTO>> saveHiddenPatrolRecord(@Body RequestBody body);

    /**
     * 按名称查询组织关系
     */
    @POST("user/query/rel/getByNameOrgList")
    @FormUrlEncoded
    Flowable<BaseResult<List<PlatformRelation>>> listPlatformRelations(@Field("friendId") String friendId, @Field("name") String name);

    /**
     * 获取设备列表
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dc/device/list")
    Flowable<BaseResult<Pager<PlatformDeviceDto>>> listPlatformDevices(@Body RequestBody body);

    /**
     * 获取设备详情
     *
     * @param deviceId
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dc/device/{deviceId}/detail")
    Flowable<BaseResult<PlatformDeviceDto>> getPlatformDeviceDetail(@Path("deviceId") String deviceId);

    /**
     * 获取设备关联站点列表
     *
     * @param deviceId 设备Id
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dc/device/{deviceId}/station/list")
    Flowable<BaseResult<Pager<PlatformStationPO>>> listDeviceStations(@Path("deviceId") String deviceId, @Body RequestBody body);

    /**
     * 获取站点详情
     *
     * @param stationId 站点Id
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dc/station/{stationId}/detail")
    Flowable<BaseResult<PlatformStationPO>> getPlatformStationDetail(@Path("stationId") String stationId);

    /**
     * 保存设备
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dc/device/save")
    Flowable<BaseResult<PlatformDeviceDto>> savePlatformDevice(@Body RequestBody body);

    /**
     * 删除设备
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dc/device/delete")
    Flowable<BaseResult<String>> deletePlatformDevice(@Body RequestBody body);

    /**
     * 获取巡查记录统计
     *
     * @param body 请求体
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/daily/report/statistics")
    Flowable<BaseResult<ReportStatisticsList>> queryDailyReportStatistics(@Body RequestBody body);

    /**
     * 获取项目汇总信息
     *
     * @param startDate 开始日期 YYYY-MM-DD
     * @param endDate   结束日期 YYYY-MM-DD
     */
    @FormUrlEncoded
    @POST("user/query/dz/risk/statistics")
    Flowable<BaseResult<RiskStatisticsList>>
    queryRiskStatisticsByPeriod(@Field("startDate") String startDate, @Field("endDate") String endDate, @Field("region") String region);

    /**
     * 获取巡查记录类型/
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/daily/report/get")
    Flowable<BaseResult<DailyReportForm>> getDailyReportForm();

    /**
     * 添加/编辑日常巡查记录
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/daily/report/save")
    Flowable<BaseResult<DailyReportForm>> saveDailyReport(@Body RequestBody body);

    /**
     * 获取日常巡查记录列表
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/daily/report/list")
    Flowable<BaseResult<Pager<ReportItem>>> listDailyReports(@Body RequestBody body);

    /**
     * 获取风险点汇总信息
     *
     * @param date   月份
     * @param region 区域
     */
    @FormUrlEncoded
    @POST("user/query/dz/risk/total")
    Flowable<BaseResult<RiskStatisticsList>>
    queryRiskStatisticsTotal(@Field("date") String date, @Field("region") String region);

    /**
     * 获取风险隐患点列表
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/risk/list")
    Flowable<BaseResult<Pager<RiskPointDTO>>> listRiskPoints(@Body RequestBody body);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/risk/{fidldNO}/delete")
    Flowable<BaseResult<String>> deleteRiskPoint(@Path("fidldNO") String fidldNO);

    /**
     * A bodiless POST keyed by fidldNO with no extra headers. It returns the same RiskPointDTO
     * type as the saveRiskPoint reply and the entries of the listRiskPoints page. Nothing is
     * cached at this layer: each subscription fetches the record from the server again.
     */
    @POST("user/query/dz/risk/{fidldNO}/detail")
    Flowable<BaseResult<RiskPointDTO>> getRiskPointDetail(@Path("fidldNO") String fidldNO);

    /**
     * The record is addressed by two path segments in fixed order, fidldNO then recordId, so a
     * disaster record is looked up under its point rather than by recordId alone. Point p1 with
     * record r2 posts to user/query/dz/risk/p1/disaster/r2/detail. Both parameters are plain
     * strings, so the compiler cannot catch swapped arguments.
     */
    @POST("user/query/dz/risk/{fidldNO}/disaster/{recordId}/detail")
    Flowable<BaseResult<RiskDisasterRecordDTO>> getRiskDisasterDetail(@Path("fidldNO") String fidldNO, @Path("recordId") String recordId);

    /**
     * Returns a MenuEditState for one risk point as a request separate from its detail. The
     * disaster and patrol authority calls below return the same type and address a single record
     * by adding a recordId segment after the point.
     */
    @POST("user/query/dz/risk/{fidldNO}/authority")
    Flowable<BaseResult<MenuEditState>> getRiskAuthority(@Path("fidldNO") String fidldNO);

    /**
     * Uses the same two-segment address as getRiskDisasterDetail, with authority in place of
     * detail. Swapped arguments still form a valid URL but name a different point and record.
     * Declaring the order as point first, record second keeps this call aligned with the disaster
     * detail and cancel calls.
     */
    @POST("user/query/dz/risk/{fidldNO}/disaster/{recordId}/authority")
    Flowable<BaseResult<MenuEditState>> getRiskDisasterAuthority(@Path("fidldNO") String fidldNO, @Path("recordId") String recordId);

    /**
     * Carries the fixed Authority value FENG_XIAN_DIAN alongside JSON headers, yet sends no body.
     * Like the hidden-point and warning map calls, it returns every point in a single unpaged List
     * of MapPointInfo. The reply therefore grows with the number of points on the server.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:FENG_XIAN_DIAN"
    })
    @POST("user/query/dz/risk/map/list")
    Flowable<BaseResult<List<MapPointInfo>>> listRiskMapPoints();

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/risk/save")
    Flowable<BaseResult<RiskPointDTO>> saveRiskPoint(@Body RequestBody body);

    /**
     * Publishing takes only the point's identifier and returns a BaseResult<String>. Unlike
     * publishHiddenPoint, there is no ratifyTime query parameter and the reply carries no updated
     * DTO. A caller that needs the point's new state must request getRiskPointDetail afterwards.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/risk/{fidldNO}/publish")
    Flowable<BaseResult<String>> publishRiskPoint(@Path("fidldNO") String fidldNO);

    /**
     * Disaster records are saved through one risk-wide path, not under a point's fidldNO segment.
     * Any link to a point can therefore travel only inside the JSON body. The Authority value
     * risk_disaster_record_add is sent with each call, and the reply carries the saved
     * RiskDisasterRecordDTO.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:risk_disaster_record_add"
    })
    @POST("user/query/dz/risk/disaster/save")
    Flowable<BaseResult<RiskDisasterRecordDTO>> saveRiskDisasterRecord(@Body RequestBody body);

    /**
     * Patrol records use the same fidldNO then recordId address pattern as disaster records, with
     * patrol in place of disaster. JSON headers are declared although the POST carries no body.
     * The reply is a RiskPatrolRecordDTO, the same type that saveRiskPatrolRecord returns.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/risk/{fidldNO}/patrol/{recordId}/detail")
    Flowable<BaseResult<RiskPatrolRecordDTO>> getRiskPatrolDetail(@Path("fidldNO") String fidldNO, @Path("recordId") String recordId);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:risk_dialog_disaster_record"
    })
    @POST("user/query/dz/risk/{fidldNO}/disaster/list")
    Flowable<BaseResult<Pager<RiskDisasterRecordDTO>>> listRiskDisasterRecords(@Path("fidldNO") String fidldnNo,
                                                                                 @Body RequestBody body);

    /**
     * Returns a MenuEditState for one patrol record under one point. The argument order, fidldNO
     * first and recordId second, matches the order of the segments in the URL.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/risk/{fidldNO}/patrol/{recordId}/authority")
    Flowable<BaseResult<MenuEditState>> getRiskPatrolAuthority(@Path("fidldNO") String fidldno, @Path("recordId") String recordId);

    /**
     * Saves patrol records through a single path shared by all points, sending the Authority value
     * risk_patrol_add, and returns the saved RiskPatrolRecordDTO. The matching list and cancel
     * calls address records under a fidldNO segment instead.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:risk_patrol_add"
    })
    @POST("user/query/dz/risk/patrol/save")
    Flowable<BaseResult<RiskPatrolRecordDTO>> saveRiskPatrolRecord(@Body RequestBody body);

    /**
     * Has the same shape as listRiskDisasterRecords: the point goes in the path and the query in
     * the JSON body, and a Pager comes back. It sends its own Authority value, risk_dialog_patrol.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:risk_dialog_patrol"
    })
    @POST("user/query/dz/risk/{fidldNO}/patrol/list")
    Flowable<BaseResult<Pager<RiskPatrolRecordDTO>>> listRiskPatrolRecords(@Path("fidldNO") String fidldnNo, @Body RequestBody body);

    /**
     * Cancels one patrol record addressed by point, then record. It sends no body despite the JSON
     * headers, uses the Authority value risk_patrol_delete, and gets back only a
     * BaseResult<String>.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:risk_patrol_delete"
    })
    @POST("user/query/dz/risk/{fidldNO}/patrol/{recordId}/cancel")
    Flowable<BaseResult<String>> cancelRiskPatrol(@Path("fidldNO") String fidldno, @Path("recordId") String recordId);

    /**
     * Counterpart of cancelRiskPatrol for disaster records, sending the Authority value
     * risk_disaster_record_delete. The two calls differ only in the disaster path segment and the
     * header value. Both take the same two strings in the same order.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:risk_disaster_record_delete"
    })
    @POST("user/query/dz/risk/{fidldNO}/disaster/{recordId}/cancel")
    Flowable<BaseResult<String>> cancelRiskDisasterRecord(@Path("fidldNO") String fidldno, @Path("recordId") String recordId);


    /**
     * Creates a workflow business entry from a caller-built JSON body and returns it as an
     * ApprovalTable. startApprovalFlow posts to a different path, wf/flow/start, and returns the
     * same type. The detail, comment, task, image and document calls below each take a
     * processInstanceId string as a path segment.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/business/create")
    Flowable<BaseResult<ApprovalTable>> createApproval(@Body RequestBody body);

    /**
     * 获取待办
     *
     * @param body 请求体
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/toDoList")
    Flowable<BaseResult<Pager<ApprovalTable>>> listTodoApprovals(@Body RequestBody body);

    /**
     * 获取已办
     *
     * @param body 请求体
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/doneList")
    Flowable<BaseResult<Pager<ApprovalTable>>> listDoneApprovals(@Body RequestBody body);

    /**
     * 获取单位工程的流程业务数据
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/business/list")
    Flowable<BaseResult<List<ApprovalTable>>> listBusinessApprovals(@Body RequestBody body);

    /**
     * 获取个人待办
     *
     * @param body 请求体
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/person/toDoList")
    Flowable<BaseResult<Pager<ApprovalTable>>> listTodoTasks(@Body RequestBody body);

    /**
     * 获取流程图
     */
    @GET("/user/query/wf/{processInstanceId}/img")
    @Streaming
    Flowable<retrofit2.Response<ResponseBody>> fetchProcessImage(@Path("processInstanceId") String
                                                                           processInstanceId, @Query("t") long t);

    /**
     * 获取流程详情
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/{processInstanceId}/detail")
    Flowable<BaseResult<ApprovalTable>> getApprovalDetail(@Path("processInstanceId") String processInstanceId);

    /**
     * 获取流程审核意见列表
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/{processInstanceId}/comment/list")
    Flowable<BaseResult<List<ApprovalComment>>> listApprovalComments(@Path("processInstanceId") String processInstanceId);

    /**
     * 获取流程审批任务详情
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/{processInstanceId}/tasks/todo")
    Flowable<BaseResult<List<ApprovalTask>>> listProcessTasks(@Path("processInstanceId") String processInstanceId);

    /**
     * 签收任务
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/task/{taskId}/claim")
    Flowable<BaseResult<String>> claimTask(@Path("taskId") String taskId);

    /**
     * 完成任务
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/task/{taskId}/complete")
    Flowable<BaseResult<String>> completeTask(@Path("taskId") String taskId, @Body RequestBody body);

    /**
     * 生成审批文档
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/user/query/wf/{processInstanceId}/generate/doc")
    Flowable<BaseResult<UploadFileResult>> generateApprovalDocument(@Path("processInstanceId") String
                                                                               processInstanceId);

    /**
     * 关闭流程
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/{processInstanceId}/closeAuditProcess")
    Flowable<BaseResult<String>> closeAuditProcess(@Path("processInstanceId") String processInstanceId);

    /**
     * 取消签收任务
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/task/{taskId}/unclaim")
    Flowable<BaseResult<String>> unclaimTask(@Path("taskId") String taskId);

    /**
     * Returns the matching track records in a plain List rather than a Pager. listTrackDetails, by
     * contrast, pages the location points of one record chosen by its id path segment, with paging
     * carried in its JSON body.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/track/list")
    Flowable<BaseResult<List<TrackRecord>>> listTrackRecords(@Body RequestBody body);

    /**
     * 添加地理定位
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/track/add")
    Flowable<BaseResult<String>> addTrackRecord(@Body RequestBody body);

    /**
     * 获取轨迹定位详情
     *
     * @param id
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/track/detail/{id}")
    Flowable<BaseResult<Pager<LocationDetail>>> listTrackDetails(@Path("id") String id, @Body RequestBody body);

    /**
     * Fetches stored messages over HTTP as a Pager of MqttMessage, shaped by the caller's JSON
     * body. The call is plain HTTP and opens no MQTT connection.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/msg/list")
    Flowable<BaseResult<Pager<MqttMessage>>> listMqttMessages(@Body RequestBody body);

    /**
     * Sends the read marker as a JSON body rather than as a path identifier, so which message is
     * marked depends entirely on that body. The reply carries an MqttMessage.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/msg/read")
    Flowable<BaseResult<MqttMessage>> markMqttMessageRead(@Body RequestBody body);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/msg/delete/{mapId}")
    Flowable<BaseResult<MqttMessage>> deleteMqttMessage(@Path("mapId") String mapid);

    /**
     * 获取地质调查汇总信息
     *
     * @param body 请求体
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/survey/statistics")
    Flowable<BaseResult<SurveyStatisticsList>> querySurveyStatistics(@Body RequestBody body);

    /**
     * Pages survey records according to a caller-built JSON body. saveDzSurvey and
     * getDzSurveyDetail return the same DzDisasterSurveyDTO type as this page's entries.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/survey/list")
    Flowable<BaseResult<Pager<DzDisasterSurveyDTO>>> listDzSurveys(@Body RequestBody body);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/survey/{fidldNO}/generateApprovalLogs")
    Flowable<BaseResult<String>> generateSurveyApprovalLogs(@Path("fidldNO") String fidldNo);

    @FormUrlEncoded
    @POST("user/query/dz/survey/user/list")
    Flowable<BaseResult<List<Account>>> listSurveyUsers(@Field("orgid") BigInteger orgId,
                                                          @Field("name") String name);

    /**
     * Saves a survey from a JSON body and returns the saved DzDisasterSurveyDTO. No Authority
     * header is set here, while saveMainRockMassSurvey sends wyt_survey_edit.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/survey/save")
    Flowable<BaseResult<DzDisasterSurveyDTO>> saveDzSurvey(@Body RequestBody body);

    /**
     * 获取调查权限
     *
     * @param fidldNo 发现单位编号
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/survey/{fidldNo}/authority")
    Flowable<BaseResult<MenuEditState>> getSurveyAuthority(@Path("fidldNo") String fidldNo);

    /**
     * Fetches one survey by the fidldNo segment with an empty POST body and no extra headers.
     * getSurveyAuthority uses the same placeholder spelling and returns the matching
     * MenuEditState.
     */
    @POST("user/query/dz/survey/{fidldNo}/detail")
    Flowable<BaseResult<DzDisasterSurveyDTO>> getDzSurveyDetail(@Path("fidldNo") String fidldNo);

    /**
     * 发布调查
     *
     * @param fidldNo 发现单位编号
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/survey/{fidldNo}/publish")
    Flowable<BaseResult<String>> publishDzSurvey(@Path("fidldNo") String fidldNo);

    /**
     * 删除调查
     *
     * @param fidldNo 发现单位编号
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/survey/{fidldNo}/delete")
    Flowable<BaseResult<String>> deleteDzSurvey(@Path("fidldNo") String fidldNo);

    /**
     * 获取文档类型
     */
    @GET("user/query/dz/survey/docType")
    Flowable<BaseResult<List<DictionaryMapping>>> listSurveyDocTypes();

    /**
     * 获取日志单文档类型
     */
    @GET("user/query/dz/survey/logSheet/docType")
    Flowable<BaseResult<List<DictionaryMapping>>> listLogSheetDocTypes();

    /**
     * 生成调查文档
     *
     * @param fidldNo 发现单位编号
     * @param type    类型
     */
    @FormUrlEncoded
    @POST("user/query/dz/survey/{FidldNO}/generate")
    Flowable<BaseResult<String>> generateSurveyFile(@Path("FidldNO") String fidldNo, @Field("type") String type);

    /**
     * 生成日志单
     *
     * @param fidldNo 发现单位编号
     */
    @FormUrlEncoded
    @POST("user/query/dz/survey/{FidldNO}/logSheet/generate")
    Flowable<BaseResult<String>> generateLogSheet(@Path("FidldNO") String fidldNo, @Field("type") String type);

    /**
     * 下载调查批复文件
     *
     * @param fidldNo 发现单位编号
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/survey/{FidldNO}/approval/download")
    Flowable<BaseResult<FileUploadDto>> downloadSurveyApproval(@Path("FidldNO") String fidldNo);

    /**
     * Returns the bare ResponseBody for any full or relative URL, streamed rather than buffered,
     * so a large file can be written out piece by piece. The caller must consume and close the
     * body. Because the type is a bare body, a non-2xx status arrives as an HttpException through
     * onError. fetchCaptcha and fetchProcessImage wrap the body in Response and deliver such a
     * status as a value instead.
     */
    @GET
    @Streaming
    Flowable<ResponseBody> fetchResponseByUrl(@Url String fileUrl);

    /**
     * 获取文件上传信息
     */
    @FormUrlEncoded
    @POST("app/bigfile/getFileUploadDto")
    Flowable<BaseResult<FileUploadDto>> fetchFileUploadDto(@Field("fileId") String fileId);

    /**
     * 根据URL获取文件上传信息
     */
    @FormUrlEncoded
    @POST("app/bigfile/getFileUploadDtoByUrl")
    Flowable<BaseResult<FileUploadDto>> fetchFileUploadDtoByUrl(@Field("url") String fileUrl);

    @GET
    Flowable<String> fetchPageByUrl(@Url String url);

    /*业务相关*/

    /**
     * 主岩体查询
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wyt/survey/list")
    Flowable<BaseResult<Pager<MainRockMassDTO>>> listMainRockMassSurveys(@Body RequestBody body);

    /**
     * 获取隐患点列表
     *
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/hidden/list")
    Flowable<BaseResult<Pager<HiddenPointDTO>>> listHiddenPoints(@Body RequestBody body);

    /**
     * 添加主岩体调查
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:wyt_survey_edit"
    })
    @POST("user/query/wyt/survey/addAndUpdate")
    Flowable<BaseResult<MainRockMassDTO>> saveMainRockMassSurvey(@Body RequestBody body);

    /**
     * 获取主岩体调查详情
     *
     * @param surveyId
     * @return
     */
    @POST("user/query/wyt/survey/{fidldNo}/detail")
    Flowable<BaseResult<MainRockMassDTO>> getMainRockMassDetail(@Path("fidldNo") String surveyId);

    /**
     * 删除调查
     *
     * @param fidldNo 发现单位编号
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json",
            "Authority:wyt_survey_delete"
    })
    @POST("user/query/wyt/survey/{fidldNo}/delete")
    Flowable<BaseResult<String>> deleteMainRockMassSurvey(@Path("fidldNo") String fidldNo);

    /**
     * 获取地铁编码
     *
     * @return
     */
    @GET("/user/query/wf/subway/Code")
    Flowable<BaseResult<String>> fetchSubwayCode();

    /**
     * 启动审批流程
     *
     * @param body
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/wf/flow/start")
    Flowable<BaseResult<ApprovalTable>> startApprovalFlow(@Body RequestBody body);

    /**
     * 注销隐患点
     *
     * @return
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("user/query/dz/hidden/{FidldNO}/cancel")
    Flowable<BaseResult<HiddenPointDTO>> cancelHiddenPoint(@Path("FidldNO") String fidldNo,
                                                             @Body RequestBody body);

    /**
     * 批量获取二维码
     */
    @POST("user/query/sdr/qrcode/get/{num}")
    Flowable<BaseResult<List<String>>> generateSdrQrcodes(@Path("num") int num);

}
