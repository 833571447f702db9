/*
 * Saves, cancels and reads the edit state of hidden-disaster records through the Suishenxing API,
 * delivering each result through a CallbackSubscriber to the caller's callback. To save,
 * fetchRecordMap reads the record's ids and builds the photo and signature upload chains. Each
 * chain drops entries that need an upload but have no path, uploads the remaining files that need
 * it, and copies the upload result onto each entry. The record, now holding those lists, is posted
 * as JSON and zipped with an authority query into a map under "form" and "state". The record
 * instance itself is changed in place along the way.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ServerResultFunc;
import com.welbefen.lib.rx.http.ServerResultWithDataFunc;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.synotia.suishenxing.beans.BigFileInfo;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.conf.SuishenxingApi;

import app.contract.HiddenDisasterEditContract;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

/**
 * Model for editing a hidden disaster record. It cancels records, reads the menu edit state, and
 * saves a record once its attachments have been uploaded.
 */
public class HiddenDisasterModel extends HiddenPointRecordModel implements HiddenDisasterEditContract.Model
{

	/**
	 * One Gson instance serves every save and serializes the whole record, including the photo and
	 * signature lists set during upload.
	 */
	private final Gson gson = new Gson();

	public HiddenDisasterModel(Context context)
	{
		super(context);
	}

	@Override
	public DisposableSubscriber cancelRecord(String fid, String recordId, OnModelCallBack<BaseResult<String>> callback)
	{
		return subscribeTo(
				ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
						.cancelHiddenDisasterRecord(fid, recordId)
						.map(new ServerResultWithDataFunc<>())
						.onErrorResumeNext(new ErrorToObservableFunction<>()),
				new CallbackSubscriber<>(callback)
		);
	}

	@Override
	public DisposableSubscriber fetchMenuState(String fid, String recordId, OnModelCallBack<MenuEditState> callback)
	{
		return subscribeTo(
				ApiServiceFactory
						.INSTANCE
						.create(getContext(), "https://api.example/", SuishenxingApi.class)
						.getHiddenDisasterAuthority(fid, recordId)
						.map(new ServerResultFunc<>())
						.onErrorResumeNext(new ErrorToObservableFunction<>()),
				new CallbackSubscriber<>(callback)
		);
	}

	@Override
	public DisposableSubscriber fetchRecordMap(HiddenDisasterRecordDTO recordDTO, OnModelCallBack<Map<String, Object>> callback)
	{
		// The ids are read once, before the uploads run, and are reused for the authority query
		// that follows the save.
		String fid = recordDTO.getFidldno();
		String recordId = recordDTO.getRecordId();
		// flatMap starts the save only after the upload chain emits the filled record, so the save
		// never sees lists that are not yet uploaded.
		return subscribeTo(
				uploadAttachments(recordDTO)
						.flatMap(form -> saveRecordAndFetchState(fid, recordId, form)),
				new CallbackSubscriber<>(callback)
		);
	}

	// Uploads the photos and signatures first, then puts the uploaded file info back on the record
	private Flowable<HiddenDisasterRecordDTO> uploadAttachments(HiddenDisasterRecordDTO recordDTO)
	{
		// Each upload chain emits exactly one list, because it either comes from toList or is an
		// empty just. So each zipWith pairs it with the single record emission and the chain emits
		// once. attachSurPerSigns receives the instance attachPhotos already changed.
		return Flowable
				.just(recordDTO)
				.zipWith(uploadFileList(recordDTO.getPhotos()), HiddenDisasterModel::attachPhotos)
				.zipWith(uploadFileList(recordDTO.getSurPerSigns()), HiddenDisasterModel::attachSurPerSigns);
	}

	private Flowable<List<FileUploadDto>> uploadFileList(List<FileUploadDto> fileList)
	{
		// A null or empty input still emits one empty list, so the zip above gets its item; a
		// record with null photos is then saved with an empty photo list.
		if (fileList == null || fileList.isEmpty())
			return Flowable.just(new ArrayList<>());
		//noinspection Convert2MethodRef
		return Flowable.fromIterable(fileList)
				.filter(item -> isUploadValid(item))
				.concatMapEager(item -> uploadFileIfNeeded(item))
				.toList()
				.toFlowable();
	}

	/**
	 * Entries that do not need uploading pass through unchanged; only entries that need it are
	 * sent through BigFileInfo.uploadBigFile.
	 */
	private Flowable uploadFileIfNeeded(FileUploadDto item) throws Exception
	{
		if (item.needToUpload())
		{
			// The zip waits for the upload result and then hands it with the entry to
			// applyUploadInfo, which updates and returns that same entry.
			return Flowable
					.just(item)
					.zipWith(BigFileInfo.uploadBigFile(getContext(), item.getPath()), HiddenDisasterModel::applyUploadInfo);
		}
		else
		{
			return Flowable.just(item);
		}
	}

	/**
	 * Returns a Publisher so it can serve directly as the flatMap function's result.
	 */
	private Publisher saveRecordAndFetchState(String fid, String recordId, HiddenDisasterRecordDTO recordDTO) throws Exception
	{
		String json = gson.toJson(recordDTO);
		RequestBody dto = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
		// zipWith subscribes to the save and the authority query together, so the state query is
		// not held back until the save response arrives. The map is built once both have emitted.
		return ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
				.saveHiddenDisasterRecord(dto)
				.map(new ServerResultFunc<>())
				.onErrorResumeNext(new ErrorToObservableFunction<>())
				.zipWith(
						ApiServiceFactory.INSTANCE.create(getContext(), "https://api.example/", SuishenxingApi.class)
								.getHiddenDisasterAuthority(fid, recordId)
								.map(new ServerResultFunc<>())
								.onErrorResumeNext(new ErrorToObservableFunction<>()),
						HiddenDisasterModel::buildResultMap
				);
	}

	/**
	 * The keys "form" and "state" are how the callback's consumer tells the saved record from the
	 * menu state.
	 */
	private static Map buildResultMap(HiddenDisasterRecordDTO o, MenuEditState o2) throws Exception
	{
		Map map = new HashMap<>();
		map.put("form", o);
		map.put("state", o2);
		return map;
	}

	private static FileUploadDto applyUploadInfo(FileUploadDto item, BigFileInfo uploadFileInfo) throws Exception
	{
		// An existing mapid is kept, and a new random one is set only when it is empty.
		if (TextUtils.isEmpty(item.getMapid()))
		{
			item.setMapid(UuidUtils.randomEncodedUuid());
		}
		// The file id stored on the entry is the upload's task id.
		item.setFileId(uploadFileInfo.getTaskId());
		item.setUrl(uploadFileInfo.getUrl());
		item.setFileName(uploadFileInfo.getFileName());
		return item;
	}

	/**
	 * Only entries that need uploading can be rejected, and only when their path is empty; entries
	 * already uploaded are always kept.
	 */
	private static boolean isUploadValid(FileUploadDto item) throws Exception
	{
		if (item.needToUpload())
		{
			return !TextUtils.isEmpty(item.getPath());
		}
		return true;
	}

	/**
	 * Both attach helpers set one list on the record and return the same instance, so they can be
	 * used as zip combiners.
	 */
	private static HiddenDisasterRecordDTO attachPhotos(HiddenDisasterRecordDTO recordDTO, List<FileUploadDto> list) throws Exception
	{
		recordDTO.setPhotos(list);
		return recordDTO;
	}

	private static HiddenDisasterRecordDTO attachSurPerSigns(HiddenDisasterRecordDTO recordDTO, List<FileUploadDto> signs) throws Exception
	{
		recordDTO.setSurPerSigns(signs);
		return recordDTO;
	}

}
