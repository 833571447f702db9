/*
 * Shows direction and zoom pads plus an optional preset list for one device, and turns taps into
 * presenter calls. newInstance puts the device in the arguments, onCreate reads it back, and
 * onCreateView builds two nine-cell grids. When the account has the preset-list permission,
 * onCreateView also sets up a preset RecyclerView and queues its first load for when the main
 * thread goes idle. The presenter answers through showDeviceControls, which fills the list, and
 * setDeviceLoading, which triggers another reload. The window stays awake from onCreate or
 * onResume until onPause or onDestroy.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DeviceControl;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.util.ToastUtils;
import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.mvp.presenter.DeviceControlPresenter;
import app.contract.DeviceControlContract;
import app.view.RxContract;

import java.util.ArrayList;
import java.util.List;

public class DeviceControlFragment extends BaseMvpFragment2 implements DeviceControlContract.View2 {
    /**
     * Read from the arguments in onCreate; every click handler dereferences it, so the fragment
     * must be made through newInstance or device stays null.
     */
    private PlatformDeviceDto device;
    /**
     * Assigned in bindPresenters, not in a constructor; all grid, refresh and preset handlers go
     * through this instance.
     */
    private DeviceControlPresenter presenter;
    /**
     * Only created when the preset-list permission check passes in onCreateView, so it stays null
     * otherwise and showDeviceControls must tolerate that.
     */
    private DeviceControlFragment.PresetAdapter presetAdapter;
    private ControlGridAdapter directionAdapter;
    private ControlGridAdapter zoomAdapter;

    private GridView directionGrid;
    private GridView zoomGrid;
    private RecyclerView presetList;
    private ImageView refreshImage;
    private LinearLayout settingTitleLayout;
    private LinearLayout settingLayout;

    private CustomDialog bindDialog;
    private CustomDialog unbindDialog;

    /**
     * Nine icons laid out row by row for the 3x3 direction grid; the index here is the same
     * position the direction click switch uses.
     */
    private int[] directionIcons=new int[]{
            R.drawable.ic_top_left,
            R.drawable.ic_top,
            R.drawable.ic_top_right,
            R.drawable.ic_left,
            R.drawable.ic_center,
            R.drawable.ic_right,
            R.drawable.ic_bottom_left,
            R.drawable.ic_bottom,
            R.drawable.ic_bottom_right
    };
    /**
     * Nine cells for the 3x3 zoom grid, where 0 marks an empty cell; ControlGridAdapter gives
     * those cells the "_no" backgrounds and the zoom click switch has no case for them, so taps on
     * them do nothing.
     */
    private int[] zoomIcons=new int[]{
            0,
            R.drawable.ic_zoom_in,
            0,
            R.drawable.ic_in,
            0,
            R.drawable.ic_out,
            0,
            R.drawable.ic_zoom_out,
            0
    };

    /**
     * Initial backing list handed to PresetAdapter; setControls later swaps the adapter to the
     * presenter's list, so this field does not track what is shown after the first load.
     */
    private List<DeviceControl> presetControls = new ArrayList<>();

    /**
     * Factory that stores the device under "KEY_CONTENT"; onCreate must read the same key, so the
     * two strings have to stay in sync.
     */
    public static DeviceControlFragment newInstance(PlatformDeviceDto deviceDto) {
        DeviceControlFragment fragment = new DeviceControlFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_CONTENT", deviceDto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires; the fragment machinery adds the
        // returned view to the container itself.
        View ret = inflater.inflate(R.layout.fragment_device_control, container, false);

        settingLayout = ret.findViewById(R.id.settingLayout);
        settingTitleLayout = ret.findViewById(R.id.settingTitle);
        refreshImage = ret.findViewById(R.id.imageRefresh);

        presetList = ret.findViewById(R.id.setting_view);

        directionGrid = ret.findViewById(R.id.grid1);
        directionAdapter = new ControlGridAdapter(directionIcons);
        zoomGrid = ret.findViewById(R.id.grid2);
        zoomAdapter = new ControlGridAdapter(zoomIcons);
        directionGrid.setAdapter(directionAdapter);
        zoomGrid.setAdapter(zoomAdapter);

        // Must come after both grids and refreshImage are found, since bindListeners dereferences
        // all three.
        bindListeners();

        // The preset section is shown only for a logged-in account that passes checkPermit for the
        // preset-list key; otherwise all three preset views are hidden and presetAdapter stays
        // null.
        Account account = Account.loadDefault(getContext());
        if(Account.isLogin(account) && account.checkPermit("oss_data_manage_device_camera_preset_list",true)){
            settingLayout.setVisibility(View.VISIBLE);
            settingTitleLayout.setVisibility(View.VISIBLE);
            presetList.setVisibility(View.VISIBLE);

            presetAdapter = new PresetAdapter(getContext(), presetControls);

            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
            layoutManager.setSmoothScrollbarEnabled(true);
            presetList.setLayoutManager(layoutManager);
            // Fixed size and disabled nested scrolling let the list sit inside an outer scrolling
            // layout without doing its own scrolling.
            presetList.setHasFixedSize(true);
            presetList.setNestedScrollingEnabled(false);
            presetList.setAdapter(presetAdapter);

            // The first preset load is deferred until the main thread's queue is idle, after the
            // current creation and layout work; returning false unregisters the handler so it runs
            // only once per onCreateView.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    presenter.loadDeviceControl(device.getDeviceId());
                    return false;
                }
            });
        }else{
            settingLayout.setVisibility(View.GONE);
            settingTitleLayout.setVisibility(View.GONE);
            presetList.setVisibility(View.GONE);
        }
        return ret;
    }

    /**
     * Wires taps on both grids and on the refresh icon; every branch sends the current device id
     * to the presenter, so device must be set by then.
     */
    private void bindListeners() {
        directionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position, counted row by row from the top left, picks the command string
                // for setDeviceOn; the centre cell (position 4) sends "stop" rather than a number.
                switch (position) {
                    case 0://左上
                        presenter.setDeviceOn(device.getDeviceId(),"4");
                        break;
                    case 1://上
                        presenter.setDeviceOn(device.getDeviceId(),"0");
                        break;
                    case 2://右上
                        presenter.setDeviceOn(device.getDeviceId(),"6");
                        break;
                    case 3://左
                        presenter.setDeviceOn(device.getDeviceId(),"2");
                        break;
                    case 4://中心
                        presenter.setDeviceOn(device.getDeviceId(),"stop");
                        break;
                    case 5://右
                        presenter.setDeviceOn(device.getDeviceId(),"3");
                        break;
                    case 6://左下
                        presenter.setDeviceOn(device.getDeviceId(),"5");
                        break;
                    case 7://下
                        presenter.setDeviceOn(device.getDeviceId(),"1");
                        break;
                    case 8://右下
                        presenter.setDeviceOn(device.getDeviceId(),"7");
                        break;
                }
            }
        });

        zoomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the four odd positions carry icons and commands; positions 0, 2, 4, 6 and 8
                // are empty cells and fall through with no call.
                switch (position) {
                    case 1://zoom in
                        presenter.setDeviceOn(device.getDeviceId(),"8");
                        break;
                    case 3://in
                        presenter.setDeviceOn(device.getDeviceId(),"10");
                        break;
                    case 5://out
                        presenter.setDeviceOn(device.getDeviceId(),"11");
                        break;
                    case 7://zoom out
                        presenter.setDeviceOn(device.getDeviceId(),"9");
                        break;
                }
            }
        });

        // Manual refresh runs the same preset query as the idle-time first load.
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadDeviceControl(device.getDeviceId());
            }
        });
    }


    /**
     * Called by the presenter with a success flag; on true it shows a toast and reloads the
     * presets so the list reflects a bind, unbind or call that just completed.
     */
    @Override
    public void setDeviceLoading(boolean data) {
        if(data){
            ToastUtils.show(getContext(),"请求成功");
            presenter.loadDeviceControl(device.getDeviceId());
        }
    }

    /**
     * Creates the presenter and registers it in rxViews; the base class owns that list, and the
     * presenter field is usable only after this runs.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> rxViews) {
        rxViews.add(presenter = new DeviceControlPresenter(getActivity()));
    }

    /**
     * A null or empty result is only logged and leaves the rows already shown untouched, so an
     * empty list never clears the display.
     */
    @Override
    public void showDeviceControls(List<DeviceControl> data) {
        if (data == null || data.isEmpty()) {
            LogUtils.debug("设备列表数据异常");
            return;
        }
        // Skipped when the preset section was never built because the permission check failed.
        if (presetAdapter == null) {
            return;
        }
        // Replaces the adapter's list reference rather than copying into it, then redraws every
        // row.
        presetAdapter.setControls(data);
        presetAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the controls are open; onPause and onDestroy clear the flag
        // and onResume sets it again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast matches the type stored by newInstance; with no arguments device stays
            // null.
            device = (PlatformDeviceDto) bundle.getSerializable("KEY_CONTENT");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * BaseAdapter for a 3x3 grid whose item at each position is the icon resource id at that
     * index.
     */
    private class ControlGridAdapter extends BaseAdapter {
        private int[] icons;

        public ControlGridAdapter(int[] icons) {
            this.icons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a new cell is inflated only when no recycled view is offered,
            // and its child views are cached in the tag for reuse.
            ControlGridAdapter.GridItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_device_control, null);
                holder = new ControlGridAdapter.GridItemHolder();
                holder.icon = convertView.findViewById(R.id.content_icon);
                holder.layout = convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (ControlGridAdapter.GridItemHolder) convertView.getTag();
            }

            // Cells with icon 0 get the plain "no" background; the four corner cases below then
            // override it with a rounded version.
            if(icons[position]==0){
                holder.icon.setImageResource(R.drawable.bg_control);
                holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_no));
            }
            holder.icon.setImageResource(icons[position]);

            // Only the four corners (0, 2, 6, 8) get rounded backgrounds, choosing the "_no"
            // variant when the cell is empty; for the zoom grid all four corners are empty, so
            // they all take the "_no" rounded look.
            switch (position){
                case 0:
                    holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_top_left_round));
                    if(icons[position]==0){
                        holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_top_left_round_no));
                    }
                    break;
                case 2:
                    holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_top_right_round));
                    if(icons[position]==0){
                        holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_top_right_round_no));
                    }
                    break;
                case 6:
                    holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_bottom_left_round));
                    if(icons[position]==0){
                        holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_bottom_left_round_no));
                    }
                    break;
                case 8:
                    holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_bottom_right_round));
                    if(icons[position]==0){
                        holder.layout.setBackground(getContext().getResources().getDrawable(R.drawable.bg_control_bottom_right_round_no));
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the icon and container found once per inflated cell so getView does not search
         * the view tree again on reuse.
         */
        class GridItemHolder {
            ImageView icon;
            LinearLayout layout;
        }
    }

    /**
     * RecyclerView adapter for presets: one row per DeviceControl with a 1-based number, a name,
     * and call, unbind or bind actions chosen by whether the preset has an index.
     */
    class PresetAdapter extends RecyclerView.Adapter<DeviceControlFragment.PresetAdapter.PresetViewHolder> {
        private List<DeviceControl> controls = new ArrayList<>();

        private Context context;

        /**
         * Keeps the list passed in by reference; setControls later replaces it.
         */
        public PresetAdapter( Context context,List<DeviceControl> controls){
            this.context=context;
            this.controls=controls;
        }

        class PresetViewHolder extends RecyclerView.ViewHolder {
            public View itemRoot;
            private TextView numText;
            private TextView nameText;
            private LinearLayout operationLayout;
            private TextView useText;
            private TextView unbindText;
            private TextView bindText;

            public PresetViewHolder(@NonNull View itemView) {
                super(itemView);
                itemRoot = itemView;
                bindViews(itemRoot);
            }

            void bindViews(View itemRoot) {
                numText = itemRoot.findViewById(R.id.num);
                nameText = itemRoot.findViewById(R.id.name);
                operationLayout = itemRoot.findViewById(R.id.operation);
                useText = itemRoot.findViewById(R.id.use);
                unbindText = itemRoot.findViewById(R.id.unBind);
                bindText = itemRoot.findViewById(R.id.bind);
            }
        }

        @NonNull
        @Override
        public DeviceControlFragment.PresetAdapter.PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.layout_device_control_setting_item, parent, false);
            return new DeviceControlFragment.PresetAdapter.PresetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {
            // Row numbers are 1-based display positions, not preset ids: position 0 shows "1" and
            // position 4 shows "5".
            setTextOrEmpty(holder.numText, String.valueOf(position+1));
            setTextOrEmpty(holder.nameText, controls.get(position).getName());
            // A non-null preset index means the preset is bound, so call and unbind are offered; a
            // null index shows only bind.
            if (controls.get(position).getPresetIndex() != null) {
                holder.useText.setVisibility(View.VISIBLE);
                holder.unbindText.setVisibility(View.VISIBLE);
                holder.bindText.setVisibility(View.GONE);
                holder.useText.setText("调用");
                holder.unbindText.setText("解绑");
            } else {
                holder.useText.setVisibility(View.GONE);
                holder.unbindText.setVisibility(View.GONE);
                holder.bindText.setVisibility(View.VISIBLE);
                holder.bindText.setText("绑定");
            }

            // Permission hiding applies only to logged-in accounts; without a login every action
            // picked above stays visible. Call is hidden without the call permission, and both
            // bind and unbind without the setting permission.
            Account account = Account.loadDefault(context);
            if(Account.isLogin(account) && !account.checkPermit("oss_data_manage_device_camera_preset_call",true)){
                holder.useText.setVisibility(View.GONE);
            }
            if(Account.isLogin(account) && !account.checkPermit("oss_data_manage_device_camera_preset_setting",true)){
                holder.unbindText.setVisibility(View.GONE);
                holder.bindText.setVisibility(View.GONE);
            }

            // Each action view carries its row's DeviceControl under its own resource-id key, so
            // the shared listeners below can find the clicked preset without knowing the position.
            holder.useText.setTag(R.id.use, controls.get(position));
            holder.unbindText.setTag(R.id.unBind, controls.get(position));
            holder.bindText.setTag(R.id.bind, controls.get(position));

            holder.useText.setOnClickListener(onUseClick);
            holder.unbindText.setOnClickListener(onUnbindClick);
            holder.bindText.setOnClickListener(onBindClick);
        }

        @Override
        public int getItemCount() {
            return controls.size();
        }

        /**
         * Null-safe text setter that writes "" for a null or empty string, so a recycled row never
         * keeps the previous row's text.
         */
        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        /**
         * Does not notify; the caller must call notifyDataSetChanged, as showDeviceControls does.
         */
        public void setControls(List<DeviceControl> controls) {
            this.controls = controls;
        }

        /**
         * Calls the tapped preset by sending the device id and the preset's mapid to
         * resetDeviceControl.
         */
        private View.OnClickListener onUseClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceControl control = (DeviceControl) v.getTag(R.id.use);
                if (control == null) {
                    return;
                }
                presenter.resetDeviceControl(device.getDeviceId(),control.getMapid());
            }
        };

        /**
         * Asks for confirmation before unbinding; only the OK button sends setDeviceOff with the
         * preset's mapid, and the presenter's result then drives setDeviceLoading.
         */
        private View.OnClickListener onUnbindClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeviceControl control = (DeviceControl) v.getTag(R.id.unBind);
                if (control == null) {
                    return;
                }

                // The dialog is kept in a field so the button listener can dismiss it; each tap
                // builds a fresh dialog and overwrites the field.
                unbindDialog = new CustomDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_ok_cancel, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(CustomDialog dialog) {

                                TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                                TextView tvMessage = dialog.findViewById(R.id.tvMessage);
                                setTextOrEmpty(tvTitle, "温馨提示");
                                setTextOrEmpty(tvMessage, "确认解绑预设点 -- "+control.getName()+" 吗？");
                            }
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btnCancel:
                                        unbindDialog.dismiss();
                                        break;
                                    case R.id.btnOk:
                                        unbindDialog.dismiss();
                                        presenter.setDeviceOff(device.getDeviceId(),control.getMapid());
                                        break;
                                }
                            }
                        })
                        .build();
                unbindDialog.show();
            }
        };

        /**
         * Opens a dialog prefilled with the preset's current name; OK sends the edited name and
         * the mapid to setDeviceValue.
         */
        private View.OnClickListener onBindClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DeviceControl control = (DeviceControl) v.getTag(R.id.bind);
                if (control == null) {
                    return;
                }

                bindDialog = new CustomDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_device_bind, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(CustomDialog dialog) {

                                TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                                FormInputField tvMessage = dialog.findViewById(R.id.tvMessage);
                                tvMessage.setText(control.getName());
                                setTextOrEmpty(tvTitle, "绑定预设点");
                            }
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btnCancel:
                                        bindDialog.dismiss();
                                        break;
                                    case R.id.btnOk:
                                        bindDialog.dismiss();
                                        // The name is read back from the dialog's input field
                                        // after dismiss, so the value sent is whatever the user
                                        // typed, which may be empty.
                                        FormInputField tvMessage =  bindDialog.findViewById(R.id.tvMessage);
                                        String name=tvMessage.getText();
                                        presenter.setDeviceValue(device.getDeviceId(),name,control.getMapid());
                                        break;
                                }
                            }
                        })
                        .build();
                bindDialog.show();
            }
        };
    }
}
