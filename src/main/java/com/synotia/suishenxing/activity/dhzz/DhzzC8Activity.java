/*
 * Shows, creates and edits one DhzzC8DTO survey form as a vertical list of section rows, one
 * binder per row class, all sharing a single DetailEditor that exposes the live form and the
 * canEdit/editing flags. The static launchers put a load type in the intent, and onCreate uses it
 * to build a new form, take one passed in, or restore the draft. Each change goes through
 * saveToCache, which writes the form as JSON to SharedPreferences and, for a logged-in account, to
 * an ObjectBox CacheBox row. Menu actions are confirmed by dialogs and sent to the presenter. A
 * successful save arrives in showSavedRecord, which returns the record to the caller and clears
 * the draft once the main thread is idle.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupWindow;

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
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzAddButtonBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC13Binder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC8HeaderBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC8SectionABinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC8SectionBBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzC8SectionCBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzLocationBinder;
import com.synotia.suishenxing.beans.binders.dhzz.DhzzTailerBinder;
import com.synotia.suishenxing.beans.dhzz.DhzzAddButton;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8SectionA;
import com.synotia.suishenxing.beans.dhzz.DhzzC8SectionB;
import com.synotia.suishenxing.beans.dhzz.DhzzC8SectionC;
import com.synotia.suishenxing.beans.dhzz.DhzzCommon;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.beans.dhzz.DhzzLocaltion;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationQO;
import com.synotia.suishenxing.beans.dhzz.DhzzSetting;
import com.synotia.suishenxing.beans.dhzz.DhzzTailer;
import com.synotia.suishenxing.mvp.presenter.DhzzC8EditPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.DensityUtils;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormImageField;

import app.contract.DhzzC8EditContract;
import app.editor.DetailEditor;
import app.view.RxContract;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Row order, edit state and draft persistence live here. The row binders only read and change the
 * form through the editor field.
 */
public class DhzzC8Activity extends BaseDhzzActivity implements DhzzC8EditContract.View2 {
	/**
	 * SharedPreferences key for the single JSON draft. openFromCache also uses it as the intent
	 * extra key for the restored form.
	 */
	public final static String FORM_TMP_KEY = DhzzC8Activity.class.getSimpleName() + ".KEY_FORM_TMP";
	public final static String MENU_STATE_KEY = "KEY_MENU_STATE";
	/**
	 * Request code for ImageViewerActivity. On RESULT_OK its result goes to removeAttachments.
	 */
	public static final int REQUEST_IMAGE_PICK = 0x2000;

	/**
	 * Set only on the new-form path, from the project that the launcher passes.
	 */
	private DhzzProjectDTO project;
	/**
	 * The one form being shown. Binders reach it through editor.getDetail, and it is replaced by
	 * loadForm and editor.setDetail.
	 */
	private DhzzC8DTO form;
	private SwipeToLoadLayout refreshLayout;
	private RecyclerView recyclerView;
	private MultiTypeAdapter adapter = new MultiTypeAdapter();

	private Gson gson;
	private View spaceView;
	private SharedPreferences preferences;
	/**
	 * Shared with the three section binders, and given every activity result before this class
	 * handles it.
	 */
	private ImagePickHelper imagePickHelper;
	/**
	 * previewImages and removeFormImage remember the image field and its attachment list here, so
	 * removeAttachments can prune the same list when the viewer returns.
	 */
	private FormImageField imageField;
	private List<FileUploadDto> attachments;
	/**
	 * Kept so onActivityResult can forward results to these two binders. The other binders are not
	 * kept.
	 */
	private DhzzC8SectionABinder sectionABinder;
	private DhzzLocationBinder localtionBinder;
	private DhzzC8EditPresenter presenter;
	private LoadingDialog2 popup;

	// ui State
	protected boolean canEdit;
	protected boolean editing;

	/**
	 * Drops every attachment whose path equals clickedPath, duplicates included. Example: paths
	 * [a, b, a] with a clicked leave only b. Index i of the path list is matched to data.get(i),
	 * so getImagePaths must give one path per attachment, in the same order.
	 */
	private void removeFormImage(FormImageField fileField, List<FileUploadDto> data, String clickedPath) {
		if (data == null || data.isEmpty()) {
			return;
		}
		imageField = fileField;
		attachments = data;
		List<String> url = MainRockMassEditorActivity.getImagePaths(attachments);
		List<FileUploadDto> newDataBuffer = new ArrayList<>();
		for (int i = 0; i < url.size(); i++) {
			if (!url.get(i).equals(clickedPath)) {
				newDataBuffer.add(data.get(i));
			}
		}
		// The list is rewritten in place rather than replaced, so the binder that passed it in
		// sees the change through its own reference.
		data.clear();
		data.addAll(newDataBuffer);
		fileField.setImageData(MainRockMassEditorActivity.getImagePaths(data));
	}

	/**
	 * Turns the attachments into Uris for the image viewer and opens it at the clicked image. The
	 * current editing flag is passed, and the result returns under REQUEST_IMAGE_PICK.
	 */
	private void previewImages(FormImageField fileField, List<FileUploadDto> data, String clickedPath) {
		if (data == null || data.isEmpty()) {
			return;
		}
		imageField = fileField;
		attachments = data;
		List<String> url = MainRockMassEditorActivity.getImagePaths(attachments);
		List<Uri> str = new ArrayList<>();
		int selectedIndex = 0;
		for (int i = 0; i < url.size(); i++) {
			String at = url.get(i);
			// Local paths become file Uris and everything else is parsed as is. removeAttachments
			// must normalise paths the same way to match the strings the viewer sends back.
			if (URLUtil.isFileUrl(at) || new File(at).exists()) {
				str.add(Uri.fromFile(new File(at)));
			} else {
				str.add(Uri.parse(at));
			}
			// There is no break, so with duplicate paths the last match wins. If nothing matches,
			// the viewer opens at index 0.
			if (at.equals(clickedPath)) {
				selectedIndex = i;
			}
		}
		ImageViewerActivity.launchForResult(this, str,
				fileField.getLabel(), selectedIndex, editing, true, REQUEST_IMAGE_PICK);
	}

	/**
	 * Returns null when KEY_CONTENT is missing. The intent must carry extras, because getExtras()
	 * is dereferenced directly.
	 */
	public static DhzzC8DTO readFormFromIntent(Intent data) {
		if (data.getExtras().containsKey("KEY_CONTENT")) {
			return (DhzzC8DTO) data.getSerializableExtra("KEY_CONTENT");
		} else {
			return null;
		}
	}

	/**
	 * Rebuilds every row from the current form in a fixed order: header, location, section A, then
	 * the disaster body or, only while editing, the add button, then sections B, C and the tailer.
	 * That gives seven rows, or six when there is no body and editing is off. Fresh row objects
	 * carry the current editing flag, so every binder rebinds.
	 */
	private void refreshList() {
		if (adapter == null || form == null) {
			return;
		}

		List<Object> headers = new ArrayList<>();
		DhzzHeader<DhzzC8DTO> header = new DhzzHeader<>(form);
		header.setEditing(editing);
		headers.add(header);

		DhzzLocaltion<DhzzC8DTO> localtion = new DhzzLocaltion<>(form);
		localtion.setEditing(editing);
		headers.add(localtion);

		DhzzC8SectionA<DhzzC8DTO> sectionA = new DhzzC8SectionA<>(form);
		sectionA.setEditing(editing);
		headers.add(sectionA);

		if (form.getDisasterBody() != null) {
			headers.add(form.getDisasterBody());
		} else {
			if (editing) {
				DhzzAddButton addButton = new DhzzAddButton("添加承灾体调查", form);
				headers.add(addButton);
			}
		}

		DhzzC8SectionB<DhzzC8DTO> sectionB = new DhzzC8SectionB<>(form);
		sectionB.setEditing(editing);
		headers.add(sectionB);

		DhzzC8SectionC<DhzzC8DTO> sectionC = new DhzzC8SectionC<>(form);
		sectionC.setEditing(editing);
		headers.add(sectionC);

		DhzzTailer<DhzzC8DTO> tailer = new DhzzTailer<>(form);
		tailer.setEditing(editing);
		headers.add(tailer);

		// The first call hands the new ArrayList to the adapter. Later calls edit that same list
		// in place, overwriting by index and appending any extra rows.
		List items = adapter.getItems();
		if (items == null || items.isEmpty()) {
			adapter.setItems(headers);
		} else {
			for (int i = 0; i < headers.size(); i++) {
				if (i < items.size()) {
					items.set(i, headers.get(i));
				} else {
					items.add(headers.get(i));
				}
			}
			// 尝试移除后面的元素
			while (headers.size() < items.size()) {
				items.remove(items.size() - 1);
			}
		}
		adapter.notifyDataSetChanged();
		// Editing may have changed, so the menu is rebuilt through onPrepareOptionsMenu.
		invalidateOptionsMenu();
	}

	/**
	 * A null argument is ignored, so the current form and list stay as they are.
	 */
	private void loadForm(DhzzC8DTO data) {
		if (data == null) {
			return;
		}
		form = data;
		refreshList();
	}

	/**
	 * Clears the preferences draft and, for a logged-in user, deletes the CacheBox rows matching
	 * that user, this form type and the saved form's mapid. It returns false so that, run as an
	 * IdleHandler, it runs once and is then unregistered.
	 */
	private boolean removeCacheEntry(DhzzC8DTO savedForm) {
		preferences.edit().remove(FORM_TMP_KEY).commit();
		Account user = Account.loadDefault(DhzzC8Activity.this);
		if (Account.isLogin(user)) {
			MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, user.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(CacheBox_.type, DhzzC8DTO.class.getSimpleName(),
							QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(CacheBox_.mapId, savedForm.getMapid(),
							QueryBuilder.StringOrder.CASE_SENSITIVE)
					.build().remove();
		}
		return false;
	}

	// 只处理遥感提示
	private void ignoreRemoteWarning(String fc, View v) {
		// Calls the base implementation directly, so the remote-sensing check in this class's
		// override is skipped.
		super.forwardToListPresenter(fc);
		hideDialog();
	}

	private void onCloseWarningClick(View v) {
		hideDialog();
	}

	/**
	 * Editing is turned off before the save, so the stored draft is written after leaving edit
	 * mode. The activity then finishes without submitting.
	 */
	private void saveDraftAndExit(View v) {
		editing = false;
		saveToCache();
		finish();
		hideDialog();
	}

	/**
	 * form.valid() returns an error message, or empty when the form passes. On error only a toast
	 * is shown. Before saving, the parent's number, name, autoNo, location, dates and people are
	 * copied onto the attached disaster body so both records agree. The presenter's success comes
	 * back through showSavedRecord.
	 */
	private void submitForm(View v) {
		String err = form.valid();
		if (!TextUtils.isEmpty(err)) {
			showToast(err);
		} else {
			if (form.getDisasterBody() != null) {
				form.getDisasterBody().setNumber(form.getNumber());
				form.getDisasterBody().setName(form.getName());
				form.getDisasterBody().setAutoNo(form.getAutoNo());
				form.getDisasterBody().updateLocation(form);
				form.getDisasterBody().setSurveyDate(form.getBizDate());
				form.getDisasterBody().setBizDate(form.getBizDate());
				form.getDisasterBody().setNoteTaker(form.getNoteTaker());
				form.getDisasterBody().setAuditName(form.getAuditName());
				form.getDisasterBody().setProjectLeaderName(form.getProjectLeaderName());

				form.getDisasterBody().setNoteTaker(form.getNoteTaker());
				form.getDisasterBody().setAuditName(form.getAuditName());
				form.getDisasterBody().setProjectLeaderName(form.getProjectLeaderName());
			}
			presenter.saveRecord(form);
			hideDialog();
		}
		hideDialog();
	}

	private void onCancelSubmitClick(View v) {
		hideDialog();
	}

	private void deleteForm(View v) {
		// The delete is by mapid only. The dialog is hidden right away, without waiting for the
		// presenter.
		presenter.delete(form.getMapid());
		hideDialog();
	}

	private void onCancelDeleteClick(View v) {
		hideDialog();
	}

	@Override
	protected void addPresenters(List<RxContract.RxView> views) {
		super.addPresenters(views);
		presenter = new DhzzC8EditPresenter(this);
		views.add(presenter);
	}

	@Override
	public void showItem(DhzzC8DTO o) {
	}

	/**
	 * Swaps only the first section B row for a fresh one and notifies that single position.
	 * Nothing happens if no such row exists yet, for example before the first refreshList.
	 */
	private void updateSectionB() {
		DhzzC8SectionB<DhzzC8DTO> sectionB = new DhzzC8SectionB<>(form);
		sectionB.setEditing(editing);

		List items = adapter.getItems();
		int idx = -1;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof DhzzC8SectionB) {
				idx = i;
				break;
			}
		}
		if (idx != -1) {
			items.set(idx, sectionB);
			adapter.notifyItemChanged(idx);
		}
	}

	/**
	 * The bridge given to every row binder. getDetail returns the live form, setDetail replaces it
	 * and saves, reset only saves, and isReady reports canEdit.
	 */
	private DetailEditor<DhzzC8DTO> editor = new DetailEditor<DhzzC8DTO>() {
		@Override
		public DhzzC8DTO getDetail() {
			return form;
		}

		@Override
		public void setDetail(DhzzC8DTO detail) {
			form = detail;
			saveToCache();
		}

		@Override
		public boolean isReady() {
			return canEdit;
		}

		@Override
		public boolean isEditing() {
			return editing;
		}

		@Override
		public void reset() {
			saveToCache();
		}

		@Override
		public void openActivity(Class target) {
			// Only the section B class is acted on, and it is refreshed in place. Any other class
			// is ignored.
			if (target.equals(DhzzC8SectionB.class)) {
				refreshSectionB();
			}
		}

		@Override
		public void appendImages(FormImageField fileField, List<FileUploadDto> data, String clickedPath) {
			previewImages(fileField, data, clickedPath);
		}

		@Override
		public void removeImages(FormImageField fileField, List<FileUploadDto> data, String clickedPath) {
			removeFormImage(fileField, data, clickedPath);
		}

		@Override
		public void bindCustomField(int requestCode, FileUploadDto data, FormCustomField field) {
			// Routes by request code to the turn-point screen or the map-layer viewer. Other codes
			// do nothing. The results return to onActivityResult under the same codes.
			if (requestCode == 61475) {
				TurnPointActivity.startWithUploadDto(DhzzC8Activity.this, canEdit, editing, requestCode, data);
			} else if (requestCode == 61486) {
				MapLayerViewerActivity.launchForResult(DhzzC8Activity.this, requestCode, data);
			}
		}

		@Override
		public void onResult(Object data) {
			// A DhzzC13DTO result detaches the disaster body, saves, and rebuilds the list. In
			// edit mode that brings the add button back.
			if (data instanceof DhzzC13DTO) {
				if (form.getDisasterBody() != null) {
					form.setDisasterBody(null);
					reset();
					refreshList();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (imagePickHelper != null) {
			imagePickHelper.onActivityResult(requestCode, resultCode, data);
		}
		if (sectionABinder != null) {
			sectionABinder.onFileResult(requestCode, resultCode, data);
		}
		if (localtionBinder != null) {
			localtionBinder.onLocationPicked(requestCode, resultCode, data);
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_IMAGE_PICK:
					removeAttachments(data, REQUEST_IMAGE_PICK);
					break;
				case 61470:
					// 61470 is the code the add button uses to launch DhzzC13MiniActivity. A null
					// body leaves the form unchanged.
					DhzzC13DTO body = DhzzC13MiniActivity.getFormFromIntent(data);
					if (body == null) {
						break;
					}
					form.setDisasterBody(body);
					saveToCache();
					refreshList();
					break;
				case 61447:
					// KEY_CONTENT is checked before it is read, so a result without it is ignored.
					if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
						LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
						if (locationInfo != null) {
							form.updateLocation(locationInfo);
							saveToCache();
							loadForm(form);
						}
					}
					break;
				case 61476:
					// 61476 is the code the import popup uses to open DhzzC8ListActivity. The
					// chosen form is pasted into the current one, then the form is saved and
					// redrawn.
					DhzzC8DTO content = DhzzC8ListActivity.getContent(data);
					if (content != null) {
						form.paste(content);
						saveToCache();
						refreshList();
					}
					break;
			}
		} else if (resultCode == 1) {
			switch (requestCode) {
				case 61470:
					form.setDisasterBody(null);
					saveToCache();
					refreshList();
					break;
			}
		}
	}

	/**
	 * Opens an existing form through the loadWeb path. KEY_CANEDIT is always true, and edit mode
	 * starts as given. Null data opens nothing.
	 */
	public static void startEditForm(Activity activity, int requestCode, DhzzC8DTO data, boolean editing) {
		if (data == null) {
			return;
		}
		Intent i = new Intent(activity, DhzzC8Activity.class);
		i.putExtra("KEY_FORM", data);
		i.putExtra("KEY_LOAD_TYPE", "loadWeb");
		i.putExtra("KEY_CANEDIT", true);
		i.putExtra("KEY_EDITING", editing);
		activity.startActivityForResult(i, requestCode);
	}

	/**
	 * Opens in view mode, but the Edit menu item can still switch to editing.
	 */
	public static void startEditForm(Activity activity, int requestCode, DhzzC8DTO data) {
		startEditForm(activity, requestCode, data, false);
	}

	/**
	 * Removes any old draft before starting, so the new form does not inherit it. The new mapid
	 * comes from a random UUID, and the location fields from LocationFormatter.current. The
	 * project under KEY_CONTENT may be null.
	 */
	public static void startNewForm(Activity activity, int code, DhzzProjectDTO p) {
		SharedPreferences preferences = activity.getSharedPreferences("data", MODE_PRIVATE);
		preferences.edit().remove(FORM_TMP_KEY).commit();
		Intent intent = new Intent(activity, DhzzC8Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("KEY_LOAD_TYPE", "newTable");
		bundle.putString("KEY_FORM_ID", UuidUtils.randomEncodedUuid());
		bundle.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
		bundle.putString("KEY_CITY", LocationFormatter.current.getCity());
		bundle.putString("KEY_REGION", LocationFormatter.current.getRegion());
		bundle.putString("KEY_LNG", LocationFormatter.current.getLongitude());
		bundle.putString("KEY_LAT", LocationFormatter.current.getLatitude());
		bundle.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
		bundle.putBoolean("KEY_CANEDIT", true);
		bundle.putSerializable("KEY_CONTENT", p);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, code);
	}

	public static void startNewForm(Activity activity, int code) {
		startNewForm(activity, code, null);
	}

	/**
	 * View-only launch, with canEdit false and no request code, so no result returns to the
	 * caller.
	 */
	public static void startView(Activity activity, DhzzC8DTO data) {
		if (data == null) {
			return;
		}
		Intent i = new Intent(activity, DhzzC8Activity.class);
		i.putExtra("KEY_FORM", data);
		i.putExtra("KEY_LOAD_TYPE", "loadWeb");
		i.putExtra("KEY_CANEDIT", false);
		activity.startActivity(i);
	}

	/**
	 * An empty or unparsable draft leaves form null. onCreate then starts an empty DhzzC8DTO,
	 * still in edit mode.
	 */
	public static void openFromCache(Activity activity, int requestCode) {
		SharedPreferences preferences = activity.getSharedPreferences("data", MODE_PRIVATE);
		String cache = "";
		DhzzC8DTO form = null;
		try {
			cache = preferences.getString(FORM_TMP_KEY, "");
			if (!TextUtils.isEmpty(cache)) {
				Gson g = new Gson();
				form = g.fromJson(cache, new TypeToken<DhzzC8DTO>() {
				}.getType());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Intent i = new Intent(activity, DhzzC8Activity.class);
		i.putExtra("KEY_LOAD_TYPE", "openForCache");
		i.putExtra(FORM_TMP_KEY, form);
		activity.startActivityForResult(i, requestCode);
	}

	// 保存到缓存
	private void saveToCache() {
		String pack = gson.toJson(form);
		preferences.edit().putString(FORM_TMP_KEY, pack).commit();
		Account user = Account.loadDefault(DhzzC8Activity.this);
		if (Account.isLogin(user)) {
			// The row is looked up by type and mapid only, so one row per form is either updated
			// or created.
			CacheBox entry = MyApplication.cacheBoxBox().query().equal(CacheBox_.type, DhzzC8DTO.class.getSimpleName(),
							QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(CacheBox_.mapId, form.getMapid(),
							QueryBuilder.StringOrder.CASE_SENSITIVE)
					.build().findFirst();
			String taker = form.getAutoNo();
			taker = TextFormatter.valueOrDefault(taker, "[未填写]");
			if (entry == null) {
				entry = new CacheBox(form.getMapid(),
						DhzzC8DTO.class.getSimpleName(),
						"最近编辑:" + taker, pack);
			} else {
				entry.setTitle("最近编辑:" + taker);
				entry.setData(pack);
			}
			// Every save puts the recent-edit prefix in this row's title, with the autoNo or a
			// placeholder after it.
			MyApplication.cacheBoxBox().put(entry);

			// 其他缓存去掉“最近编辑”标记
			List<CacheBox> boxes = MyApplication.cacheBoxBox().query().equal(CacheBox_.type,
									DhzzC8DTO.class.getSimpleName(),
									QueryBuilder.StringOrder.CASE_SENSITIVE)
							.build().find();
			// Strips the prefix from every other row of this type, so only one title carries it.
			// Example: after form A and then form B are saved, A's title loses the prefix and B's
			// keeps it.
			for (CacheBox box : boxes) {
				if (!box.getMapId().equals(form.getMapid())) {
					box.setTitle(box.getTitle().replaceFirst("最近编辑:", ""));
				}
			}
			MyApplication.cacheBoxBox().put(boxes);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flags default to canEdit true and editing false. The newTable and openForCache paths
		// then force both to true.
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
		editing = getIntent().getBooleanExtra("KEY_EDITING", false);
		setContentView(R.layout.activity_list);
		preferences = getSharedPreferences("data", MODE_PRIVATE);
		gson = new Gson();
		imagePickHelper = new ImagePickHelper(this);

		Intent dataIntent = getIntent();
		String type = dataIntent.getStringExtra("KEY_LOAD_TYPE");
		DhzzC8DTO data = null;
		if ("newTable".equals(type)) {
			data = new DhzzC8DTO();
			project = (DhzzProjectDTO) dataIntent.getSerializableExtra("KEY_CONTENT");
			if (project != null) {
				// Copies project settings onto the new form. The field mapping puts the project's
				// mapid into the form's projectId. Null values and copy errors are skipped.
				BeanUtil.copyProperties(project, data, new CopyOptions()
						.ignoreNullValue()
						.ignoreError()
						.setFieldMapping(new HashMap<String, String>() {
							{
								put("mapid", "projectId");
							}
						}));
				showToast("已自动填入项目设置");
			}
			// Set after the project copy, so the form gets its own id and not the project's.
			data.setMapid(dataIntent.getStringExtra("KEY_FORM_ID"));
			data.setBizDate(DateUtils.now());

			LatLng latLng = CoordinateUtils.parseLatLng(dataIntent.getStringExtra("KEY_LAT"),
					dataIntent.getStringExtra("KEY_LNG"));
			DhzzCommon common = new DhzzCommon();
			common.setLatitude(latLng.latitude);
			common.setLongitude(latLng.longitude);

			common.setGeoLocation(dataIntent.getStringExtra("KEY_ADDRESS"));
			common.setProvince(dataIntent.getStringExtra("KEY_PROVINCE"));
			common.setCity(dataIntent.getStringExtra("KEY_CITY"));
			common.setRegion(dataIntent.getStringExtra("KEY_REGION"));
			common.setStreet(dataIntent.getStringExtra("KEY_STREET"));
			// Only non-null location values overwrite the form. KEY_STREET is read here, but
			// startNewForm never puts it.
			BeanUtil.copyProperties(common, data, new CopyOptions()
					.ignoreNullValue()
					.ignoreError());

			// The note taker defaults to the account nickname only if the project copy left it
			// empty.
			Account account = Account.loadDefault(getBaseContext());
			if (Account.isLogin(account)
					&& !TextUtils.isEmpty(account.getNickName())
					&& TextUtils.isEmpty(data.getNoteTaker())) {
				data.setNoteTaker(account.getNickName());
			}
			canEdit = true;
			editing = true;
		} else if ("loadWeb".equals(type)) {
			data = (DhzzC8DTO) getIntent().getSerializableExtra("KEY_FORM");
		} else if ("openForCache".equals(type)) {
			data = (DhzzC8DTO) getIntent().getSerializableExtra(FORM_TMP_KEY);
			canEdit = true;
			editing = true;
		}

		// Any unknown load type, or a missing extra, falls back to an empty form.
		if (data == null) {
			data = new DhzzC8DTO();
		}

		// The binders must be registered before loadForm puts rows into the adapter.
		initView();
		loadForm(data);
	}

	private void initView() {
		spaceView = findViewById(R.id.layoutSpace);
		// The listener does nothing, so taps on this view are consumed instead of reaching the
		// views below.
		spaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		refreshLayout = findViewById(R.id.swipe_refresh);
		refreshLayout.setRefreshEnabled(false);
		recyclerView = findViewById(R.id.swipe_target);
		recyclerView.setLayoutManager(new LinearLayoutManager(DhzzC8Activity.this, RecyclerView.VERTICAL, false));

		// All content binders share the one editor. The two binders that need result forwarding
		// are also kept in fields.
		DetailEditor<DhzzC8DTO> editor = this.editor;
		adapter.register(DhzzHeader.class, new DhzzC8HeaderBinder(this, editor));
		adapter.register(DhzzLocaltion.class, (localtionBinder = new DhzzLocationBinder(this, editor)));
		adapter.register(DhzzC8SectionA.class, (sectionABinder = new DhzzC8SectionABinder(this, imagePickHelper, editor)));
		adapter.register(DhzzC8SectionB.class, new DhzzC8SectionBBinder(this, imagePickHelper, editor));
		adapter.register(DhzzC8SectionC.class, new DhzzC8SectionCBinder(this, imagePickHelper, editor));
		adapter.register(DhzzC13DTO.class, new DhzzC13Binder(this, editor));

		adapter.register(DhzzAddButton.class, new DhzzAddButtonBinder(this, new DhzzAddButtonBinder.ButtonListener() {
			@Override
			public void onSelected(String item) {
				switch (item) {
					// Must equal the label given to DhzzAddButton in refreshList, or the tap is
					// ignored.
					case "添加承灾体调查":
						DhzzC13DTO body = new DhzzC13DTO();
						// The new body gets its own UUID and copies the parent's identity,
						// location, dates and people, the same fields submitForm copies again
						// before saving.
						body.setMapid(UuidUtils.randomEncodedUuid());
						body.setNumber(form.getNumber());
						body.setName(form.getName());
						body.setAutoNo(form.getAutoNo());
						body.updateLocation(form);
						body.setSurveyDate(form.getBizDate());
						body.setBizDate(form.getBizDate());
						body.setNoteTaker(form.getNoteTaker());
						body.setAuditName(form.getAuditName());
						body.setProjectLeaderName(form.getProjectLeaderName());
						DhzzC13MiniActivity.launch(DhzzC8Activity.this, body, canEdit, editing,
								61470);
						break;
				}
			}
		}));
		adapter.register(DhzzTailer.class, new DhzzTailerBinder(this, editor));
		recyclerView.setAdapter(adapter);
	}

	// 在列表空闲时刷新 SectionB
	private void refreshSectionB() {
		// post runs updateSectionB on a later pass of the main loop, not inside the binder
		// callback that asked for it.
		recyclerView.post(this::updateSectionB);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The mock item is always hidden. Apply, import and save show only in edit mode, edit and
		// delete only outside it, and relation upload always.
		MenuItem demo = menu.findItem(R.id.id_menu_mock);
		if (demo != null) {
			demo.setVisible(false);
		}
		MenuItem apply = menu.findItem(R.id.id_apply);
		Account.loadDefault(this);
		if (apply != null) {
			apply.setVisible(canEdit && editing);
		}
		MenuItem fileUpload = menu.findItem(R.id.id_relation_import);
		if (fileUpload != null) {
			fileUpload.setVisible(canEdit && editing);
		}
		MenuItem save = menu.findItem(R.id.id_save);
		if (save != null) {
			save.setVisible(canEdit && editing);
		}
		MenuItem upload = menu.findItem(R.id.id_relation_up);
		if (upload != null) {
			upload.setVisible(true);
		}
		MenuItem edit = menu.findItem(R.id.id_edit);
		if (edit != null) {
			edit.setVisible(canEdit && !editing);
		}
		MenuItem delete = menu.findItem(R.id.id_delete);
		if (delete != null) {
			delete.setVisible(canEdit && !editing);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delete, apply and save first open a confirm dialog, and only when canEdit is set. The
		// dialog buttons call the private handlers above.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.id_delete:
				if (canEdit) {
					showDualDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消",
							this::deleteForm,
							this::onCancelDeleteClick);
				}
				return true;
			case R.id.id_apply:
				if (canEdit) {
					showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消",
							this::submitForm,
							this::onCancelSubmitClick);
				}
				return true;
			case R.id.id_menu_mock:
				// Fills the form with mock values but keeps its id, project, people, date and
				// audit fields.
				BeanUtil.copyProperties(DhzzC8DTO.mock(), form, new CopyOptions()
						.ignoreNullValue()
						.ignoreError()
						.setIgnoreProperties("mapid",
								"projectId", "projectName",
								"noteTaker", "auditName", "projectLeaderName", "bizDate",
								"createTime", "createUserId", "createUserName",
								"lastUpdateUserId", "lastUpdateUserName", "lastUpdateTime"));
				refreshList();
				return true;
			case R.id.id_relation_import:
				showImportPopup();
				return true;
			case R.id.id_relation_up:
				// Uses the query presenter from the base class, aimed at this form and its mapid.
				DhzzRelationQO query = queryPresenter.getQuery();
				query.setTarget(form, form.getMapid());
				queryPresenter.onQuery(query);
				queryPresenter.onRefresh();
				return true;
			case R.id.id_save:
				if (canEdit) {
					showDualDialog(true, "提交提示", "数据不会提交，仅保存到草稿箱，是否继续？", "保存", "取消",
							this::saveDraftAndExit,
							this::onCancelSaveClick);
				}
				return true;
			case R.id.id_edit:
				// refreshList rebuilds the rows in edit mode and also refreshes the menu.
				if (canEdit) {
					editing = true;
					refreshList();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// 展示导入项目类型
	private void showImportPopup() {
		// Offset 10 dp left of the right edge, and 50 dp plus the status bar height below the top.
		int x = 0;
		x = x - DensityUtils.dpToPx(this, 10.0F);
		int y = (int) (DensityUtils.dpToPx(this, 50.0F) + getResources().getDimension(R.dimen.status_bar_height));
		popup = new LoadingDialog2.PopupBuilder(this)
				.setContentView(R.layout.popup_actionbar_tip_dhzz_import, new LoadingDialog2.PopupViewCallback() {
					@Override
					public void onViewCreated(PopupWindow alertDialog, LayoutInflater inflater, View itemView) {
						itemView.findViewById(R.id.dhzz_history_point)
								.setOnClickListener(this::onHistoryClick);
						itemView.findViewById(R.id.dhzz_point)
								.setOnClickListener(this::onProjectListClick);
					}

					private void onProjectListClick(View view) {
						// Reads the cached project list as JSON. If it is empty, a toast is shown
						// and no choice dialog opens.
						String cache = new SettingsStore(DhzzC8Activity.this).getString(DhzzMainActivity.PROJECT_LIST_KEY);
						if (TextUtils.isEmpty(cache)) {
							showToast("无法获取项目信息");
						} else {
							DhzzSetting setting = new Gson().fromJson(cache,
									new TypeToken<DhzzSetting>() {
									}.getType());
							if (setting != null && setting.getProjects() != null) {
								List<KeyValue> data = new ArrayList<>();
								for (int i = 0; i < setting.getProjects().size(); i++) {
									data.add(new KeyValue(setting.getProjects().get(i).getMapid(),
											setting.getProjects().get(i).getProjectName()));
								}
								DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), data,
										null, this::onProjectSelected
								);
							}
						}
					}

					private void onHistoryClick(View view) {
						DhzzProjectDTO project = new DhzzProjectDTO();
						// The history entry opens the list under the fixed project id
						// "BaseProject". A pick returns under 61476 and is pasted into the form.
						project.setMapid("BaseProject");
						DhzzC8ListActivity.startForResult(DhzzC8Activity.this,
								project,
								61476);
						popup.dismiss();
					}

					private void onProjectSelected(KeyValue result) {
						DhzzProjectDTO project = new DhzzProjectDTO();
						project.setMapid(result.key);
						DhzzC8ListActivity.startForResult(DhzzC8Activity.this,
								project,
								61476);
						popup.dismiss();
					}
				})
				.setOutsideTouchable(true)
				.setBackgroundAlpha(0.5f)
				.build();
				popup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, x, y);
	}

	/**
	 * Expects previewImages to have set attachments and imageField. The viewer returns, under
	 * "extra_id_to_remove", the Uri strings of the images to drop.
	 */
	private void removeAttachments(Intent data, int requestCode) {
		if (data == null) {
			return;
		}
		List<String> toRemove = data.getStringArrayListExtra("extra_id_to_remove");

		if (requestCode == REQUEST_IMAGE_PICK) {
			List<FileUploadDto> selected = attachments;
			List<FileUploadDto> newDataBuffer = new ArrayList<FileUploadDto>();
			for (int i = 0; i < selected.size(); i++) {
				FileUploadDto dto = selected.get(i);
				String url = TextUtils.isEmpty(dto.getUrl()) ? dto.getPath() : dto.getUrl();
				if (URLUtil.isFileUrl(url) || new File(url).exists()) {
					url = Uri.fromFile(new File(url)).toString();
				}
				if (!toRemove.contains(url)
						&& !toRemove.contains(url)) {
					newDataBuffer.add(dto);
				}
			}
			attachments.clear();
			attachments.addAll(newDataBuffer);
			imageField.setImageData(MainRockMassEditorActivity.getImagePaths(newDataBuffer));
			refreshList();
		}
		// Saves on every call that has data, even when the request code is not the image one.
		saveToCache();
	}

	private void onCancelSaveClick(View v) {
		hideDialog();
	}

	@Override
	protected void forwardToListPresenter(String fc) {
		// The list is opened directly only when the form's remote-sensing field equals "是".
		// Otherwise a warning lets the user open it anyway or close.
		if ("是".equals(form.getRemoteSensePoint())) {
			super.forwardToListPresenter(fc);
		} else {
			showDualDialog(true, "提示",
					"请注意，系统发现当前调查与遥感解译点存在关联，但当前表单内未将“遥感解译点”设置为“是”，建议进行更改。",
					"忽略并查看", "关闭",
					v -> ignoreRemoteWarning(fc, v),
					this::onCloseWarningClick);
		}
	}

	@Override
	public void showSavedRecord(DhzzC8DTO item) {
		new LoadingDialog.Builder(this)
				.setTipText("请稍候")
				.setText("成功上传到云")
				.setBitmapResource(R.drawable.qq_refresh_success)
				.setCancelable(false)
				.create()
				.showSuccessDelayed(1000L);
		editing = false;
		canEdit = true;
		loadForm(item);
		refreshList();
		invalidateOptionsMenu();
		Intent data = new Intent();
		data.putExtra("KEY_CONTENT", item);
		setResult(Activity.RESULT_OK, data);
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				return removeCacheEntry(item);
			}
		});
	}

	@Override
	public void dismissDialog() {
		// Ends with result code 1, not RESULT_OK (-1) or RESULT_CANCELED (0), so a caller can tell
		// this exit apart.
		setResult(1);
		finish();
	}
}
