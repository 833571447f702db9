/*
 * Shows a read-only detail dialog for either a platform device or a monitoring station, selected
 * by an integer form type. A factory method stores the bean and the type in the fragment
 * arguments. onAttach reads them back into formType and into either device or station.
 * onCreateView looks up every field, shows the matching section and title, then calls bindData to
 * copy the bean's values into the fields. onStart centres the window and sizes it relative to the
 * screen, and the close button dismisses the dialog.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformStationPO;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;

/**
 * The device and station fields both live in one layout, and each formType shows only one of the
 * two sections.
 */
public class DeviceStationDetailFragment extends DialogFragment {

    private TextView titleView;
    private View closeButton;
    private View deviceDetailLayout;
    private View stationDetailLayout;

    // 设备表单
    private FormInputField deviceNo;
    private FormInputField deviceName;
    private FormInputField deviceType;
    private FormInputField deviceModel;
    private FormInputField producer;
    private FormInputField dateOfManufacture;
    private FormInputField warrantyPeriod;
    private FormInputField url;
    private FormInputField controlUrl;
    private FormInputField remark;
    private FormInputField deviceStatus;
    private FormInputField deviceCreateTime;
    private FormInputField deviceLastUpdateTime;
    // 监控点表单
    private FormInputField stationNo;
    private FormInputField address;
    private FormInputField province;
    private FormInputField street;
    private FormInputField longitude;
    private FormInputField latitude;
    private FormInputField rightAngle;
    private FormInputField stationStatus;
    private FormInputField stationCreateTime;
    private FormInputField stationLastUpdateTime;
    /**
     * Fills the form for the current formType: 0 reads device and 1 reads station, and a null bean
     * returns before any field is touched. Any other formType binds nothing. It writes into views
     * found in onCreateView, so it must run after those lookups.
     */
    private void bindData() {
        switch (formType) {
            case 0:
                if (device == null) {
                    return;
                }
                FormFieldBinder.setStringText(deviceNo, device.getDeviceNo());
                FormFieldBinder.setStringText(deviceName, device.getDeviceName());
                FormFieldBinder.setStringText(deviceType, device.getDeviceTypeLabel());
                FormFieldBinder.setStringText(deviceModel, device.getDeviceModel());
                FormFieldBinder.setStringText(producer, device.getManufacturers());
                FormFieldBinder.setStringText(dateOfManufacture, device.getDateOfManufacture());
                FormFieldBinder.setStringText(warrantyPeriod, device.getWarrantyPeriod());
                FormFieldBinder.setStringText(url, device.getUrl());
                FormFieldBinder.setStringText(controlUrl, device.getControlUrl());
                FormFieldBinder.setStringText(remark, device.getRemark());
                // Status codes are matched as strings: "2" shows online and "1" shows offline. Any
                // other code, or a null status, leaves the status field as the layout defines it.
                if (device.getStatus() != null) {
                    switch (device.getStatus()) {
                        case "2":
                            FormFieldBinder.setStringText(deviceStatus, "在线");
                            break;
                        case "1":
                            FormFieldBinder.setStringText(deviceStatus, "离线");
                            break;
                    }
                }

                FormFieldBinder.setStringText(deviceCreateTime, device.getCreateTime());
                FormFieldBinder.setStringText(deviceLastUpdateTime, device.getLastUpdateTime());
                break;
            case 1:
                if(station == null) {
                    return;
                }
                FormFieldBinder.setStringText(stationNo, station.getStationNo());
                FormFieldBinder.setStringText(address, station.getAddress());

                // Province, city and district are joined with no separator, and each null or empty
                // part becomes "". For example, province A, a null city and district C show as
                // "AC".
                String province_ = "";
                if(!TextUtils.isEmpty(station.getProvince())) {
                    province_ = station.getProvince();
                }
                String city = "";
                if(!TextUtils.isEmpty(station.getCity())) {
                    city = station.getCity();
                }
                String district = "";
                if(!TextUtils.isEmpty(station.getDistrict())) {
                    district = station.getDistrict();
                }
                FormFieldBinder.setStringText(province, province_ + city + district);
                FormFieldBinder.setStringText(street, station.getStreet());
                FormFieldBinder.setDoubleText(longitude, station.getLongitude());
                FormFieldBinder.setDoubleText(latitude, station.getLatitude());

                // Each missing component prints as "--" and the others go through string
                // concatenation. For example, X=10, a null Y and Z=30 show as "(10,--,30)".
                String angle = "(" +
                        (station.getRightAngleX() == null ? "--" : station.getRightAngleX()) + "," +
                        (station.getRightAngleY() == null ? "--" : station.getRightAngleY()) + "," +
                        (station.getRightAngleZ() == null ? "--" : station.getRightAngleZ()) + ")";
                FormFieldBinder.setStringText(rightAngle,angle);
                // 其余状态显示接口返回的状态名称
                if(station.getStatus() != null) {
                    // String.valueOf turns the status into text so it can be matched against the
                    // string codes. For example, a status of 2 becomes "2" and shows online.
                    switch (String.valueOf(station.getStatus())) {
                        case "2":
                            FormFieldBinder.setStringText(stationStatus, "在线");
                            break;
                        case "1":
                            FormFieldBinder.setStringText(stationStatus, "离线");
                            break;
                        default:
                            FormFieldBinder.setStringText(stationStatus, station.getStatusLabel() );
                            break;
                    }
                }
                FormFieldBinder.setStringText(stationCreateTime, station.getCreateTime());
                FormFieldBinder.setStringText(stationLastUpdateTime, station.getLastUpdateTime());
        }
    }
    /**
     * Stores the device under KEY_CONTENT and the type under KEY_FORM_ID. Because both travel in
     * the fragment arguments, onAttach can read them again when the fragment is recreated.
     */
    public static DeviceStationDetailFragment newDeviceInstance(PlatformDeviceDto device, int type) {
        DeviceStationDetailFragment fragment = new DeviceStationDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_CONTENT",device);
        // The type must match device. onAttach reads KEY_CONTENT as a device only for 0, so passing 1
        // here makes it cast the device to PlatformStationPO and throw ClassCastException. Any
        // other value binds nothing.
        args.putSerializable("KEY_FORM_ID",type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stations are bound only when the type is 1. With 0, onAttach would cast the station to
     * PlatformDeviceDto and throw.
     */
    public static DeviceStationDetailFragment newStationInstance(PlatformStationPO station, int type) {
        DeviceStationDetailFragment fragment = new DeviceStationDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_CONTENT",station);
        // The int is boxed to an Integer and stored as a Serializable. getInt in onAttach still
        // reads it, because the stored object is an Integer.
        args.putSerializable("KEY_FORM_ID",type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults to 0, so a fragment without arguments shows the device section, and bindData then
     * returns early because device is null.
     */
    public int formType = 0;

    private PlatformDeviceDto device;
    private PlatformStationPO station;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = this.getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, which selects the device form.
            formType = args.getInt("KEY_FORM_ID");
            switch (formType) {
                case 0:
                    device = (PlatformDeviceDto) args.getSerializable("KEY_CONTENT");
                    break;
                case 1:
                    station = (PlatformStationPO) args.getSerializable("KEY_CONTENT");
                    break;
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the DialogFragment adds the returned view to
        // its dialog window itself.
        View view = inflater.inflate(R.layout.fragment_device_detail, container, false);
        titleView = view.findViewById(R.id.title);
        closeButton = view.findViewById(R.id.btnClose);
        deviceDetailLayout = view.findViewById(R.id.deviceDetail);
        stationDetailLayout = view.findViewById(R.id.stationDetail);

        deviceNo = view.findViewById(R.id.deviceNo);
        deviceName = view.findViewById(R.id.deviceName);
        deviceType = view.findViewById(R.id.deviceType);
        deviceModel = view.findViewById(R.id.deviceModel);
        producer = view.findViewById(R.id.producer);
        dateOfManufacture = view.findViewById(R.id.dateOfManufacture);
        warrantyPeriod = view.findViewById(R.id.warrantyPeriod);
        url = view.findViewById(R.id.url);
        controlUrl = view.findViewById(R.id.controlLoc);
        remark = view.findViewById(R.id.msg);
        deviceStatus = view.findViewById(R.id.statusDevice);
        deviceCreateTime = view.findViewById(R.id.createTimeDevice);
        deviceLastUpdateTime = view.findViewById(R.id.lastUpdateTimeDevice);

        stationNo = view.findViewById(R.id.stationNo);
        address = view.findViewById(R.id.localtion);
        province = view.findViewById(R.id.province);
        street = view.findViewById(R.id.street);
        longitude = view.findViewById(R.id.longitude);
        latitude = view.findViewById(R.id.latitude);
        rightAngle = view.findViewById(R.id.rightAngle);
        stationStatus = view.findViewById(R.id.statusStation);
        stationCreateTime = view.findViewById(R.id.createTimeStation);
        stationLastUpdateTime = view.findViewById(R.id.lastUpdateTimeStation);


        // A formType other than 0 or 1 leaves the title and both sections exactly as inflated.
        switch (formType) {
            case 0:
                titleView.setText("设备详情");
                deviceDetailLayout.setVisibility(View.VISIBLE);
                stationDetailLayout.setVisibility(View.GONE);
                break;
            case 1:
                titleView.setText("监控点详情");
                deviceDetailLayout.setVisibility(View.GONE);
                stationDetailLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Must follow every findViewById call above, since bindData writes into these fields and
        // would hit null views otherwise.
        bindData();

        closeButton.setOnClickListener(this::onCloseClicked);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because by then the dialog and its window have been created, so their
        // layout attributes can be changed.
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        //设置弹窗的大小 宽度按百分比
        DisplayMetrics dm = new DisplayMetrics();
        // The size comes from the activity's default display. For example, a 1080x1920 screen
        // gives a dialog of 972x1152 pixels after the int casts.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout((int) (0.9 * dm.widthPixels), (int) (0.6 * dm.heightPixels));
    }

    /**
     * Dismissing removes the dialog and this fragment together.
     */
    private void onCloseClicked(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the default DialogFragment dialog unchanged, and its window is adjusted only in
     * onStart.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

}
