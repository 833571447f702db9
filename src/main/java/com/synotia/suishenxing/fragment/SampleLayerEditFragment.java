/*
 * Edits one SampleLayer record through a form and writes each change straight back into that layer
 * object through saveFieldValue. The host activity, reached as a ProjectFormView, supplies the
 * layer by position, the editing and submitted flags, the last used index for a sample prefix, and
 * a reload hook. Local ObjectBox boxes (dictionary mappings, prefix settings, hole layers, soils,
 * stored sample layers) drive several steps: auto-filling soil data from a top depth, choosing a
 * lab type, computing a bottom depth, and generating sample numbers. Loading waits until the view
 * exists and the fragment is visible. Text listeners are detached while fields are filled in code,
 * so the sample-number and sort-number fields can update each other without looping.
 */
package com.synotia.suishenxing.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import option.OnTextChangedListener;
import option.OptionSelectListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.CaptureActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil_;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.ProjectInfoPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.view.MyGridView;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.editor.ProjectFormView;
import app.view.RxContract;
import qrcode.QrCodeUtils;

/**
 * Form fragment for a single SampleLayer; it must be attached to an activity that implements
 * ProjectFormView.
 */
public class SampleLayerEditFragment extends BaseMvpFragment2 {

	/**
	 * Host activity, cast in onAttach. It provides the layer for a position, the isEditing and
	 * isSubmitted state, findIndex for prefixes, and reload after number changes.
	 */
	private ProjectFormView<SampleLayer> editListener;
	private View rootView;
	private ProjectInfoPresenter prefixPresenter;
	private HoleDetailPresenter2 samplePresenter;
	private boolean editFlag;
	/**
	 * viewReady is set in onCreateView and dataLoaded after the first load. updateLoadState needs
	 * viewReady before it does anything.
	 */
	protected boolean viewReady = false;
	protected boolean dataLoaded = false;

	private ScrollView containerScroll;
	private ImageView qrcodeImage;
	private FormInputField sampleNoField;
	private FormInputField sortNoField;
	private FormInputField layerDepthTopField;
	private FormInputField layerDepthField;
	private FormInputField layerMapidField;
	private FormInputField layerCodeField;
	private FormInputField soilNameField;
	private FormInputField densityField;
	private FormInputField plasticityField;
	private FormInputField weatheringField;
	private FormOptionField labTypeField;
	private FormOptionField isSaveField;
	private FormInputField remarksField;
	private FormOptionField labContentField;
	private MyGridView labContentGrid;
	/**
	 * Created on the first refreshLabContentList call with a non-empty type, then reused by
	 * swapping its items.
	 */
	private ListItemAdapter<DictionaryMapping> labContentAdapter;
	private FormInputField mainAquiferField;
	private FormInputField groundwaterTypeField;

	private HoleDetailInfo holeDetail;
	/**
	 * Record being edited, taken from the arguments or from the host by position. Every
	 * saveFieldValue call mutates it in place.
	 */
	private SampleLayer layer;
	/**
	 * Prefix settings for the layer's project. initView sorts them longest prefix first, so
	 * parseSampleNo picks the most specific prefix.
	 */
	private List<ProjectSamplePrefixSettingDto> prefixSettings;

	io.objectbox.Box<DictionaryMapping> dictionaryBox;
	io.objectbox.Box<ProjectSamplePrefixSettingDto> prefixSettingBox;

	/**
	 * Boxes are fetched at construction, so the application's stores must be ready before this
	 * fragment is created.
	 */
	public SampleLayerEditFragment() {
		dictionaryBox = MyApplication.dictionaryMappingBox();
		prefixSettingBox = MyApplication.projectSamplePrefixSettingBox();
	}

	/**
	 * -1 means the layer came directly in the arguments. Any other value makes loadLayerData ask
	 * the host for the layer at that index.
	 */
	private int position = -1;
	/**
	 * Kept as fields so bindLayer and refreshSampleNo can detach these listeners while setting
	 * text in code, then attach them again.
	 */
	OnTextChangedListener depthTopListener;//根据岩土层深度【从】，填充页面信息
	OnTextChangedListener sampleNoListener;//岩土层样品编号
	OnTextChangedListener sortNoListener;//岩土层样品顺序


	/**
	 * First text listener on the bottom-depth field, set in initView; bindLayer later replaces it
	 * with onLayerDepthTyped. If the field is cleared after a submit, it turns read-only off on
	 * the host and stores nothing. Otherwise the text is parsed into the layer.
	 */
	private void onLayerDepthEdited(View v, String value) {
		boolean isSubmiting = editListener.isSubmitted();
		if (TextUtils.isEmpty(value) && isSubmiting) {
			editListener.setReadOnly(false);
			return;
		}
		saveFieldValue(layerDepthField, value, null);
	}

	/**
	 * Called from onCreateView, onResume and setUserVisibleHint. It does nothing until the view
	 * exists. While visible it rebinds the whole form each time; once hidden after a load, it only
	 * logs.
	 */
	private void updateLoadState() {
		if (!viewReady) return;
		if (getUserVisibleHint()) {
			loadLayerData();
			dataLoaded = true;
		} else {
			if (dataLoaded) logRefresh();
		}
	}

	/**
	 * Opens the capture activity only when the camera permission is granted; a denial does
	 * nothing.
	 */
	private void requestCameraPermission(View v) {
		new RxPermissions(getActivity())
				.request(Manifest.permission.CAMERA)
				.subscribe((pass) -> {
					if (Boolean.TRUE.equals(pass)) {
						startCaptureActivity(pass);
					}
				});
	}


	/**
	 * Returns false when either bound of the hole layer is null. The values go through BigDecimal,
	 * so the comparison is exact decimal. With top 1.0 and bottom 3.0: input "1.0" and "2.5"
	 * match, but "3.0" does not, because bottom is only matched when strictly greater unless the
	 * top equals the input. A non-numeric input throws NumberFormatException here.
	 */
	private static boolean matchesDepthRange(String sheepDepth, HoleLayerInfo holeLayerInfo) {
		if (holeLayerInfo.getLayerDepthTop() == null) {
			return false;
		}
		if (holeLayerInfo.getLayerDepth() == null) {
			return false;
		}
		BigDecimal top = new BigDecimal(String.valueOf(holeLayerInfo.getLayerDepthTop()));
		BigDecimal bottom = new BigDecimal(String.valueOf(holeLayerInfo.getLayerDepth()));
		BigDecimal inputDepth = new BigDecimal(String.valueOf(sheepDepth));
		//深度【从】【至】相同时，可以取到值
		boolean fen = (top.compareTo(inputDepth) == -1 || top.compareTo(inputDepth) == 0)
				&& (bottom.compareTo(inputDepth) == 1 || top.compareTo(inputDepth) == 0);
		return fen;
	}

	/**
	 * Text listener on the top-depth field. It finds the single hole layer of the same project and
	 * hole whose depth range contains the typed value, copies that layer's soil data into the form
	 * and the layer, then infers and applies a test type. Empty input is ignored.
	 */
	private void autoFillFromDepth(View v, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		try {
			// The project and hole filter runs in the database; the depth test runs in memory
			// through matchesDepthRange on every candidate.
			QueryBuilder<HoleLayerInfo> holeLayerInfoQuBuilder = MyApplication.holeLayerInfoBox().query();
			List<HoleLayerInfo> holeLayerInfos = holeLayerInfoQuBuilder
					.equal(HoleLayerInfo_.projectId, layer.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(HoleLayerInfo_.holeId, layer.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.filter(e -> matchesDepthRange(value, e))
					.build().find();
			// Exactly one match is required; zero or several overlapping layers both take the
			// no-match branch.
			if (holeLayerInfos != null && holeLayerInfos.size() == 1) {
				HoleLayerInfo holeLayerInfo = holeLayerInfos.get(0);
				setTextOrDefault(layerMapidField, holeLayerInfo.getMapId(), "");
				setTextOrDefault(layerCodeField, holeLayerInfo.getCode(), "");
				setTextOrDefault(soilNameField, holeLayerInfo.getSoilName(), "");
				String weathering = TextUtils.isEmpty(holeLayerInfo.getWeathering()) ? "" : holeLayerInfo.getWeathering();
				setTextOrDefault(weatheringField, weathering, "");
				setTextOrDefault(densityField, TextUtils.isEmpty(holeLayerInfo.getDensity()) ? "" : holeLayerInfo.getDensity(), "");
				setTextOrDefault(plasticityField, TextUtils.isEmpty(holeLayerInfo.getPlasticity()) ? "" : holeLayerInfo.getPlasticity(), "");
				// These fields have no text listeners registered in initView, so their values are
				// saved onto the layer explicitly here. The map id field does have a listener.
				saveFieldValue(layerCodeField, layerCodeField.getText(), null);
				saveFieldValue(soilNameField, soilNameField.getText(), null);
				saveFieldValue(weatheringField, weatheringField.getText(), null);
				saveFieldValue(densityField, densityField.getText(), null);
				saveFieldValue(plasticityField, plasticityField.getText(), null);
				//更新值
				saveFieldValue(layerDepthTopField, layerDepthTopField.getText(), null);
				// Looks up the soil by exact name to read its allowed test types, which may be one
				// value or several separated by "/".
				HoleLayerSoil holeLayerSoil = MyApplication.holeLayerSoilBox().query()
						.equal(HoleLayerSoil_.name, holeLayerInfo.getSoilName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
						.build().findFirst();
				// Defaults to a water sample. The default remains when the soil name contains 水,
				// or when no soil is found and the name contains 水 but not 岩 or 土.
				String testType = "水样";
				if (holeLayerSoil != null && !TextUtils.isEmpty(holeLayerSoil.getTestType())) {
					if (holeLayerInfo.getSoilName().indexOf("水") == -1) {
						if (holeLayerSoil.getTestType().indexOf("/") == -1) {
							testType = holeLayerSoil.getTestType();
						} else {
							//岩土、砂土、土、水
							if (!TextUtils.isEmpty(weathering)) {
								List<String> yswh = Arrays.asList("微风化/未风化/新鲜面".split("/"));
								List<String> zzh = Arrays.asList("中风化/中等风化".split("/"));
								List<String> qqh = Arrays.asList("全风化/强风化".split("/"));
								// Weathering picks one of the slash-separated types. For example,
								// with test types "岩样/土样" and weathering 强风化, the result is 土样.
								// With 中风化 and the same types, no 砂样 option exists, so the first
								// entry, 岩样, is used.
								if (yswh.contains(weathering) && holeLayerSoil.getTestType().contains("岩样")) {
									testType = "岩样";
								} else if (zzh.contains(weathering) && holeLayerSoil.getTestType().contains("砂样")) {
									testType = "砂样";
								} else if (qqh.contains(weathering) && holeLayerSoil.getTestType().contains("土样")) {
									testType = "土样";
								} else {
									testType = holeLayerSoil.getTestType().split("/")[0];
								}
							} else {
								//取第一个
								testType = holeLayerSoil.getTestType().split("/")[0];
							}
						}
					}
				} else {
					//不存在，判断岩土名关键字
					if (holeLayerInfo.getSoilName().indexOf("岩") == -1) {
						if (holeLayerInfo.getSoilName().indexOf("土") != -1) {
							//土样
							testType = "土样";
						} else if (holeLayerInfo.getSoilName().indexOf("水") == -1) {
							testType = "砂样";
						}
					} else {
						testType = "岩样";
					}
				}
				// When the inferred type matches the current label, the label is not rewritten.
				// The content list, sample number, visibility and bottom depth are still
				// recomputed. SampleLayer.LAB_TYPE maps the label to the code used by
				// updateFieldVisibility.
				if (TextUtils.isEmpty(testType) || testType.equals(labTypeField.getText())) {
					String labType = SampleLayer.LAB_TYPE.get(testType);
					refreshLabContentList(labType);
					refreshSampleNo(labType);
					updateFieldVisibility(labType, true);
				} else {
					// An empty label is filled silently; a different existing label is replaced
					// after a toast. If LAB_TYPE has no code for the inferred type, the label text
					// itself is passed on as the code.
					if (TextUtils.isEmpty(labTypeField.getText())) {
						String labType = SampleLayer.LAB_TYPE.get(testType);
						applyLabType(TextUtils.isEmpty(labType) ? testType : labType);
					} else {
						showToast("请注意，匹配到新的实验类型『" + testType + "』,可自行更改");
						String labType = SampleLayer.LAB_TYPE.get(testType);
						applyLabType(TextUtils.isEmpty(labType) ? testType : labType);
					}
				}
			} else {
				// With no single match, the derived fields are cleared, but the typed top depth is
				// kept on the layer.
				showToast("匹配不到岩性描述信息,请注意");
				//更新值
				saveFieldValue(layerDepthTopField, layerDepthTopField.getText(), null);
				layerDepthField.setText("");
				layerMapidField.setText("");
				layerCodeField.setText("");
				soilNameField.setText("");
				weatheringField.setText("");
				densityField.setText("");
				plasticityField.setText("");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the chosen text and stores it as a boolean: only "是" becomes true.
	 */
	private void applyIsSaveValue(String value) {
		isSaveField.setText(value);
		saveFieldValue(isSaveField, value, null);
	}

	/**
	 * Lab content depends on the lab type, so with no type set the type dialog opens instead.
	 */
	private void onLabContentOptionClick(View v) {
		if (TextUtils.isEmpty(labTypeField.getText())) {
			showLabTypeDialog();
			return;
		}
		showLabContentSelector();
	}

	/**
	 * True when any substring of input matches reg; the pattern is compiled on every call. An
	 * invalid pattern, or any other exception, yields false.
	 */
	public static boolean regexFind(String reg, String input) {
		Matcher matcher = null;
		try {
			Pattern p = Pattern.compile(reg);
			// 2. 选择模式匹配器：进行模式匹配
			matcher = p.matcher(input);
			// 3. 匹配器的查找功能
			boolean matches = matcher.find(); // 判断下一个
			int groupNo = matcher.groupCount(); // 组的总数
			return matches;
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Receives code and label from the type dialog. The code goes into the R.id.open tag, which
	 * later lookups prefer over mapping the label text.
	 */
	private void onLabTypeSelected(KeyValue keyValue) {
		labTypeField.setTag(R.id.open, keyValue.key);
		labTypeField.setText(keyValue.value);
		applyLabType(keyValue.key);
		refreshLabContentList(keyValue.key);
	}

	/**
	 * Result of splitting a sample number on a known prefix. number is set only when everything
	 * after the prefix is digits.
	 */
	class SampleNoParts {
		public String code;
		public String prefix;
		public boolean numeric;
		public String number;
	}

	/**
	 * Returns null for an empty sample number or when no non-empty prefix matches. Because the
	 * list is sorted longest first, with prefixes "T" and "TY" the input "TY12" splits into prefix
	 * "TY" and number "12". "TY" alone leaves an empty remainder, which is not numeric.
	 * prefixSettings must already be loaded by initView.
	 */
	private SampleNoParts parseSampleNo() {
		String sampleNo = sampleNoField.getText();
		if (TextUtils.isEmpty(sampleNo)) {
			return null;
		}
		SampleNoParts parts = new SampleNoParts();
		int hit = -1;
		for (int i = 0; i < prefixSettings.size(); i++) {
			if (TextUtils.isEmpty(prefixSettings.get(i).getPrefix())) {
				continue;
			}
			if (sampleNo.startsWith(prefixSettings.get(i).getPrefix())) {
				hit = i;
				break;
			}
		}
		if (hit != -1) {
			parts.code = prefixSettings.get(hit).getCode();
			parts.prefix = prefixSettings.get(hit).getPrefix();
			String no = sampleNo.substring(prefixSettings.get(hit).getPrefix().length());
			parts.numeric = no.matches("[0-9]+");
			if (parts.numeric) {
				parts.number = no;
			}
		} else {
			return null;
		}
		return parts;
	}

	/**
	 * Stores an Integer under KEY_CONTENT. onAttach turns it into a position, and the layer is
	 * then fetched from the host.
	 */
	public static SampleLayerEditFragment newInstanceAt(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_CONTENT", index);
		SampleLayerEditFragment fragment = new SampleLayerEditFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * value is a lab type code, or a label when no code was found. An empty value clears the label
	 * and makes both depths required. Otherwise it resolves the display name from the testType
	 * dictionary, stores code and label, regenerates the sample number, and recomputes visibility
	 * and bottom depth. It also preselects any entries of that type marked 默认选中.
	 */
	private void applyLabType(String value) {
		if (TextUtils.isEmpty(value)) {
			labTypeField.setText("");
			layerDepthTopField.setRequired(true);
			layerDepthField.setRequired(true);
		} else {
			DictionaryMapping dto = dictionaryBox.query().equal(DictionaryMapping_.type, "testType", QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(DictionaryMapping_.code, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
					.build().findFirst();
			String labType = dto != null ? dto.getName() : value;
			labTypeField.setText(labType);
			saveFieldValue(labTypeField, labType, null);
			layer.setLabType(value);
			labTypeField.setTag(R.id.open, value);
			refreshSampleNo(value);
			updateFieldVisibility(value, true);
			// Default entries are joined into the comma-separated selection tag; codes A and B
			// become "A,B". If there are no defaults, the previous selection tag is left as it
			// was.
			List<DictionaryMapping> dtoList = dictionaryBox.query().equal(DictionaryMapping_.type, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(DictionaryMapping_.extra2, "默认选中", QueryBuilder.StringOrder.CASE_SENSITIVE)
					.build().find();
			if (dtoList != null && dtoList.size() > 0) {
				StringBuilder val = new StringBuilder();
				for (int i = 0; i < dtoList.size(); i++) {
					val.append(dtoList.get(i).getCode() + ",");
				}
				String jx = val.substring(0, val.length() - 1);
				labContentField.setTag(R.id.open, jx);
				refreshLabContentList(value);
			} else {
				refreshLabContentList(value);
			}
		}
	}

	/**
	 * Passes the layer itself under KEY_CONTENT; onAttach reads it as a SampleLayer and position
	 * stays -1.
	 */
	public static SampleLayerEditFragment newInstance(SampleLayer layer, boolean isEditable, boolean isEditing) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_CONTENT", layer);
		bundle.putSerializable("KEY_EDITING", isEditing);
		bundle.putSerializable("KEY_EDITABLE", isEditable);
		SampleLayerEditFragment fragment = new SampleLayerEditFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	/**
	 * Switches on the lab type code; unknown codes change nothing. When calculate is true and a
	 * top depth exists, the bottom depth is derived from it. For "Y" and "H", top 2.50 becomes
	 * 2.70 for 全风化 or 强风化 weathering and 2.80 otherwise. For the sand type, it is top plus 0.2.
	 * For the soil type, top 1.00 becomes 1.50 when the soil name contains 淤泥 and 1.20 otherwise.
	 */
	private void updateFieldVisibility(String labType, boolean calculate) {
		switch (labType) {
			case "Y":
			case "H":
				if (calculate && !TextUtils.isEmpty(layerDepthTopField.getText())) {
					BigDecimal top = new BigDecimal(layerDepthTopField.getText());
					BigDecimal bottom = "全风化".equals(weatheringField.getText()) || "强风化".equals(weatheringField.getText()) ? top.add(new BigDecimal("0.2")) : top.add(new BigDecimal("0.3"));
					layerDepthField.setText(bottom.toString());
				}
				layerDepthTopField.setRequired(true);
				layerDepthField.setRequired(true);
				mainAquiferField.setVisibility(View.GONE);
				groundwaterTypeField.setVisibility(View.GONE);
				densityField.setVisibility(View.GONE);
				plasticityField.setVisibility(View.GONE);
				weatheringField.setVisibility(View.VISIBLE);
				isSaveField.setVisibility(View.GONE);
				break;
			case "S"://砂样
				// Unlike "Y" and "H", the sand and soil cases recalculate only when the top field
				// is editable.
				if (layerDepthTopField.isEditable() && calculate && !TextUtils.isEmpty(layerDepthTopField.getText())) {
					BigDecimal top = new BigDecimal(layerDepthTopField.getText());
					BigDecimal bottom = top.add(new BigDecimal("0.2"));
					layerDepthField.setText(bottom.toString());
				}
				layerDepthTopField.setRequired(true);
				layerDepthField.setRequired(true);
				mainAquiferField.setVisibility(View.GONE);
				groundwaterTypeField.setVisibility(View.GONE);
				densityField.setVisibility(View.VISIBLE);
				plasticityField.setVisibility(View.VISIBLE);
				weatheringField.setVisibility(View.GONE);
				isSaveField.setVisibility(View.GONE);
				break;
			// Water-type samples make both depths optional, copy the top depth into the bottom
			// depth, and show the aquifer, groundwater and keep-sample fields instead of the soil
			// fields.
			case "SY"://水样
			case "TF":
				layerDepthTopField.setRequired(false);
				layerDepthField.setRequired(false);
				layerDepthField.setText(layerDepthTopField.getText());
				mainAquiferField.setVisibility(View.VISIBLE);
				groundwaterTypeField.setVisibility(View.VISIBLE);
				densityField.setVisibility(View.GONE);
				plasticityField.setVisibility(View.GONE);
				weatheringField.setVisibility(View.GONE);
				isSaveField.setVisibility(View.VISIBLE);
				break;
			case "T"://土样
				if (layerDepthTopField.isEditable() && calculate && !TextUtils.isEmpty(layerDepthTopField.getText())) {
					BigDecimal top = new BigDecimal(layerDepthTopField.getText());
					BigDecimal bottom = top.add(!TextUtils.isEmpty(soilNameField.getText()) && soilNameField.getText().indexOf("淤泥") != -1 ? new BigDecimal("0.5") : new BigDecimal("0.2"));
					layerDepthField.setText(bottom.toString());
				}
				layerDepthTopField.setRequired(true);
				layerDepthField.setRequired(true);
				mainAquiferField.setVisibility(View.GONE);
				groundwaterTypeField.setVisibility(View.GONE);
				densityField.setVisibility(View.VISIBLE);
				plasticityField.setVisibility(View.VISIBLE);
				weatheringField.setVisibility(View.GONE);
				isSaveField.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Routes a value to the matching layer setter by the view's id; ids not listed are ignored.
	 * Depths are parsed as doubles, and text that fails to parse is stored as null, so "" or "abc"
	 * clears the depth.
	 */
	private void saveFieldValue(View v, String value, List<BaseResult<List<QrcodeSearchResult>>> data) {
		switch (v.getId()) {
			case R.id.sampleNo:
				try {
					layer.setSampleNo(value);
				} catch (Exception e) {
					layer.setSampleNo(null);
					e.printStackTrace();
				}
				break;
			case R.id.sortNo:
				try {
					layer.setSortNo(value);
				} catch (Exception e) {
					layer.setSortNo(null);
					e.printStackTrace();
				}
				break;
			case R.id.layerDepthTop:
				try {
					layer.setLayerDepthTop(Double.parseDouble(value));
				} catch (Exception e) {
					layer.setLayerDepthTop(null);
					e.printStackTrace();
				}
				break;
			case R.id.layerDepth:
				try {
					layer.setLayerDepth(Double.parseDouble(value));
				} catch (Exception e) {
					layer.setLayerDepth(null);
					e.printStackTrace();
				}
				break;
			case R.id.layerMapid:
				try {
					layer.setLayerMapid(value);
				} catch (Exception e) {
					layer.setLayerMapid(null);
					e.printStackTrace();
				}
				break;
			case R.id.layerCode:
				try {
					layer.setLayerCode(value);
				} catch (Exception e) {
					layer.setLayerCode(null);
					e.printStackTrace();
				}
				break;
			case R.id.mainAquifer:
				try {
					layer.setMainAquifer(value);
				} catch (Exception e) {
					layer.setMainAquifer(null);
					e.printStackTrace();
				}
				break;
			case R.id.groundwaterType:
				try {
					layer.setGroundwaterType(value);
				} catch (Exception e) {
					layer.setGroundwaterType(null);
					e.printStackTrace();
				}
				break;
			case R.id.soilName:
				try {
					layer.setSoilName(value);
				} catch (Exception e) {
					layer.setSoilName(null);
					e.printStackTrace();
				}
				break;
			case R.id.weathering:
				try {
					layer.setWeathering(value);
				} catch (Exception e) {
					layer.setWeathering(null);
					e.printStackTrace();
				}
				break;
			case R.id.density:
				layer.setDensity(value);
				break;
			case R.id.plasticity:
				layer.setPlasticity(value);
				break;
			// Any value other than "是", including an empty one, stores false.
			case R.id.isSave:
				try {
					layer.setIsSave("是".equals(value));
				} catch (Exception e) {
					layer.setIsSave(null);
					e.printStackTrace();
				}
				break;
			case R.id.labTypeLabel:
				try {
					layer.setLabTypeLabel(value);
				} catch (Exception e) {
					layer.setLabTypeLabel(null);
					e.printStackTrace();
				}
				break;
			case R.id.remarks:
				try {
					layer.setRemarks(value);
				} catch (Exception e) {
					layer.setRemarks(null);
					e.printStackTrace();
				}
				break;
			case R.id.labContent:
				try {
					layer.setLabContent(value);
				} catch (Exception e) {
					layer.setLabContent(null);
					e.printStackTrace();
				}
				break;
			case R.id.imgQrcode:
				try {
					layer.setQrcode(value);
				} catch (Exception e) {
					layer.setQrcode(null);
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Every toggle follows the host's isEditing flag. The map id, code, soil name, density,
	 * plasticity and weathering fields are not toggled here.
	 */
	private void setFieldsEditable() {
		qrcodeImage.setEnabled(editListener.isEditing());
		sampleNoField.setViewEnable(editListener.isEditing());
		sampleNoField.setEditable(editListener.isEditing());
		sortNoField.setViewEnable(editListener.isEditing());
		sortNoField.setEditable(editListener.isEditing());
		layerDepthTopField.setViewEnable(editListener.isEditing());
		layerDepthTopField.setEditable(editListener.isEditing());
		layerDepthField.setViewEnable(editListener.isEditing());
		layerDepthField.setEditable(editListener.isEditing());
		mainAquiferField.setViewEnable(editListener.isEditing());
		mainAquiferField.setEditable(editListener.isEditing());
		groundwaterTypeField.setViewEnable(editListener.isEditing());
		groundwaterTypeField.setEditable(editListener.isEditing());
		labTypeField.setViewEnable(editListener.isEditing());
		labTypeField.setEditable(editListener.isEditing());
		isSaveField.setViewEnable(editListener.isEditing());
		isSaveField.setEditable(editListener.isEditing());
		remarksField.setViewEnable(editListener.isEditing());
		remarksField.setEditable(editListener.isEditing());
		labContentField.setViewEnable(editListener.isEditing());
		labContentField.setEditable(editListener.isEditing());
		labContentGrid.setEnabled(editListener.isEditing());
	}

	/**
	 * Opens a multi-choice dialog of the lab content entries for the current type. The type code
	 * comes from the R.id.open tag, or else from mapping the label. Entries are filtered to those
	 * whose extra equals the label text and are ordered by name. Nothing opens if the type is
	 * unknown or no entries match.
	 */
	private void showLabContentSelector() {
		String labType = null;
		if (labTypeField.getTag(R.id.open) != null) {
			labType = (String) labTypeField.getTag(R.id.open);
		} else if (!TextUtils.isEmpty(labTypeField.getText())) {
			labType = SampleLayer.LAB_TYPE.get(labTypeField.getText());
		}
		if (TextUtils.isEmpty(labType)) {
			return;
		}
		Query<DictionaryMapping> query = dictionaryBox.query().equal(DictionaryMapping_.type,
				labType, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(DictionaryMapping_.extra, labTypeField.getText(), QueryBuilder.StringOrder.CASE_SENSITIVE)
				.order(DictionaryMapping_.name)
				.build();
		// Codes and names are read from the same ordered query and passed to the dialog as
		// parallel lists.
		String[] codes = query.property(DictionaryMapping_.code).findStrings();
		String[] names = query.property(DictionaryMapping_.name).findStrings();
		if (codes == null || names == null || codes.length == 0 || names.length == 0) {
			return;
		}
		List<String> keys = new ArrayList<>();
		// The current comma-separated selection becomes the dialog's preselected keys.
		if (labContentField.getTag(R.id.open) != null && !TextUtils.isEmpty((String) labContentField.getTag(R.id.open))) {
			keys.addAll(Arrays.asList(((String) labContentField.getTag(R.id.open)).split(",")));
		}
		DialogUtils.showMultiChoiceWithValues(getChildFragmentManager(), Arrays.asList(codes), Arrays.asList(names), keys,
				new DialogUtils.SingleSelectListener<List<KeyValue>>() {
					@Override
					public void onSelect(List<KeyValue> data) {
						StringBuilder val = new StringBuilder();
						for (int i = 0; i < data.size(); i++) {
							val.append(data.get(i).key + ",");
						}
						// A non-empty choice replaces the selection tag, redraws the grid and
						// saves it. An empty choice reapplies the lab type, which restores the
						// default entries.
						if (!TextUtils.isEmpty(val.toString())) {
							String jx = val.substring(0, val.length() - 1);
							labContentField.setTag(R.id.open, jx);
							String labType = labTypeField.getTag() == null ? SampleLayer.LAB_TYPE.get(labTypeField.getText()) : labTypeField.getTag().toString();
							refreshLabContentList(labType);
							saveFieldValue(labContentField, jx, null);
						} else {
							showToast("请注意，无任何选中时将选择中默认选项");
							String labType = labTypeField.getTag() == null ? SampleLayer.LAB_TYPE.get(labTypeField.getText()) : labTypeField.getTag().toString();
							applyLabType(labType);
						}
					}
				});
	}

	/**
	 * Copies the layer into the form. Listeners are detached first so filling the fields does not
	 * trigger auto-fill, number syncing or saves. They are attached again at the end, where
	 * onLayerDepthTyped replaces the initial bottom-depth listener. Visibility is applied with
	 * calculate false, so the stored bottom depth is not overwritten.
	 */
	private void bindLayer(SampleLayer layer) {
		// The QR text is drawn as a bitmap and kept in the view's tag; an empty code leaves the
		// image as it is.
		if (!TextUtils.isEmpty(layer.getQrcode())) {
			qrcodeImage.setImageBitmap(QrCodeUtils.createQrCode(layer.getQrcode(), 600, null));
			qrcodeImage.setTag(R.id.open, layer.getQrcode());
		}
		layerDepthTopField.setOnTextChangedListener(null);
		sampleNoField.setOnTextChangedListener(null);
		sortNoField.setOnTextChangedListener(null);
		layerDepthField.setOnTextChangedListener(null);
		setTextOrDefault(sampleNoField, layer.getSampleNo(), "");
		setTextOrDefault(sortNoField, layer.getSortNo(), "");
		formatDepthField(layerDepthTopField, layer.getLayerDepthTop());
		formatDepthField(layerDepthField, layer.getLayerDepth());
		setTextOrDefault(layerMapidField, layer.getLayerMapid(), "");
		setTextOrDefault(layerCodeField, layer.getLayerCode(), "");
		setTextOrDefault(soilNameField, layer.getSoilName(), "");
		setTextOrDefault(densityField, layer.getDensity(), "");
		setTextOrDefault(plasticityField, layer.getPlasticity(), "");
		setTextOrDefault(weatheringField, layer.getWeathering(), "");
		labTypeField.setTag(R.id.open, layer.getLabType());
		setTextOrDefault(labTypeField, layer.getLabTypeLabel(), "");
		// A null or false isSave both display as "否".
		setTextOrDefault(isSaveField, Boolean.TRUE.equals(layer.getIsSave()) ? "是" : "否", "");
		setTextOrDefault(remarksField, layer.getRemarks(), "");
		labContentField.setTag(R.id.open, layer.getLabContent());
		refreshLabContentList(layer.getLabType());
		String labType = SampleLayer.LAB_TYPE.get(layer.getLabTypeLabel());
		if (labType != null) {
			updateFieldVisibility(labType, false);
		}
		setTextOrDefault(mainAquiferField, layer.getMainAquifer(), "");
		setTextOrDefault(groundwaterTypeField, layer.getGroundwaterType(), "");
		layerDepthTopField.setOnTextChangedListener(depthTopListener);
		layerDepthField.setOnTextChangedListener((view, value) -> onLayerDepthTyped(view, value));
		sampleNoField.setOnTextChangedListener(sampleNoListener);
		sortNoField.setOnTextChangedListener(sortNoListener);
	}

	/**
	 * Lists all testType dictionary entries in cid order as code and label pairs. The currently
	 * selected code is found by mapping the label text.
	 */
	private void showLabTypeDialog() {
		List<DictionaryMapping> dtoList = dictionaryBox.query()
				.equal(DictionaryMapping_.type, "testType", QueryBuilder.StringOrder.CASE_SENSITIVE).order(DictionaryMapping_.cid)
				.build().find();
		List<KeyValue> keyValues = new ArrayList<>();
		for (int i = 0; i < dtoList.size(); i++) {
			DictionaryMapping dto = dtoList.get(i);
			keyValues.add(new KeyValue(dto.getCode(), dto.getName()));
		}
		DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), keyValues, SampleLayer.LAB_TYPE.get(labTypeField.getText()),
				(selected) -> onLabTypeSelected(selected));
	}

	/**
	 * Binds every field view and wires the click and text listeners. It also loads and sorts the
	 * project's prefix settings, so layer must be set before this runs. The sample and sort
	 * listeners are only created here; bindLayer attaches them.
	 */
	private void initView() {
		containerScroll = rootView.findViewById(R.id.containerMsg);
		qrcodeImage = rootView.findViewById(R.id.imgQrcode);
		sampleNoField = rootView.findViewById(R.id.sampleNo);
		sortNoField = rootView.findViewById(R.id.sortNo);
		layerDepthTopField = rootView.findViewById(R.id.layerDepthTop);
		layerDepthField = rootView.findViewById(R.id.layerDepth);
		layerMapidField = rootView.findViewById(R.id.layerMapid);
		layerCodeField = rootView.findViewById(R.id.layerCode);
		mainAquiferField = rootView.findViewById(R.id.mainAquifer);
		groundwaterTypeField = rootView.findViewById(R.id.groundwaterType);
		soilNameField = rootView.findViewById(R.id.soilName);
		densityField = rootView.findViewById(R.id.density);
		plasticityField = rootView.findViewById(R.id.plasticity);
		weatheringField = rootView.findViewById(R.id.weathering);
		labTypeField = rootView.findViewById(R.id.labTypeLabel);
		isSaveField = rootView.findViewById(R.id.isSave);
		remarksField = rootView.findViewById(R.id.remarks);
		labContentField = rootView.findViewById(R.id.labContent);
		labContentGrid = rootView.findViewById(R.id.labContentList);
		qrcodeImage.setOnClickListener(v -> requestCameraPermission(v));
		depthTopListener = (v, value) -> autoFillFromDepth(v, value);
		layerDepthTopField.setOnTextChangedListener(depthTopListener);
		labTypeField.setOnOptionClick((v) -> onLabTypeClick(v));
		isSaveField.setOnOptionClick((v) -> onIsSaveClick(v));
		labContentField.setOnOptionClick((v) -> onLabContentOptionClick(v));
		labContentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (TextUtils.isEmpty(labTypeField.getText())) {
					showLabTypeDialog();
					return;
				}
				showLabContentSelector();
			}
		});
		prefixSettings = prefixSettingBox.query()
				.equal(ProjectSamplePrefixSettingDto_.projectId, layer.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
				.build().find();
		// Sorts by prefix length, descending; null or empty prefixes count as length 0 and end up
		// last. For example, "T", "TY" and "" become "TY", "T", "".
		Collections.sort(prefixSettings, new Comparator<ProjectSamplePrefixSettingDto>() {
			@Override
			public int compare(ProjectSamplePrefixSettingDto o1, ProjectSamplePrefixSettingDto o2) {
				int lengthA = 0;
				int lengthB = 0;
				if (o1 != null && !TextUtils.isEmpty(o1.getPrefix())) {
					lengthA = o1.getPrefix().length();
				}
				if (o2 != null && !TextUtils.isEmpty(o2.getPrefix())) {
					lengthB = o2.getPrefix().length();
				}
				return lengthB - lengthA;
			}
		});
		sampleNoListener = (v, value) -> onSampleNoChanged(v, value);
		InputFilter textNumberFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Any inserted chunk containing a character other than a letter, digit, underscore
				// or hyphen is rejected whole by returning "". Returning null accepts the input,
				// so pasting "AB 1" inserts nothing.
				if (regexFind("[^0-9a-zA-Z_-]+", source.toString())) {
					return "";
				}
				return null;
			}
		};
		sampleNoField.setFilters(new InputFilter[]{textNumberFilter});
		sortNoListener = (v, value) -> onSortNoChanged(v, value);
		layerMapidField.setOnTextChangedListener((view, value) -> onLayerMapidChanged(view, value));
		layerDepthField.setOnTextChangedListener((view, value) -> onLayerDepthEdited(view, value));
		mainAquiferField.setOnTextChangedListener((view, value) -> onMainAquiferChanged(view, value));
		groundwaterTypeField.setOnTextChangedListener((view, value) -> onGroundwaterTypeChanged(view, value));
		remarksField.setOnTextChangedListener((view, value) -> onRemarksChanged(view, value));
	}

	/**
	 * Fills the lab content grid with the entries of the given type in cid order; an empty type
	 * clears the grid.
	 */
	private void refreshLabContentList(String labType) {
		ListItemAdapter<DictionaryMapping> adapter = labContentAdapter;
		if (TextUtils.isEmpty(labType)) {
			if (adapter != null) {
				adapter.setItems(null);
				labContentAdapter.notifyDataSetChanged();
			}
			return;
		}
		List<DictionaryMapping> dtoList = dictionaryBox.query().equal(DictionaryMapping_.type, labType, QueryBuilder.StringOrder.CASE_SENSITIVE)
				.order(DictionaryMapping_.cid)
				.build().find();
		if (adapter == null) {
			labContentAdapter = new ListItemAdapter<DictionaryMapping>(getActivity(), dtoList, new ListItemAdapter.ItemCallback<DictionaryMapping>() {

				@Override
				public void bindView(ListItemAdapter.ViewHolder holder, DictionaryMapping dto, int pos) {
					TextView name = holder.view.findViewById(R.id.content_text);
					ImageView icon = holder.view.findViewById(R.id.content_icon);
					name.setText(dto.getName());
					// Each bind reads the selection tag and writes it to the layer, so the layer's
					// lab content follows the tag whenever the grid redraws. An entry shows as
					// checked when its code appears in the comma list.
					String val = labContentField.getTag(R.id.open) == null ? "" : (String) labContentField.getTag(R.id.open);
					saveFieldValue(labContentField, val, null);
					if (Arrays.asList(val.split(",")).contains(dto.getCode())) {
						icon.setImageResource(R.drawable.ic_bottom_search_checked);
					} else {
						icon.setImageResource(R.drawable.ic_bottom_search_unchecked);
					}
				}

				@Override
				public void onItemClick(AdapterView parent, View view, DictionaryMapping dto, int position, long id) {

				}

				@Override
				public int getLayoutId() {
					return R.layout.grid_item_lab_content;
				}
			});
			labContentGrid.setAdapter(labContentAdapter);
		} else {
			adapter.setItems(dtoList);
			labContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Chooses the sample and sort numbers after a lab type change. Listeners are detached during
	 * the change. Nothing changes unless a label is set and a prefix setting exists for this
	 * project and code. A new number is the prefix plus one more than the host's findIndex result;
	 * with prefix "T" and index 4, the result is "T5" with sort number "5".
	 */
	private void refreshSampleNo(String labType) {
		sampleNoField.setOnTextChangedListener(null);
		sortNoField.setOnTextChangedListener(null);
		if (!TextUtils.isEmpty(labTypeField.getText())) {
			ProjectSamplePrefixSettingDto dto = prefixSettingBox.query()
					.equal(ProjectSamplePrefixSettingDto_.projectId, layer.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
					.equal(ProjectSamplePrefixSettingDto_.code, labType, QueryBuilder.StringOrder.CASE_SENSITIVE)
					.build().findUnique();
			if (dto != null) {
				long current = editListener.findIndex(dto.getPrefix());
				// existing is the stored record with the same map id. A non-empty creation time
				// marks it as saved before, which decides whether its number is kept.
				SampleLayer existing = MyApplication.sampleLayerBox().query()
						.equal(SampleLayer_.mapidProperty, layer.getMapid(), QueryBuilder.StringOrder.CASE_SENSITIVE)
						.build().findUnique();
				String sampleNo;
				String sortNo;
				if (!TextUtils.isEmpty(existing.getCreateTime())) {
					// Same label as the saved record: the saved number is kept if it has the form
					// prefix plus digits, a new one is generated if it does not, and the fields
					// are blanked if it is null.
					if (existing.getLabTypeLabel().equals(labTypeField.getText())) {
						if (TextUtils.isEmpty(existing.getSampleNo()) || !existing.getSampleNo().equals(sampleNoField.getText())) {
							if (existing.getSampleNo() != null) {
								if (!existing.getSampleNo().startsWith(dto.getPrefix()) || !existing.getSampleNo().substring(dto.getPrefix().length()).matches("[0-9]+")) {
									sampleNo = dto.getPrefix() + (current + 1);
									sortNo = String.valueOf(current + 1);
								} else {
									sampleNo = existing.getSampleNo();
									sortNo = existing.getSortNo();
								}
							} else {
								sampleNo = "";
								sortNo = "";
							}
						} else {
							sampleNo = existing.getSampleNo();
							sortNo = existing.getSortNo();
						}
					} else {
						// The label has changed: a typed number in the form prefix plus digits is
						// kept, any other non-empty text is replaced with a new number, and empty
						// text stays empty.
						if (!TextUtils.isEmpty(sampleNoField.getText())) {
							if (!sampleNoField.getText().startsWith(dto.getPrefix()) || !sampleNoField.getText().substring(dto.getPrefix().length()).matches("[0-9]+")) {
								sampleNo = dto.getPrefix() + (current + 1);
								sortNo = String.valueOf(current + 1);
							} else {
								sampleNo = sampleNoField.getText();
								sortNo = sortNoField.getText();
							}
						} else {
							sampleNo = "";
							sortNo = "";
						}
					}
				} else {
					// Record never saved: the form's numbers are kept only if the layer's sample
					// number already reads as the prefix followed by digits.
					if (layer.getSampleNo() != null && layer.getSampleNo().matches(dto.getPrefix() + "[0-9]+")) {
						sampleNo = sampleNoField.getText();
						sortNo = sortNoField.getText();
					} else {
						sampleNo = dto.getPrefix() + (current + 1);
						sortNo = String.valueOf(current + 1);
					}
				}
				setTextOrDefault(sampleNoField, sampleNo, "");
				setTextOrDefault(sortNoField, sortNo, "");
				saveFieldValue(sampleNoField, sampleNoField.getText(), null);
				saveFieldValue(sortNoField, sortNoField.getText(), null);
				editListener.reload();
			}
		} else {
			// Without a label, only the current sample number is stored.
			saveFieldValue(sampleNoField, sampleNoField.getText(), null);
		}
		sampleNoField.setOnTextChangedListener(sampleNoListener);
		sortNoField.setOnTextChangedListener(sortNoListener);
	}

	/**
	 * Same as onLayerDepthEdited, but an empty value after a submit is simply ignored.
	 */
	private void onLayerDepthTyped(View v, String value) {
		boolean isSubmiting = editListener.isSubmitted();
		if (TextUtils.isEmpty(value) && isSubmiting) {
			return;
		}
		saveFieldValue(layerDepthField, value, null);
	}

	/**
	 * Keeps the sort number in step with a typed sample number; an empty value after a submit is
	 * ignored. For example, "TY12" with prefix "TY" sets the sort number to "12", and "7" sets it
	 * to "7". Text equal to a bare prefix clears the sort number. Unprefixed non-numeric text sets
	 * the sort number to "1" when it was empty, and clearing the text clears it.
	 */
	private void onSampleNoChanged(View v, String value) {
		boolean isSubmiting = editListener.isSubmitted();
		if (TextUtils.isEmpty(value) && isSubmiting) {
			return;
		}
		sortNoField.setOnTextChangedListener(null);
		SampleNoParts hit = parseSampleNo();
		if (hit != null && hit.numeric) {
			saveFieldValue(sampleNoField, value, null);
			setTextOrDefault(sortNoField, hit.number, "");
			saveFieldValue(sortNoField, hit.number, null);
		} else if (hit != null && !hit.numeric) {
			if (!TextUtils.isEmpty(hit.prefix) && hit.prefix.equals(sampleNoField.getText())) {
				setTextOrDefault(sortNoField, "", "");
				saveFieldValue(sortNoField, "", null);
			}
			saveFieldValue(sampleNoField, value, null);
		} else if (value.matches("[0-9]+")) {
			saveFieldValue(sampleNoField, value, null);
			setTextOrDefault(sortNoField, value, "");
			saveFieldValue(sortNoField, value, null);
		} else {
			saveFieldValue(sampleNoField, value, null);
			if (TextUtils.isEmpty(value)) {
				setTextOrDefault(sortNoField, "", "");
				saveFieldValue(sortNoField, "", null);
			} else if (TextUtils.isEmpty(sortNoField.getText())) {
				setTextOrDefault(sortNoField, "1", "");
				saveFieldValue(sortNoField, "1", null);
			}
		}
		editListener.reload();
		sortNoField.setOnTextChangedListener(sortNoListener);
	}

	/**
	 * Mirror of onSampleNoChanged: with prefix "TY", sample "TY12" and sort "13" give sample
	 * "TY13". A bare prefix is extended the same way, and an all-digit sample number is replaced
	 * by the sort value. Any other sample number is left untouched.
	 */
	private void onSortNoChanged(View v, String value) {
		boolean isSubmiting = editListener.isSubmitted();
		if (TextUtils.isEmpty(value) && isSubmiting) {
			return;
		}
		sampleNoField.setOnTextChangedListener(null);
		SampleNoParts hit = parseSampleNo();
		if (hit != null && hit.numeric) {
			setTextOrDefault(sampleNoField, hit.prefix + value, "");
			saveFieldValue(sampleNoField, sampleNoField.getText(), null);
			saveFieldValue(sortNoField, value, null);
		} else if (hit != null && !hit.numeric) {
			if (!TextUtils.isEmpty(hit.prefix) && hit.prefix.equals(sampleNoField.getText())) {
				setTextOrDefault(sampleNoField, hit.prefix + value, "");
				saveFieldValue(sampleNoField, sampleNoField.getText(), null);
			}
			saveFieldValue(sortNoField, value, null);
		} else if (sampleNoField.getText().matches("[0-9]+")) {
			setTextOrDefault(sampleNoField, value, "");
			saveFieldValue(sampleNoField, value, null);
			saveFieldValue(sortNoField, value, null);
		} else {
			saveFieldValue(sortNoField, value, null);
		}
		editListener.reload();
		sampleNoField.setOnTextChangedListener(sampleNoListener);
	}

	/**
	 * Rejects hosts that do not implement ProjectFormView. KEY_CONTENT is read by type: an Integer
	 * sets position, and a SampleLayer sets layer.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ProjectFormView) {
			editListener = (ProjectFormView) context;
			if (getArguments() != null) {
				Object content = getArguments().get("KEY_CONTENT");
				if (content instanceof Integer) {
					position = (Integer) content;
				} else if (content instanceof SampleLayer) {
					layer = (SampleLayer) content;
				}
			}
		} else {
			throw new IllegalArgumentException("Parent must implements OnSampleLayerEditListener");
		}
	}

	/**
	 * The inflated view is kept and returned again if the view is recreated. viewReady is only
	 * raised while no data has been loaded.
	 */
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_sample_layer_editor, container, false);
		}
		if (!dataLoaded) {
			viewReady = true;
			updateLoadState();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLoadState();
	}

	/**
	 * Visibility changes, such as paging, also re-run the load check.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		updateLoadState();
	}

	/**
	 * The order matters: the layer must be resolved before initView queries prefixes by project,
	 * the views must exist before bindLayer, and editability is applied last. Each call rewires
	 * all listeners and rebinds all fields.
	 */
	protected void loadLayerData() {
		LogUtils.debug("position=" + position);
		if (position != -1) {
			layer = editListener.getInfo(position);
		}
		initView();
		bindLayer(layer);
		setFieldsEditable();
	}

	/**
	 * Creates both presenters and registers them with the base class.
	 */
	@Override
	protected void bindPresenters(List<RxContract.RxView> presenters) {
		presenters.add(samplePresenter = new HoleDetailPresenter2(getActivity()));
		presenters.add(prefixPresenter = new ProjectInfoPresenter(getActivity()));
	}

	private void onMainAquiferChanged(View v, String value) {
		saveFieldValue(mainAquiferField, value, null);
	}

	private void onGroundwaterTypeChanged(View v, String value) {
		saveFieldValue(groundwaterTypeField, value, null);
	}

	private void onRemarksChanged(View v, String value) {
		saveFieldValue(remarksField, value, null);
	}


	/**
	 * Started from the host activity, so the scan result is delivered to the activity rather than
	 * to this fragment.
	 */
	private void startCaptureActivity(Boolean pass) throws Exception {
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		getActivity().startActivityForResult(intent, 61452);
	}

	private void onLabTypeClick(View v) {
		showLabTypeDialog();
	}

	/**
	 * The current choice is "是" only when isSave is true; null shows "否".
	 */
	private void onIsSaveClick(View v) {
		DialogUtils.showSingleChoiceDefault(getChildFragmentManager(), Arrays.asList("是", "否"),
				layer.getIsSave() == Boolean.TRUE ? "是" : "否", (value) -> applyIsSaveValue(value));
	}

	private void onLayerMapidChanged(View v, String value) {
		saveFieldValue(layerMapidField, value, null);
	}

	@Nullable
	@Override
	public View getView() {
		return super.getView();
	}

	protected void logRefresh() {
		LogUtils.debug("position=" + position);
	}

	/**
	 * Null fields are skipped, and null or empty text shows defaultValue.
	 */
	void setTextOrDefault(OptionSelectListener field, String text, String defaultValue) {
		if (field != null) {
			field.setText(TextUtils.isEmpty(text) ? defaultValue : text);
		}
	}

	/**
	 * Also rewrites KEY_CONTENT so a later onAttach reads the same position.
	 */
	public void setPosition(int position) {
		this.position = position;
		Bundle bundle = getArguments();
		if (bundle != null) {
			bundle.putInt("KEY_CONTENT", position);
		}
	}

	/**
	 * Shows at most two decimals, with at least one integer digit and zero padding, so 2.5 becomes
	 * "2.50"; null shows as an empty field.
	 */
	void formatDepthField(OptionSelectListener field, Double value) {
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		if (field != null) {
			field.setText(value == null ? "" : decimalFormat.format(value));
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


}
