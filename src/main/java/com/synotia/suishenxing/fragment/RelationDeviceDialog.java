/*
 * Shows a centered dialog in which the user picks a platform device and, after the presenter
 * reports an error, a station to go with it, sending each choice to DevicePresenter. The host must
 * implement PlatformDeviceSource, and content and formId arrive through the arguments built by
 * newInstance, which onAttach reads. Option clicks open a searchable picker through DialogUtils
 * whose queries go to the presenter. A pick stores the key in selectedDeviceNo or
 * selectedStationNo and also in a view tag that the detail clicks read. formId selects the save
 * call and the relation type, and the presenter answers through the View2 callbacks:
 * showPlatformError switches the form to its station step, and showPlatformCleared closes the
 * dialog and reloads the host.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.contract.PlatformDeviceContract;
import app.editor.PlatformDeviceSource;
import app.view.RxContract;

import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformStationPO;
import com.synotia.suishenxing.mvp.presenter.DevicePresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联设备编号
 */
public class RelationDeviceDialog extends BaseMvpFragment implements PlatformDeviceContract.View2 {

    // 预操作控件
    private View closeButton;
    /**
     * Holds the chosen device's display value as text, and in tag R.id.open the whole KeyValue, so
     * that the picker can preselect it when it is reopened.
     */
    private FormOptionField deviceNoField;
    /**
     * Its R.id.open tag carries the chosen device key, which a click passes on to the presenter.
     */
    private TextView deviceDetailView;
    /**
     * After showPlatformError only one of the two save buttons is visible: the device save is
     * hidden and the station save is shown.
     */
    private TextView saveDeviceButton;
    private TextView saveStationButton;

    // 预操作界面布局
    private LinearLayout stationLayout;
    /**
     * Shows the chosen station's display value; the station key itself lives in selectedStationNo
     * and in stationDetailView's tag.
     */
    private FormOptionField stationNoField;
    private TextView stationDetailView;
    /**
     * Made visible with the presenter's error text once showPlatformError runs.
     */
    private TextView errorMsgView;

    // 观察者
    private PlatformDeviceSource<PlatformDeviceDto> listener;
    // 传入参数
    private String content;

    /**
     * Backing lists for the two pickers; each show call clears and refills them, so a picker only
     * ever sees the latest list.
     */
    List<KeyValue> deviceOptions = new ArrayList<>();
    List<KeyValue> stationOptions = new ArrayList<>();

    // 传入参数formId
    public int formId = 0;
    /**
     * Set in createPresenters; every presenter call in this dialog goes through it.
     */
    private DevicePresenter presenter;
    /**
     * Null until a device is picked; the station picker does nothing while it is null, and the
     * device save needs it to be non-empty.
     */
    private String selectedDeviceNo = null;
    private String selectedStationNo = null;

    //--------------------------------------------
    // 业务逻辑
    //--------------------------------------------
    // 新建对象
    public static RelationDeviceDialog newInstance(String content, int formId) {
        RelationDeviceDialog dialog = new RelationDeviceDialog();
        Bundle args = new Bundle();
        args.putSerializable("KEY_CONTENT", content);
        args.putSerializable("KEY_FORM_ID", formId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with IllegalArgumentException when the host does not implement
        // PlatformDeviceSource, because showPlatformCleared calls listener.reload().
        if (context instanceof PlatformDeviceSource) {  // 判断新的调用上下文实现了观察者接口
            listener = (PlatformDeviceSource<PlatformDeviceDto>) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDeviceInfoListener");
        }
        // onAttach runs before onCreateView, so content and formId are already set by the time any
        // click handler is registered.
        Bundle args = getArguments();
        if (args != null) {
            content = args.getString("KEY_CONTENT");
            formId = args.getInt("KEY_FORM_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_relation_device, container, false);
        closeButton = view.findViewById(R.id.btnClose);
        deviceNoField = view.findViewById(R.id.deviceNo);
        deviceDetailView = view.findViewById(R.id.deviceDetail);
        saveDeviceButton = view.findViewById(R.id.btnSaveDevice);
        saveStationButton = view.findViewById(R.id.btnSaveStation);

        stationLayout = view.findViewById(R.id.stationLayout);
        stationNoField = view.findViewById(R.id.stationNo);
        stationDetailView = view.findViewById(R.id.stationDetail);
        errorMsgView = view.findViewById(R.id.errorMsg);

        // 注册事件
        closeButton.setOnClickListener(v -> onCloseClick(v));
        // 添加构造时要求必须选择设备编号
        saveDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a picked device, and the call depends on formId: 0 links, 1 binds
                // to a station, 2 saves a station-device mapping, each passing content and the
                // device key. For example, formId 3 calls nothing and shows no toast.
                if (!TextUtils.isEmpty(selectedDeviceNo)) {
                    switch (formId) {
                        case 0:
                            presenter.linkPlatformDevice(content, selectedDeviceNo);
                            break;
                        case 1:
                            presenter.bindPlatformStation(content, selectedDeviceNo);
                            break;
                        case 2:
                            presenter.saveStationDeviceMapping(content, selectedDeviceNo);
                            break;
                    }
                } else {
                    ToastUtils.showToast(getContext(), "请先选择设备编号");
                }
            }
        });
        saveStationButton.setOnClickListener(v -> onSaveStationClick(v));
        // 设备详情
        deviceDetailView.setOnClickListener(v -> onDeviceDetailClick(v));
        stationDetailView.setOnClickListener(v -> onStationDetailClick(v));

        // 加载监控设备
        deviceNoField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with an empty list; the picker is given searchDevices as its
                // query function.
                showPlatformDevices(new ArrayList<>());
            }
        });
        // 加载监控点
        stationNoField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Station lookup needs a device, so tapping the station field before a device is
                // picked is silently ignored.
                if (selectedDeviceNo == null) {
                    return;
                }
                // Maps formId 0 to relation type 3, 1 to 1 and 2 to 2, and sets it on the
                // presenter before the picker opens.
                switch (formId) {
                    case 0:
                        presenter.setRelationType(3);
                        break;
                    case 1:
                        presenter.setRelationType(1);
                        break;
                    case 2:
                        presenter.setRelationType(2);
                        break;
                }
                showPlatformOptions(new ArrayList<>());
            }
        });
        return view;
    }

    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {
        presenter = new DevicePresenter(getContext());
        presenters.add(presenter);
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整Dialog的显示大小
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;            //对齐方式，这里是居中
        window.setAttributes(params);                   //必须设置，否则不会按照设置的位置显示

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 90% of the screen width truncated to int, e.g. 1080 px gives 972 px; the
        // height wraps the content.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    //--------------------------------
    // 业务操作
    //--------------------------------
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Sends both keys; a station can only be picked once a device is set, and this button only
     * becomes visible in showPlatformError.
     */
    private void onSaveStationClick(View view) {
        if (!TextUtils.isEmpty(selectedStationNo)) {
            presenter.updatePlatformDevice(selectedDeviceNo, selectedStationNo);
        } else {
            ToastUtils.showToast(getContext(), "请先选择监控点编号");
        }
    }

    /**
     * Checks the field's text rather than selectedDeviceNo; the tag holds the key stored by the
     * device picker's onSelect, which goes to presenter.deletePlatformDevice.
     */
    private void onDeviceDetailClick(View view) {
        if (!TextUtils.isEmpty(deviceNoField.getText())) {
            Object tag = deviceDetailView.getTag(R.id.open);
            if (tag != null) {
                presenter.deletePlatformDevice((String) tag);
            }
        } else {
            ToastUtils.showToast(getContext(), "请先选择设备编号");
        }
    }

    /**
     * Reads the key that the station picker's onSelect stored in the tag and passes it to
     * presenter.loadPlatformDevice.
     */
    private void onStationDetailClick(View view) {
        if (!TextUtils.isEmpty(stationNoField.getText())) {
            Object tag = stationDetailView.getTag(R.id.open);
            if (tag != null) {
                presenter.loadPlatformDevice((String) tag);
            }
        } else {
            ToastUtils.showToast(getContext(), "请先选择监控点编号");
        }
    }


    //--------------------------------
    // MVP 操作
    //--------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void showPlatformOptions(List<KeyValue> list) {
        stationOptions.clear();
        if (list != null) {
            stationOptions.addAll(list);
        }
        if (stationOptions == null) {
            return;
        }
        String selectedKey = null;
        // The picker preselects only when this tag holds a KeyValue; any other tag leaves
        // selectedKey null.
        Object tag = stationNoField.getTag(R.id.open);
        if (tag != null) {
            if (tag instanceof KeyValue) {
                selectedKey = ((KeyValue) tag).key;
            }
        }
        // 显示选择框
        DialogUtils.showSearchDialogWithInput(getChildFragmentManager(), stationOptions, selectedKey,
                stationNoField.getText(), text -> searchStations(text), new DialogUtils.SearchSelectListener<KeyValue>() {
                    @Override
                    public void onSelect(KeyValue keyValue) {
                        // A pick writes the display value into the field and the key into
                        // selectedStationNo and stationDetailView's tag, the two places that the
                        // save and detail clicks read.
                        stationNoField.setText(keyValue.value);
                        selectedStationNo = keyValue.key;
                        stationDetailView.setTag(R.id.open, selectedStationNo);
                    }

                    @Override
                    public void onInput(String data) {

                    }
                });
    }

    @Override
    public void showPlatformCleared() {
        dismiss();
        listener.reload();
    }

    @Override
    public void showPlatformDevices(List<KeyValue> list) {
        deviceOptions.clear();
        if (list != null) {
            deviceOptions.addAll(list);
        }
        if (deviceOptions == null) {
            return;
        }
        String selectedKey = null;
        Object tag = deviceNoField.getTag(R.id.open);
        if (tag != null) {
            if (tag instanceof KeyValue) {
                selectedKey = ((KeyValue) tag).key;
            }
        }
        // 显示选择框
        DialogUtils.showSearchDialogWithInput(getChildFragmentManager(), deviceOptions, selectedKey,
                deviceNoField.getText(), text -> searchDevices(text), new DialogUtils.SearchSelectListener<KeyValue>() {
                    @Override
                    public void onSelect(KeyValue keyValue) {
                        deviceNoField.setText(keyValue.value);
                        // The whole KeyValue goes into the field tag so the next open preselects
                        // it; only the key goes into selectedDeviceNo and the detail tag.
                        deviceNoField.setTag(R.id.open, keyValue);
                        selectedDeviceNo = keyValue.key;
                        deviceDetailView.setTag(R.id.open, selectedDeviceNo);
                    }

                    @Override
                    public void onInput(String data) {

                    }
                });
    }

    /**
     * Station search is scoped by content as well as by the typed text; the presenter's Observable
     * is returned as is.
     */
    private io.reactivex.Observable searchStations(String data) {
        return presenter.queryStationKeyValues(content, data);
    }

    private io.reactivex.Observable searchDevices(String data) {
        return presenter.loadPlatformOptions(data);
    }

    @Override
    public void showPlatformDevice(PlatformDeviceDto platformDeviceDto) {
        // Passes type 0 for a device, while showPlatformStation passes 1 for a station; both use
        // the same tag name in the child fragment manager.
        DeviceStationDetailFragment fragment = DeviceStationDetailFragment.newDeviceInstance(platformDeviceDto, 0);
        fragment.show(getChildFragmentManager(), DeviceStationDetailFragment.class.getSimpleName());
    }

    @Override
    public void showPlatformStation(PlatformStationPO platformStationPO) {
        DeviceStationDetailFragment fragment = DeviceStationDetailFragment.newStationInstance(platformStationPO, 1);
        fragment.show(getChildFragmentManager(), DeviceStationDetailFragment.class.getSimpleName());
    }

    @Override
    public void showPlatformError(String error) {
        stationLayout.setVisibility(View.VISIBLE);
        errorMsgView.setVisibility(View.VISIBLE);
        saveDeviceButton.setVisibility(View.GONE);
        saveStationButton.setVisibility(View.VISIBLE);
        errorMsgView.setText(error);
        deviceNoField.setViewEnable(false);
        presenter.setPlatformCode(selectedDeviceNo);
    }

    @Override
    public void showToast(String s) {
        ToastUtils.showToast(getContext(), s);
    }
}
