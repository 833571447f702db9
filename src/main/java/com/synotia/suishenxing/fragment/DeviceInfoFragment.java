/*
 * Shows one platform device's number, name, type label, last update time and online state in form
 * fields. The host context must implement PlatformDeviceSource. onAttach casts it and stores it as
 * the listener. onCreateView finds the five fields, asks the listener for the device and passes it
 * to bindDevice. bindDevice can be called again later to refresh the fields, but only after
 * onCreateView, because it writes to the field references without null checks.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.editor.PlatformDeviceSource;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.kw.forminput.view.FormInputField;

public class DeviceInfoFragment extends Fragment {
    private static final String KEY_CONTENT = "KEY_CONTENT";
    private PlatformDeviceSource<PlatformDeviceDto> listener;
    private FormInputField deviceNoField;
    private FormInputField deviceNameField;
    private FormInputField deviceTypeField;
    private FormInputField timeField;
    private FormInputField statusField;


    public DeviceInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The device goes into the fragment arguments as a Serializable under KEY_CONTENT, which keeps
     * it across framework re-creation. Display still reads the device from the host listener.
     */
    public static DeviceInfoFragment newInstance(PlatformDeviceDto content) {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null device leaves the fields as they are. A null status is written back into the caller's
     * object as "0", so the switch below never sees null and the caller's DTO is changed.
     */
    public void bindDevice(PlatformDeviceDto platformDeviceDto) {
        if (platformDeviceDto != null) {
            deviceNoField.setText(platformDeviceDto.getDeviceNo());
            deviceNameField.setText(platformDeviceDto.getDeviceName());
            deviceTypeField.setText(platformDeviceDto.getDeviceTypeLabel());
            timeField.setText(platformDeviceDto.getLastUpdateTime());
            if (platformDeviceDto.getStatus() == null){
                platformDeviceDto.setStatus("0");
            }

            // "1" shows the status field as 离线 and "2" shows it as 在线. "0" and any other value
            // hide the field. Each branch writes the time field again through setFieldText, so a
            // null or empty time becomes "".
            switch (platformDeviceDto.getStatus()) {
                case "0":
                    statusField.setVisibility(View.GONE);
                    setFieldText(timeField, platformDeviceDto.getLastUpdateTime());
                    break;
                case "1":
                    statusField.setVisibility(View.VISIBLE);
                    statusField.setText("离线");
                    setFieldText(timeField, platformDeviceDto.getLastUpdateTime());
                    break;
                case "2":
                    statusField.setVisibility(View.VISIBLE);
                    statusField.setText("在线");
                    setFieldText(timeField, platformDeviceDto.getLastUpdateTime());
                    break;
                default:
                    statusField.setVisibility(View.GONE);
                    setFieldText(timeField, platformDeviceDto.getLastUpdateTime());
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This check runs before any view exists, so a host that does not implement
        // PlatformDeviceSource fails at attach time. The cast is unchecked: the generic element
        // type is not verified.
        if (context instanceof PlatformDeviceSource) {
            listener = (PlatformDeviceSource<PlatformDeviceDto>) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDeviceInfoListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_info, container, false);
        deviceNoField = view.findViewById(R.id.deviceNo);
        deviceNameField = view.findViewById(R.id.deviceName);
        deviceTypeField = view.findViewById(R.id.deviceType);
        timeField = view.findViewById(R.id.time);
        statusField = view.findViewById(R.id.status);
        // listener is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is non-null here.
        bindDevice(listener.getPlatformDevice());
        return view;
    }

    /**
     * Skips a missing field and turns a null or empty value into "", so the field never receives
     * null.
     */
    void setFieldText(FormInputField field, String value) {
        if (field != null) {
            field.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


}
