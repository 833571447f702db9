/*
 * Shows one DhzzC12DTO survey form as a vertical list of section rows and lets the user view,
 * edit, save as a draft, submit or delete it. The static launchers put a load type in the Intent
 * ("newTable", "loadWeb" or "openForCache"), and onCreate uses it to build the DTO and set the
 * canEdit and editing flags. The row binders read and change the DTO only through one shared
 * DetailEditor. Every change goes through saveToCache, which stores the JSON in SharedPreferences
 * and, when a user is logged in, in a CacheBox entry. Submitting validates the form and passes it
 * to the presenter, and the presenter's callback returns the saved record to the caller. The dto,
 * editing and canEdit fields are shared state: each time they change, refreshItems rebuilds the
 * rows and the options menu.
 */
package com.synotia.suishenxing.activity.dhzz;

import cn.hutool.core.util.StrUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupWindow;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;
import com.app.utils.SettingsStore;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.ui.dialog.LoadingDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.amap.api.maps.model.LatLng;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.TurnPointActivity;
import com.synotia.suishenxing.activity.setting.MapLayerViewerActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.DtoHeader;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC12HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC12SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC12SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC12SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC12EditPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC12EditContract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class DhzzC12Activity extends BaseDhzzActivity implements DhzzC12EditContract.View2 {

	public static final String MENU_STATE_KEY= "KEY_MENU_STATE";

	/**
	 * Key for the current form's JSON in the "data" preferences, and also the Intent extra name
	 * that openFromCache uses; its value is the simple class name plus ".KEY_FORM_TMP".
	 */
	public static final String FORM_TMP_KEY = DhzzC12Activity.class.getSimpleName() + ".KEY_FORM_TMP";

	/**
	 * Request code for ImageViewerActivity; onActivityResult sends it to handleImageResult.
	 */
	public static final int REQUEST_CODE_IMAGE = 8192;

	private SharedPreferences prefs;

	/**
	 * canEdit is whether this record may be changed at all, editing is whether the form is in edit
	 * mode now; together they decide which menu items show and whether the add button row appears.
	 */
	protected boolean editing;
	protected boolean canEdit;
	private DhzzC12DTO dto;
	private Gson gson;
	private View layoutSpace;
	private SwipeToLoadLayout swipeLayout;
	private RecyclerView recyclerView;
	private MultiTypeAdapter adapter = new MultiTypeAdapter();
	private DhzzC12SectionABinder sectionABinder;
	private DhzzLocationBinder localtionBinder;
	private DhzzProjectDTO projectDto;
	/**
	 * Set by removeImage and viewImages so that handleImageResult can later update the same list
	 * and field when the viewer returns.
	 */
	private List<FileUploadDto> fileList;
	private FormImageField imageField;

	private DhzzC12EditPresenter presenter;

	/**
	 * Kept in a field so the popup's own click handlers can dismiss it.
	 */
	private LoadingDialog2 actionBarTipDialog;
	private ImagePickHelper imagePickHelper;

	/**
	 * Keeps every entry whose path differs from image, so all duplicates of that path go: paths
	 * [a, b, a] with image a leave only b. Index i of the path list is used to pick value.get(i),
	 * which relies on getImagePaths giving one path per entry in the same order.
	 */
	private void removeImage(FormImageField field, List<FileUploadDto> value, String image) {
		if(value==null||value.isEmpty()){
			return;
		}
		this.imageField=field;
		this.fileList=value;
		List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(value);
		List<FileUploadDto> list=new ArrayList<>();
		for (int i = 0; i < imagePaths.size(); i++) {
			String curr = imagePaths.get(i);
			if(!curr.equals(image)) {
				list.add(value.get(i));
			}
		}

		// The caller's list is refilled in place, so the DTO that owns it sees the removal without
		// any setter.
		value.clear();
		value.addAll(list);
		field.setImageData(MainRockMassEditorActivity.getImagePaths(value));
	}

	//显示图片
	private void viewImages(FormImageField field, List<FileUploadDto> value, String image) {
		// Opens the image viewer on the given list; an empty or null list does nothing. The start
		// position is the last index whose path equals image, or 0 if none does.
		if(value==null||value.isEmpty()){
			return;
		}
		this.imageField=field;
		this.fileList=value;
		List<String> imagePaths = MainRockMassEditorActivity.getImagePaths(value);
		List<Uri> files = new ArrayList<>();
		int position=0;
		for (int i = 0; i < imagePaths.size(); i++) {
			String curr = imagePaths.get(i);
			// file: URLs and paths that exist on disk become file Uris; anything else, such as a
			// remote address, is parsed as it stands.
			if(URLUtil.isFileUrl(curr)){
				files.add(Uri.fromFile(new File(curr)));
			}
			else if(new File(curr).exists()){
				files.add(Uri.fromFile(new File(curr)));
			}
			else{
				files.add(Uri.parse(curr));
			}
			if(curr.equals(image)){
				position=i;
			}
		}
		// The current editing flag is passed to the viewer, and its result comes back under
		// REQUEST_CODE_IMAGE.
		ImageViewerActivity.launchForResult(this, files, field.getLabel(), position, editing, true, REQUEST_CODE_IMAGE);
	}

	/**
	 * Every result goes first to the image picker and to both binders, whatever its request code;
	 * after that, the switches below handle only the codes this screen started.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (imagePickHelper != null) {
			imagePickHelper.onActivityResult(requestCode, resultCode, data);
		}

		if(sectionABinder!=null){
			sectionABinder.onSketchPicked(requestCode,resultCode,data);
		}

		if(localtionBinder!=null){
			localtionBinder.onLocationPicked(requestCode,resultCode,data);
		}

		if (resultCode == RESULT_OK) { /* 业务成功 */
			switch (requestCode) {
				// 61470 is the code used when the add button launches DhzzC13MiniActivity; the
				// returned form becomes the disaster body, so the rebuilt list shows it in place
				// of the add button.
				case 61470:
					DhzzC13DTO temp = DhzzC13MiniActivity.getFormFromIntent(data);
					if(temp==null){
						return;
					}
					dto.setDisasterBody(temp);
					saveToCache();
					refreshItems();
					break;
				case REQUEST_CODE_IMAGE:
					handleImageResult(data,REQUEST_CODE_IMAGE);
					break;

				// 61476 is the code that showImportPopup passes to DhzzC12ListActivity; the chosen
				// record is pasted into the current form.
				case 61476:
					DhzzC12DTO copy = DhzzC12ListActivity.getDtoFromIntent(data);
					if (copy == null) {
						return;
					}
					dto.paste(copy);
					saveToCache();
					refreshItems();
					break;

				// The picked location arrives as a LocationInfo under KEY_CONTENT; a missing extra
				// or a null value leaves the form unchanged.
				case 61447: {
					if (data.getExtras() == null || !data.getExtras().containsKey("KEY_CONTENT")) {
						return;
					}
					LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
					if (info == null) {
						return;
					}
					dto.updateLocation(info);
					saveToCache();
					loadDto(dto);
				} break;

				default:
					break;
			}
		} else if (resultCode == RESULT_FIRST_USER) { /* 业务失败 */
			switch (requestCode) {
				case 61470:
					dto.setDisasterBody(null);
					saveToCache();
					refreshItems();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Reads the form that showSavedRecord places under KEY_CONTENT in its result Intent; returns
	 * null if that key is absent.
	 */
	public static DhzzC12DTO readDtoFromIntent(Intent data) {
		if (data.getExtras().containsKey("KEY_CONTENT")) {
			return (DhzzC12DTO) data.getSerializableExtra("KEY_CONTENT");
		} else {
			return null;
		}
	}

	/**
	 * Builds the rows in a fixed order: header, location, section A, then the disaster body or
	 * (only while editing) the add button, then section B and the tailer. That gives 6 rows, or 5
	 * when there is no body and the form is not being edited.
	 */
	private void refreshItems() {
		if (adapter == null || dto == null) {
			return;
		}
		List<Object> items = new ArrayList<>();
		DtoHeader header = new DhzzHeader<DhzzC12DTO>(dto);
		header.setEditing(editing);
		items.add(header);
		DhzzLocaltion localtion = new DhzzLocaltion<DhzzC12DTO>(dto);
		localtion.setEditing(editing);
		items.add(localtion);
		DhzzC12SectionA sectionA = new DhzzC12SectionA<DhzzC12DTO>(dto);
		sectionA.setEditing(editing);
		items.add(sectionA);
		if (dto.getDisasterBody() != null) {
			items.add(dto.getDisasterBody());
		} else if (editing) {
			items.add(new DhzzAddButton("添加承灾体调查", dto));
		}
		DhzzC12SectionB sectionB = new DhzzC12SectionB<DhzzC12DTO>(dto);
		sectionB.setEditing(editing);
		items.add(sectionB);
		DtoHeader tailer = new DhzzTailer<DhzzC12DTO>(dto);
		tailer.setEditing(editing);
		items.add(tailer);
		// The adapter's existing list is rewritten by index, with extras appended and the tail
		// trimmed: going from 6 old rows to 5 sets indices 0 to 4, then removes the last one. The
		// same list object stays in place for refreshSectionB to search.
		List<Object> oldItems = (List<Object>) adapter.getItems();
		if (oldItems == null || oldItems.isEmpty()) {
			adapter.setItems(items);
		} else {

			for (int i=0;i<items.size();i++){
				if(i<oldItems.size()){
					oldItems.set(i,items.get(i));
				}
				else{
					oldItems.add(items.get(i));
				}
			}

			while (items.size()<oldItems.size()){
				oldItems.remove(oldItems.size()-1);
			}
		}
		adapter.notifyDataSetChanged();
		// Rebuilds the menu too, because item visibility follows editing and canEdit.
		invalidateOptionsMenu();
	}

	/**
	 * A null argument is ignored and the current form stays loaded.
	 */
	private void loadDto(DhzzC12DTO dto) {
		if (dto == null) {
			return;
		}
		this.dto = dto;
		refreshItems();
	}


	/**
	 * Clears the draft JSON and, for a logged-in user, deletes that user's CacheBox rows of this
	 * type and mapid. It returns false because it runs as an IdleHandler, and false makes it run
	 * once and then leave the queue.
	 */
	private boolean removeCacheBox(DhzzC12DTO dto) {
		prefs.edit().remove(DhzzC12Activity.FORM_TMP_KEY).commit();
		Account user = Account.loadDefault(this);
		if(Account.isLogin(user)){
			MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, user.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(CacheBox_.type, DhzzC12DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(CacheBox_.mapId, dto.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.build().remove();
		}
		return false;
	}

	/**
	 * Calls the base version directly, so the remote-sense check in the override below is skipped.
	 */
	private void ignoreAndContinue(String url, View v) {
		super.forwardToListPresenter(url);
		hideDialog();
	}

	private void cancelIgnore(View v) {
		hideDialog();
	}


	/**
	 * Leaves edit mode, writes the draft to both caches, then closes without setting a result.
	 */
	private void saveDraft(View v) {

		editing = false;
		saveToCache();
		finish();

		hideDialog();
	}

	private void cancelSave(View v) {
		hideDialog();
	}


	/**
	 * valid() returns a message when the form is incomplete; the message is shown and nothing is
	 * saved. Otherwise the disaster body gets the parent's number, name, auto number, location,
	 * dates and people, so the child record matches the parent before the presenter saves; success
	 * comes back through showSavedRecord.
	 */
	private void submit(View v) {
		String valid = dto.valid();
		if (!TextUtils.isEmpty(valid)) {
			showToast(valid);
		} else {
			if(dto.getDisasterBody()!=null) {
				dto.getDisasterBody().setNumber(dto.getNumber());
				dto.getDisasterBody().setName(dto.getName());
				dto.getDisasterBody().setAutoNo(dto.getAutoNo());
				dto.getDisasterBody().updateLocation(dto);
				dto.getDisasterBody().setSurveyDate(dto.getBizDate());
				//mini表单 以下字段强制和父表同步
				dto.getDisasterBody().setBizDate(dto.getBizDate());
				dto.getDisasterBody().setNoteTaker(dto.getNoteTaker());
				dto.getDisasterBody().setAuditName(dto.getAuditName());
				dto.getDisasterBody().setProjectLeaderName(dto.getProjectLeaderName());
			}

			presenter.saveRecord(dto);
			hideDialog();
		}

		hideDialog();
	}

	private void cancelSubmit(View v) {
		hideDialog();
	}

	/**
	 * 删除操作
	 * @param v
	 */
	private void deleteRecord(View v) {
		// Deletes by mapid through the presenter.
		presenter.delete(dto.getMapid());
		hideDialog();
	}

	private void cancelDelete(View v) {
		hideDialog();
	}

	/**
	 * Replaces only the section B row and notifies that one position; if no section B row is in
	 * the list, nothing happens.
	 */
	private void refreshSectionB() {
		DhzzC12SectionB sectionB = new DhzzC12SectionB<DhzzC12DTO>(dto);
		sectionB.setEditing(editing);
		List<Object> items = (List<Object>) adapter.getItems();
		int index=-1;
		for (int i=0;i<items.size();i++){
			if(items.get(i) instanceof DhzzC12SectionB){
				index=i;
				break;
			}
		}
		if(index!=-1){
			items.set(index,sectionB);
			adapter.notifyItemChanged(index);
		}
	}

	/**
	 * Opens the record with KEY_CANEDIT false and without asking for a result, so edit, save,
	 * submit and delete stay hidden.
	 */
	public static void openReadOnly(Activity context, DhzzC12DTO dto) {
		if (dto == null) {
			return;
		}
		Intent intent = new Intent(context, DhzzC12Activity.class);
		intent.putExtra("KEY_FORM", dto);
		intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
		intent.putExtra("KEY_CANEDIT", false);
		context.startActivity(intent);
	}

	/**
	 * Reads the draft saved by saveToCache. If the JSON is empty or fails to parse, the Intent
	 * carries null, and onCreate then falls back to an empty form. The screen opens in edit mode.
	 */
	public static void openFromCache(Activity context, int requestCode) {

		SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);

		DhzzC12DTO dto = null;
		try {
			String json = prefs.getString(DhzzC12Activity.FORM_TMP_KEY, "");
			if (!TextUtils.isEmpty(json)) {
				dto = (DhzzC12DTO) new Gson().fromJson(json, new TypeToken<DhzzC12DTO>() { }.getType());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Intent intent = new Intent(context, DhzzC12Activity.class);
		intent.putExtra("KEY_LOAD_TYPE", "openForCache");
		intent.putExtra(DhzzC12Activity.FORM_TMP_KEY, dto);
		context.startActivityForResult(intent, requestCode);

	}

	public static void startNewDefault(Activity context, int requestCode) {
		startNew(context,requestCode,null);
	}

	/**
	 * Removes any earlier draft first, so the new form does not open over a stale draft, and gives
	 * the new record a random mapid. It passes the current location from LocationFormatter.current
	 * and an optional project. KEY_STREET is not put here, so the street stays null and is skipped
	 * by the null-ignoring copy in onCreate.
	 */
	public static void startNew(Activity context, int requestCode,DhzzProjectDTO project) {

		SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		prefs.edit().remove(DhzzC12Activity.FORM_TMP_KEY).commit();

		Intent intent = new Intent(context, DhzzC12Activity.class);

		Bundle data = new Bundle();
		/* 本地生成新记录 */
		data.putString("KEY_LOAD_TYPE", "newTable");
		/* 随机生成一个mapid */
		data.putString("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
		/* 当前定位 */
		data.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
		data.putString("KEY_CITY", LocationFormatter.current.getCity());
		data.putString("KEY_REGION", LocationFormatter.current.getRegion());
		data.putString("KEY_LNG", LocationFormatter.current.getLongitude());
		data.putString("KEY_LAT", LocationFormatter.current.getLatitude());
		data.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
		/* 当前权限 */
		data.putBoolean("KEY_CANEDIT", true);
		/* 可选的项目信息 */
		data.putSerializable("KEY_CONTENT", project);

		intent.putExtras(data);
		context.startActivityForResult(intent, requestCode);

	}

	public static void startEditDefault(Activity context, int requestCode, DhzzC12DTO project) {
		startEdit(context,requestCode,project,false);
	}

	/**
	 * Needs a non-null form. With editing false, as startEditDefault passes, the form opens
	 * read-only, and the menu offers edit and delete.
	 */
	public static void startEdit(Activity context, int requestCode, DhzzC12DTO project,boolean editing) {

		if (project == null) {
			return;
		}

		Intent intent = new Intent(context, DhzzC12Activity.class);
		intent.putExtra("KEY_FORM", project);
		intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
		intent.putExtra("KEY_CANEDIT", true);
		intent.putExtra("KEY_EDITING", editing);

		context.startActivityForResult(intent, requestCode);
	}

	private void initView() {

		// The empty click listener makes layoutSpace take taps itself, so they go no further.
		layoutSpace = findViewById(R.id.layoutSpace);
		layoutSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		swipeLayout = findViewById(R.id.swipe_refresh);
		// Pull-to-refresh is turned off; the layout is used only as a container for the list.
		swipeLayout.setRefreshEnabled(false);
		recyclerView = findViewById(R.id.swipe_target);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// The one channel through which every binder reads the form and the flags and writes back;
		// setDetail swaps in a new form and caches it at once.
		DetailEditor<DhzzC12DTO> editor = new DetailEditor<DhzzC12DTO>() {

			@Override
			public DhzzC12DTO getDetail() {
				return dto;
			}

			@Override
			public void setDetail(DhzzC12DTO detail) {
				dto = detail;
				saveToCache();
			}

			@Override
			public boolean isEditing() {
				return editing;
			}

			@Override
			public boolean isReady() {
				return canEdit;
			}

			// A DhzzC13DTO passed here means the disaster body should be removed; it acts only
			// when a body exists, and reset saves the change before the list is rebuilt.
			@Override
			public void onResult(Object object) {
				if(object instanceof DhzzC13DTO){
					if(dto.getDisasterBody()!=null){
						dto.setDisasterBody(null);
						reset();
						refreshItems();
					}
				}
			}

			@Override
			public void openActivity(Class clazz) {
				if(clazz.equals(DhzzC12SectionB.class))
				{
					refreshSectionBLater();
				}
			}

			@Override
			public void reset() {
				saveToCache();
			}

			@Override
			public void removeImages(FormImageField imageField, List<FileUploadDto> value,String image) {
				// Asks before removing the photo.
				showDualDialog(true, "删除提示", "继续将移除照片，是否继续移除操作？", "继续", "撤销", v -> {
					/* 继续 */
					onContinueClick(imageField,value,image,v);
				}, v -> {
					/* 撤销 */
					onCancelClick(v);
				});
			}

			private void onContinueClick(FormImageField imageField, List<FileUploadDto> value,String image,View v) {
				removeImage(imageField,value,image);
				hideDialog();
			}

			private void onCancelClick(View v) {
				hideDialog();
			}

			@Override
			public void bindCustomField(int tag, FileUploadDto detail, FormCustomField customField) {
				switch (tag) {
					case 61475:
						TurnPointActivity.startWithUploadDto(DhzzC12Activity.this, canEdit, editing, tag, detail);
						break;
					case 61486:
						MapLayerViewerActivity.launchForResult(DhzzC12Activity.this, tag, detail);
						break;
					default:
						break;
				}
			}

			@Override
			public void appendImages(FormImageField imageField, List<FileUploadDto> value, String image) {
				viewImages(imageField,value,image);
			}
		};

		// One binder is registered per row class that refreshItems produces. Sections A and B
		// receive imagePickHelper, so onCreate must create it before calling initView.
		adapter.register(DhzzHeader.class, new DhzzC12HeaderBinder(this, editor));
		localtionBinder=new DhzzLocationBinder<>(this, editor);
		adapter.register(DhzzLocaltion.class, localtionBinder);
		sectionABinder = new DhzzC12SectionABinder<>(this, imagePickHelper,editor);
		adapter.register(DhzzC12SectionA.class, sectionABinder);
		adapter.register(DhzzC12SectionB.class, new DhzzC12SectionBBinder(this, imagePickHelper,editor));
		adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this, editor));
		// The title must equal the one used for the add button in refreshItems. A new child form
		// gets a fresh mapid and the parent's shared fields, and the mini form's result comes back
		// under 61470.
		adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
			@Override
			public void onSelected(String title) {
				switch (title) {
					case "添加承灾体调查":
						DhzzC13DTO dhzzC13DTO = new DhzzC13DTO();
						dhzzC13DTO.setMapid(UuidUtils.randomEncodedUuid());
						dhzzC13DTO.setNumber(dto.getNumber());
						dhzzC13DTO.setName(dto.getName());
						dhzzC13DTO.setAutoNo(dto.getAutoNo());
						dhzzC13DTO.updateLocation(dto);
						dhzzC13DTO.setSurveyDate(dto.getBizDate());
						//mini表单 以下字段强制和父表同步
						dhzzC13DTO.setBizDate(dto.getBizDate());
						dhzzC13DTO.setNoteTaker(dto.getNoteTaker());
						dhzzC13DTO.setAuditName(dto.getAuditName());
						dhzzC13DTO.setProjectLeaderName(dto.getProjectLeaderName());
						DhzzC13MiniActivity.launch(DhzzC12Activity.this, dhzzC13DTO, canEdit,editing, 61470);
						break;
					default:
						break;
				}
			}
		}));
		adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, editor));

		recyclerView.setAdapter(adapter);

	}

	/**
	 * Writes the JSON with commit, which blocks until the write finishes. For a logged-in user it
	 * updates or inserts the CacheBox that matches this type and mapid; this lookup does not
	 * filter by user. The title is the prefix plus the auto number, or a placeholder when that is
	 * empty.
	 */
	private void saveToCache() {

		String form = gson.toJson(dto);
		prefs.edit().putString(DhzzC12Activity.FORM_TMP_KEY, form).commit();


		Account user = Account.loadDefault(this);

		if (Account.isLogin(user)) {
			CacheBox cacheBox = MyApplication.cacheBoxBox().query()
					.equal(CacheBox_.type, DhzzC12DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(CacheBox_.mapId, dto.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.build()
					.findFirst();
			String prefix = "最近编辑:";
			String auotNoText = StrUtil.emptyToDefault(dto.getAutoNo(), "[未填写]");
			if (cacheBox == null) {
				MyApplication.cacheBoxBox().put(new CacheBox(dto.getMapid(),
						DhzzC12DTO.class.getSimpleName(),
						prefix+auotNoText, form));
			} else {
				cacheBox.setTitle(prefix+auotNoText);
				cacheBox.setData(form);
				MyApplication.cacheBoxBox().put(cacheBox);
			}

			List<CacheBox> allBox = MyApplication.cacheBoxBox().query()
					.equal(CacheBox_.type, DhzzC12DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.build().find();

			// Strips the prefix from every other box of this type, so only the form just saved
			// carries it; box A titled "最近编辑:X1" becomes "X1" once B is saved.
			for (CacheBox box : allBox) {
				if(!box.getMapId().equals(dto.getMapid())){
					box.setTitle(box.getTitle().replaceFirst(prefix,""));
				}
			}

			MyApplication.cacheBoxBox().put(allBox);
		}


	}

	private void showImportPopup() {

		// The popup sits 10dp in from the right edge and 50dp plus the status bar height below the
		// top of the window.
		int offsetX = 0 - DensityUtils.dpToPx(this, 10);
		int offsetY = (int) (DensityUtils.dpToPx(this, 50) + getResources().getDimension(R.dimen.status_bar_height));
		actionBarTipDialog = new LoadingDialog2.PopupBuilder(this)
				.setContentView(R.layout.popup_actionbar_tip_dhzz_import, new LoadingDialog2.PopupViewCallback() {
					@Override
					public void onViewCreated(PopupWindow window, LayoutInflater inflater, View view) {
						// The history option lists records under the fixed project id
						// "BaseProject".
						view.findViewById(R.id.dhzz_history_point).setOnClickListener(v -> {
							DhzzProjectDTO dhzzProject = new DhzzProjectDTO();
							dhzzProject.setMapid("BaseProject");
							DhzzC12ListActivity.startForResult(DhzzC12Activity.this, dhzzProject, 61476);
							actionBarTipDialog.dismiss();
						});
						view.findViewById(R.id.dhzz_point).setOnClickListener(v -> {
							/* 列出所有项目ID */
							String tmp = new SettingsStore(DhzzC12Activity.this).getString(DhzzMainActivity.PROJECT_LIST_KEY);
							// An empty project list shows a toast. JSON that parses to null, or
							// has no projects, does nothing at all.
							if (!TextUtils.isEmpty(tmp)) {
								DhzzSetting setting = (DhzzSetting) new Gson().fromJson(tmp, new TypeToken<DhzzSetting>() {

												}.getType()
								);
								if (setting != null && setting.getProjects() != null) {
									List<KeyValue> options = new ArrayList<>();
									for (int index = 0; index < setting.getProjects().size(); index++) {
										options.add(new KeyValue(setting.getProjects().get(index).getMapid(),
												setting.getProjects().get(index).getProjectName()
										));
									}
									DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), options, null, it -> {
										DhzzProjectDTO dhzzProject = new DhzzProjectDTO();
										dhzzProject.setMapid(it.key);
										DhzzC12ListActivity.startForResult(DhzzC12Activity.this, dhzzProject, 61476);
										actionBarTipDialog.dismiss();
									});
								}
							} else {
								showToast("无法获取项目信息");
							}
						});
					}
				}).setOutsideTouchable(true).setBackgroundAlpha(0.5f).build();
				actionBarTipDialog.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
	}

	// 移除在图片查看器中被删除的图片
	private void handleImageResult(Intent data, int requestCode) {
		// Needs viewImages to have set fileList and imageField first. Each item's path is the URL
		// if one is set, otherwise the local path; local paths become file Uri strings. Only an
		// exact string match against the removed ids drops an item. The cache is written even when
		// the request code differs.
		if (data == null) {
			return;
		}
		List<String> removed = data.getStringArrayListExtra("extra_id_to_remove");
		List<FileUploadDto> current = fileList;
		List<FileUploadDto> remaining = new ArrayList<>();
		if (requestCode == REQUEST_CODE_IMAGE) {
			for (int i = 0; i < current.size(); i++) {
				FileUploadDto item = current.get(i);
				String path;
				if (TextUtils.isEmpty(item.getUrl())) {
					path = item.getPath();
				} else {
					path = item.getUrl();
				}
				if (URLUtil.isFileUrl(path) || new File(path).exists()) {
					path = Uri.fromFile(new File(path)).toString();
				}
				if (!removed.contains(path)) {
					remaining.add(item);
				}
			}
			fileList.clear();
			fileList.addAll(remaining);
			imageField.setImageData(MainRockMassEditorActivity.getImagePaths(remaining));
			refreshItems();
		}
		saveToCache();
	}

	/**
	 * Ends the screen with RESULT_FIRST_USER, which tells the caller the work did not succeed.
	 */
	@Override
	public void dismissDialog() {
		setResult(RESULT_FIRST_USER);
		finish();
	}

	/**
	 * The presenter is created here and added to the base class's list, and submit and
	 * deleteRecord rely on it existing.
	 */
	@Override
	protected void addPresenters(List<RxContract.RxView> rxViews) {
		super.addPresenters(rxViews);
		presenter = new DhzzC12EditPresenter(this);
		rxViews.add(presenter);
	}

	@Override
	public void showRecord(DhzzC12DTO dto) {
	}


	/**
	 * Shows the success dialog, leaves edit mode, loads the saved form the server returned and
	 * sets RESULT_OK with it under KEY_CONTENT. The cache is cleared later, once the message queue
	 * is idle.
	 */
	@Override
	public void showSavedRecord(DhzzC12DTO dto) {
		new LoadingDialog.Builder(this)
				.setTipText("请稍候")
				.setText("成功上传到云")
				.setBitmapResource(R.drawable.qq_refresh_success)
				.setCancelable(false)
				.create()
				.showSuccessDelayed(1200L);

		editing = false;
		canEdit = true;
		loadDto(dto);
		refreshItems();
		invalidateOptionsMenu();

		Intent result = new Intent();
		result.putExtra("KEY_CONTENT", dto);
		setResult(RESULT_OK, result);

		Looper.myQueue().addIdleHandler(() -> removeCacheBox(dto));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The flags default to may-edit and not-editing; the newTable and openForCache branches
		// below set both to true.
		canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
		editing = getIntent().getBooleanExtra("KEY_EDITING", false);

		setContentView(R.layout.activity_list);

		prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
		gson = new Gson();
		imagePickHelper = new ImagePickHelper(this);

		Intent data = getIntent();
		String loadType = data.getStringExtra("KEY_LOAD_TYPE");
		DhzzC12DTO dto = null;

		if ("newTable".equals(loadType)) {
			/* 新生成表 */
			dto = new DhzzC12DTO();
			projectDto = (DhzzProjectDTO) data.getSerializableExtra("KEY_CONTENT");
			if (projectDto != null) {
				// The project's mapid goes into projectId, null values are skipped and copy errors
				// are ignored. setMapid runs after the copy, so the form keeps its own generated
				// id.
				BeanUtil.copyProperties(projectDto, dto, new CopyOptions().ignoreNullValue().ignoreError().setFieldMapping(
						new HashMap<String, String>() {
							{
								put("mapid", "projectId");
							}
						}
				));
				showToast("已自动填入项目设置");
			}
			dto.setMapid(data.getStringExtra("KEY_FORM_ID"));
			/* 日期默认当前日期 */
			dto.setBizDate(DateUtils.today());
			/* 定位信息 */
			LatLng latLng = CoordinateUtils.toLatLng(data.getStringExtra("KEY_LAT"), data.getStringExtra("KEY_LNG"));
			DhzzCommon common = new DhzzCommon();
			common.setLongitude(latLng.longitude);
			common.setLatitude(latLng.latitude);
			common.setGeoLocation(data.getStringExtra("KEY_ADDRESS"));
			common.setProvince(data.getStringExtra("KEY_PROVINCE"));
			common.setCity(data.getStringExtra("KEY_CITY"));
			common.setRegion(data.getStringExtra("KEY_REGION"));
			common.setStreet(data.getStringExtra("KEY_STREET"));
			BeanUtil.copyProperties(common, dto, new CopyOptions().ignoreNullValue().ignoreError());

			/* 编辑人默认当前用户 */
			Account user = Account.loadDefault(getBaseContext());
			// The note taker defaults to the user's nickname only if the user is logged in, has a
			// nickname, and the form has no note taker yet.
			if (Account.isLogin(user) && !TextUtils.isEmpty(user.getNickName()) && TextUtils.isEmpty(dto.getNoteTaker())) {
				dto.setNoteTaker(user.getNickName());
			}
			canEdit = true;
			editing = true;

		} else if ("loadWeb".equals(loadType)) {
			dto = (DhzzC12DTO) getIntent().getSerializableExtra("KEY_FORM");
		} else if ("openForCache".equals(loadType)) {
			/* 从本地缓存文件加载 */
			dto = (DhzzC12DTO) getIntent().getSerializableExtra(FORM_TMP_KEY);
			canEdit = true;
			editing = true;
		}
		// An unknown load type or a missing extra still gives the screen an empty form, so dto is
		// never null after onCreate.
		if (dto == null) {
			dto = new DhzzC12DTO();
		}

		// initView runs before loadDto so the binders are registered before any rows are set.
		initView();
		loadDto(dto);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_dhzz_apply, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.id_menu_mock:
				// Fills the form with sample data but keeps the listed identity, people, date and
				// audit fields; this item is always hidden by onPrepareOptionsMenu.
				BeanUtil.copyProperties(DhzzC12DTO.mock(), dto, new CopyOptions().ignoreNullValue().ignoreError().setIgnoreProperties("mapid",
						"projectId",
						"projectName",
						"noteTaker",
						"auditName",
						"projectLeaderName",
						"bizDate",
						"createTime",
						"createUserId",
						"createUserName",
						"lastUpdateUserId",
						"lastUpdateUserName",
						"lastUpdateTime"
				));
				refreshItems();
				break;
			case R.id.id_save:
				// Save, submit and delete check canEdit again, even though onPrepareOptionsMenu
				// already hides them.
				if (canEdit) {
					showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消", v -> {
						/* 保存 */
						saveDraft(v);
					}, v -> {
						/* 取消 */
						cancelSave(v);
					});
				}
				break;
			case R.id.id_apply:
				if (canEdit) {
					showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消", v -> {
						/* 提交 */
						submit(v);
					}, v -> {
						/* 取消 */
						cancelSubmit(v);
					});
				}
				break;
			case R.id.id_delete:
				if (canEdit) {
					showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消", v -> {
						/* 删除 */
						deleteRecord(v);
					}, v -> {
						/* 取消 */
						cancelDelete(v);
					});
				}
				break;
			// refreshItems also rebuilds the menu, so edit and delete hide and save, submit and
			// import show.
			case R.id.id_edit:
				if (canEdit) {
					editing = true;
					refreshItems();
				}
				break;
			// Points the base class's relation query at this form and its mapid, then runs it.
			case R.id.id_relation_up:
				DhzzRelationQO qo = queryPresenter.getQuery();
				qo.setTarget(dto,dto.getMapid());
				queryPresenter.onQuery(qo);
				queryPresenter.onRefresh();
				break;

			case R.id.id_relation_import:
				showImportPopup();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * While editing with permission: submit, import and save show. With permission but not
	 * editing: edit and delete show. The relation item always shows, and the mock item never does.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem action_map = menu.findItem(R.id.id_menu_mock);
		if (action_map != null) {
			action_map.setVisible(false);
		}
		MenuItem action_apply = menu.findItem(R.id.id_apply);
		Account.loadDefault(this);
		if (action_apply != null) {
			action_apply.setVisible(canEdit && editing);
		}
		MenuItem action_import = menu.findItem(R.id.id_relation_import);
		if (action_import != null) {
			action_import.setVisible(canEdit && editing);
		}
		MenuItem action_save = menu.findItem(R.id.id_save);
		if (action_save != null) {
			action_save.setVisible(canEdit && editing);
		}
		MenuItem action_relation = menu.findItem(R.id.id_relation_up);
		if (action_relation != null) {
			action_relation.setVisible(true);
		}
		MenuItem action_edit = menu.findItem(R.id.id_edit);
		if (action_edit != null) {
			action_edit.setVisible(canEdit && !editing);
		}
		MenuItem action_delete = menu.findItem(R.id.id_delete);
		if (action_delete != null) {
			action_delete.setVisible(canEdit && !editing);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Passes the call through only when the remote-sense field equals "是". Otherwise it asks the
	 * user first, and "忽略并查看" calls the base version via ignoreAndContinue.
	 */
	@Override
	protected void forwardToListPresenter(String url) {
		if("是".equals(dto.getRemoteSensePoint())){
			super.forwardToListPresenter(url);
		}
		else {
			showDualDialog(true, "提示", "请注意，系统发现当前调查与遥感解译点存在关联，但当前表单内未将“遥感解译点”设置为“是”，建议进行更改。",
					"忽略并查看", "关闭", v -> {
						/* 忽略并查看 */
						ignoreAndContinue(url, v);
					}, v -> {
						/* 关闭 */
						cancelIgnore(v);
					});
		}
	}


	/**
	 * Posting delays the row update to a later turn of the message loop, because RecyclerView
	 * rejects adapter notifications while it is computing layout.
	 */
	private void refreshSectionBLater() {
		recyclerView.post(()->{refreshSectionB();});
	}
}
