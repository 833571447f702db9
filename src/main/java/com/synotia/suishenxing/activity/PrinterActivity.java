/*
 * Searches for nearby Bluetooth label printers, lets the user pair with, connect to or disconnect
 * from one by tapping its row, and prints labels on it through the printer returned by
 * PrinterHolder. There are two kinds of print job. One makes one label per SampleLayer, loaded
 * from ObjectBox by the ids passed to start(). The other makes numbered labels, either entered in
 * a dialog or returned by the presenter to showItems. Both jobs call printLabel with a
 * PrintCallback, and the printer pulls pages through onPageRequest, which draws labels into
 * pageImages/jsonInfos and passes sublists to processImages; onProgress ends the job. The device
 * list depends on a BroadcastReceiver that updates deviceAdapter's items, kept in step with
 * foundAddresses, selectedDevice, pairingAddress and bondState.
 */
package com.synotia.suishenxing.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.fragment.SampleListFragment2;
import com.synotia.suishenxing.mvp.presenter.StringListPresenter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormSwitchField;
import com.kw.printer.utils.BluetoothReflect;
import com.kw.printer.utils.PrinterHolder;
import com.wang.avi.AVLoadingIndicatorView;

import app.contract.IntListContract;
import app.view.RxContract;

import app.print.callback.PrintCallback;
import bluetooth.BluetoothDeviceItem;
import permission.PermissionUtils;

import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscription;

/**
 * @Description: 打印机测试界面
 */
public class PrinterActivity extends BaseActivity implements IntListContract.View2 {
    /**
     * Views bound in initView. The search button and the loading indicator are never shown
     * together: showSearchButton and showSearchLoading always swap both at once.
     */
    RecyclerView deviceRecyclerView;
    ImageView searchButton;
    AVLoadingIndicatorView loadingIndicator;
    Button disconnectButton;
    Button printButton;
    /**
     * Passed to PermissionUtils.requestPermissions and matched again in onRequestPermissionsResult
     * to pick out the location request.
     */
    private static final int LOCATION_REQUEST_CODE = 0x1234;
    /**
     * The whole set is requested when permission is missing, although searchDevices only checks
     * the two location entries before it starts discovery. ACCESS_FINE_LOCATION comes first, and
     * it is the entry whose grant result onRequestPermissionsResult reads.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private PrintCallback printCallback = null;
    /**
     * Passed to showSettingsRationale when location permission was denied and the rationale should
     * still be shown.
     */
    private static final int SETTINGS_REQUEST_CODE = 0x5678;
    /**
     * Taken from BluetoothAdapter.getDefaultAdapter() in registerBluetoothReceiver and may be null
     * on hardware without Bluetooth. searchDevices and onDeviceClick test it for null before use.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Backs the device RecyclerView. The receiver and the binder change getItems() in place, cast
     * to a raw list, and then post notifyDataSetChanged to the UI thread.
     */
    private MultiTypeAdapter deviceAdapter;
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Copy of the tapped row's status, set in onDeviceClick. An ACL_CONNECTED broadcast marks a
     * row as connected only while this equals BOND_BONDED, that is, when the last tap was on a
     * paired row.
     */
    private int bondState = 0;
    /**
     * Row of the printer last marked connected by onConnectResult. ACTION_FOUND puts it back into
     * the list when a new discovery has not reported it, and an ACL disconnect from its address
     * can clear it.
     */
    private BluetoothDeviceItem selectedDevice;
    /**
     * Address being paired from onDeviceClick. A PAIRING_REQUEST for exactly this address is
     * answered automatically, and the field is then set back to null so later requests for it pass
     * through.
     */
    private String pairingAddress;
    /**
     * Addresses already in deviceAdapter's list, used to ignore repeated ACTION_FOUND broadcasts.
     * Only toggleDiscovery clears it, together with the list, so the two stay in step.
     */
    private final Set<String> foundAddresses = new HashSet<>();
    /**
     * Polls discovery state. A message with what 1 is first queued when discovery starts, and each
     * one queues the next one 1000 ms later until isDiscovering() turns false. Then the search
     * button is restored, even if no DISCOVERY_FINISHED broadcast arrived.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bluetoothAdapter.isDiscovering()) {
                        //如果搜索未停止, 等待1000ms再询问
                        Message message = obtainMessage(1);
                        sendMessageDelayed(message, 1000);
                    } else {
                        //如果搜索已经停止, 通知UI
                        showSearchButton();
                    }
                    break;
                default:
                    // Any other message code is handed to the default Handler processing.
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Restores the search button and hides the spinner. It is called from the poll handler, on
     * DISCOVERY_FINISHED, from the 3-second timer in searchDevices, and when permission or
     * Bluetooth is missing.
     */
    private void showSearchButton() {
        searchButton.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.GONE);
    }


    /**
     * Starts a job of rangeCount labels, one per entry of selectedLayers. Labels are drawn lazily:
     * printLabel only registers the callback, and the printer then asks for pages through
     * onPageRequest. pageImages is cleared first so that label i sits at index i, which the
     * subList calls below rely on. pageCount and printQuantity are shared with the callback
     * through fields, and the running position through currentNumber.
     */
    private void startPrintLayers(int rangeCount) {
        aborted = false;
        finished = false;
        pageImages.clear();
        pageCount = rangeCount;//要打印的页数
        // One-element arrays let the anonymous callback change the counter, because Java lambdas
        // and inner classes can only capture effectively final locals.
        final int[] total = {rangeCount};//要打印的总张数
        final int[] currentNumber = {0};//当前的序号
        PrinterHolder.getPrinter(null).setSetting(total[0]);
        PrinterHolder.getPrinter(null).printLabel(3, 1, 1, new PrintCallback() {
            @Override
            public void onError(int printErrorCode) {

            }

            // A cancel from the printer sets finished, so every later page request returns at
            // once, and then the SDK job is cancelled.
            @Override
            public void onCancelJob(boolean inNetwork) {
                finished = true;

                PrinterHolder.getPrinter(null).cancelJob();
            }

            @Override
            public void onPrintError(int pageIndex, int quantityIndex) {
                LogUtils.debug(" 错误回调:错误码：" + pageIndex);

            }

            // The job is closed when the printer reports the last page (pageIndex == pageCount) at
            // the last copy (quantityIndex == printQuantity). With the embedded params
            // printQuantity is 1, so for 5 labels endJob runs on progress (5, 1). Its result is
            // only logged.
            @Override
            public void onProgress(int pageIndex, int quantityIndex, HashMap<String, Object> hashMap) {
                LogUtils.debug("onProgress: pageIndex" + pageIndex + ",quantityIndex:" + quantityIndex);

                if (pageIndex == pageCount && quantityIndex == printQuantity) {

                    if (PrinterHolder.getPrinter(null).endJob()) {
                        LogUtils.debug("结束打印成功");

                    } else {
                        LogUtils.debug("结束打印失败");

                    }
                }
            }

            @Override
            public void onInspection(boolean inspection) {

            }

            // Serves each request in batches of needPrintQuantity labels from currentNumber.
            // Example with pageCount 5 and needPrintQuantity 2: the first request draws 0..2, the
            // second 2..4, and the third finds only 1 left (5-4 < 2), draws 4..5 and sets
            // currentNumber to 5. Later requests do nothing.
            @Override
            public void onPageRequest(int needPageCount, int needPrintQuantity) {
                //打印的数据
                if (aborted || finished) return;
                // Requests for more pages than the job holds are ignored.
                if (needPageCount > pageCount) return;
                if (currentNumber[0] < pageCount) {
                    //确定是否是已经加载完所有图片了,打印了一部分数据
                    if (pageCount - currentNumber[0] < needPrintQuantity) {
                        //绘制剩余的图片,并添加到数组
                        drawLayers(currentNumber[0], pageCount, "{  \"printerImageProcessingInfo\": {    \"orientation\": 0,    \"margin\": [      0,      0,      0,      0    ],    \"printQuantity\": 1,    \"horizontalOffset\": 0,    \"verticalOffset\": 0,    \"width\": 50,    \"height\": 30,     \"epc\": \"\"  }}");
                        //处理图片,加入到队列
                        PrinterHolder.getPrinter(null).processImages(pageImages.subList(currentNumber[0], pageCount), jsonInfos.subList(currentNumber[0], pageCount));
                        currentNumber[0] = pageCount;
                    } else {
                        //绘制一页,并添加到数组
                        drawLayers(currentNumber[0], currentNumber[0] + needPrintQuantity, "{  \"printerImageProcessingInfo\": {    \"orientation\": 0,    \"margin\": [      0,      0,      0,      0    ],    \"printQuantity\": 1,    \"horizontalOffset\": 0,    \"verticalOffset\": 0,    \"width\": 50,    \"height\": 30,     \"epc\": \"\"  }}");
                        //处理图片,加入到队列
                        PrinterHolder.getPrinter(null).processImages(pageImages.subList(currentNumber[0], currentNumber[0] + needPrintQuantity), jsonInfos.subList(currentNumber[0], currentNumber[0] + needPrintQuantity));

                        currentNumber[0] += needPrintQuantity;
                    }
                }
            }
        });
    }

    /**
     * Layers of the current layer job. drawLayers reads it by page index, so it must hold at least
     * pageCount entries when the job starts.
     */
    List<SampleLayer> selectedLayers = new ArrayList<>();


    /**
     * Draws labels start (inclusive) to end (exclusive) from selectedLayers, appends each finished
     * label to pageImages and the shared params to jsonInfos, and so extends both lists by
     * end-start entries. Each label has a header line, six sample-type boxes with the layer's type
     * marked, captions with underlines for project, hole and depth, those values, the sample
     * number, and the layer's QR string as both a barcode and a QR code.
     */
    private void drawLayers(int start, int end, String params) {

        for (int index = start; index < end; index++) {
            SampleLayer layer = selectedLayers.get(index);
            PrinterHolder.getPrinter(getApplication()).initDrawingBoard(80, 50, 90, "");

            PrinterHolder.getPrinter(null).drawText(2, 1, 76, 3, "蓝山测绘有限公司 https://labels.example", "黑体", 2.5f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});

            // Box c is drawn at x = 2 + 10c and its caption at 5.5 + 10c. For example, the last
            // box (c = 5) is at x 52 with its caption at 57.5.
            String[] values = {"岩样", "土样", "水样", "砂样", "土腐", "混凝土"};
            for (int cell = 0; cell < 6; cell++) {
                //画框子
                PrinterHolder.getPrinter(null).drawGraph(2 + 10 * cell, 5, 3, 3, 3, 0, 0, 0.1f, 1, new float[]{1, 1});
                // The one three-character caption gets a text box 10.5 wide instead of 7.
                if ("混凝土".equals(values[cell])) {
                    PrinterHolder.getPrinter(null).drawText(5.5f + 10 * cell, 4.5f, 10.5f, 4f, values[cell], "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});

                } else {
                    PrinterHolder.getPrinter(null).drawText(5.5f + 10 * cell, 4.5f, 7, 4f, values[cell], "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});

                }
                // Maps the layer's lab type to the box to mark: Y→0, T→1, SY→2, S→3, TF→4, H→5.
                // For example, "SY" marks the box at x = 2 + 10·2 = 22. Any other code leaves all
                // six boxes empty.
                boolean shouldCheck = false;
                switch (layer.getLabType()) {
                    case "H":
                        shouldCheck = cell == 5;
                        break;
                    case "S":
                        shouldCheck = cell == 3;
                        break;
                    case "T":
                        shouldCheck = cell == 1;
                        break;
                    case "Y":
                        shouldCheck = cell == 0;
                        break;
                    case "SY":
                        shouldCheck = cell == 2;
                        break;
                    case "TF":
                        shouldCheck = cell == 4;
                        break;
                }
                if (shouldCheck) {
                    // The mark is a line drawn with the same origin and 3×3 size as the box.
                    PrinterHolder.getPrinter(null).drawLine(2f + 10 * cell, 5f, 3, 3, 0, 1, new float[]{1f, 1f});
                }
            }
            //画一条线
            PrinterHolder.getPrinter(null).drawLine(2f, 4f, 68f, 0.2f, 0, 1, new float[]{1f, 1f});
            PrinterHolder.getPrinter(null).drawText(2f, 11f, 7, 4, "项目:", "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});
            PrinterHolder.getPrinter(null).drawText(2f, 21f, 7, 4, "钻孔:", "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});
            PrinterHolder.getPrinter(null).drawText(2f, 31f, 7, 4, "深度:", "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});
            PrinterHolder.getPrinter(null).drawLine(9f, 14f, 39, 0.4f, 0, 1, new float[]{1f, 1f});
            PrinterHolder.getPrinter(null).drawLine(9f, 24f, 39, 0.4f, 0, 1, new float[]{1f, 1f});
            PrinterHolder.getPrinter(null).drawLine(9f, 34f, 39, 0.4f, 0, 1, new float[]{1f, 1f});

            // projectName starts empty, so the ObjectBox lookup always runs. It takes the first
            // ProjectInfo whose projectId equals the layer's, matched case-sensitively.
            String projectName = "";
            if (TextUtils.isEmpty(projectName)) {
                projectName = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, layer.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst().getProjectName();
            }

            // An empty project name leaves the project line blank and only the caption is printed.
            if (!TextUtils.isEmpty(projectName)) {
                PrinterHolder.getPrinter(null).drawText(10f, 9f, 38, 4, projectName, "黑体", 4f, 0, 0, 0, 2, 0, 1, new boolean[]{false, false, false, false});

            }
            if (!TextUtils.isEmpty(layer.getHoleNo())) {
                PrinterHolder.getPrinter(null).drawText(10f, 19f, 38, 4, layer.getHoleNo(), "黑体", 4f, 0, 0, 0, 2, 0, 1, new boolean[]{false, false, false, false});
            }
            // Depth is printed as "top - bottom" from the two getters, with no check on whether
            // they are empty.
            PrinterHolder.getPrinter(null).drawText(10f, 29f, 38, 4, layer.getLayerDepthTop() + " - " + layer.getLayerDepth(), "黑体", 4f, 0, 0, 0, 2, 0, 1, new boolean[]{false, false, false, false});
            PrinterHolder.getPrinter(null).drawText(48, 10, 30, 10, layer.getSampleNo(), "黑体", 8, 0, 1, 0, 2, 0, 1, new boolean[]{false, false, false, false});
            String qrContent = layer.getQrcode();
            // The same QR string goes into both the barcode at the left and the QR code at the
            // right, so either one can be scanned.
            PrinterHolder.getPrinter(null).drawBarCode(2, 34.5f, 46, 44, 20, qrContent, 3, 0, 3, 1);
            PrinterHolder.getPrinter(null).drawQrCode(50, 20, 26, 26, qrContent, 31, 0);
            // The generated label data is turned into a String with the platform default charset
            // before being queued.
            byte[] imageBytes = PrinterHolder.getPrinter(null).generateLabelJson();
            String labelImage = new String(imageBytes);
            pageImages.add(labelImage);
            jsonInfos.add(params);
            // Overwritten on every label. Because every label in a job shares params, the value at
            // the end is the copy count that onProgress compares against.
            printQuantity = parsePrintQuantity(params);
        }
    }

    /**
     * Built in onOptionsItemSelected each time the printer menu item is chosen.
     * onDialogButtonClick reads its fields, and showItems dismisses it, so both expect it to have
     * been built.
     */
    private CustomDialog dialog;

    /**
     * Fills the empty-card dialog with defaults: the current year, start 10000 and length 1.
     * Tapping the switch flips its checked state here and then shows or hides the year and start
     * fields to match. The length field stays visible in both modes.
     */
    private void initCustomDialog(final CustomDialog holder) {
        final FormSwitchField isCustomSetting = holder.findViewById(R.id.isCustomSetting);
        final FormInputField year = holder.findViewById(R.id.year);
        final FormInputField start = holder.findViewById(R.id.start);
        final FormInputField length = holder.findViewById(R.id.length);
        year.setText(Calendar.getInstance().get(Calendar.YEAR) + "");
        start.setText("10000");
        length.setText("1");
        isCustomSetting.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FormSwitchField view = (FormSwitchField) v;
                view.setChecked(!view.isChecked());
                if (view.isChecked()) {
                    year.setVisibility(View.VISIBLE);
                    start.setVisibility(View.VISIBLE);
                } else {
                    year.setVisibility(View.GONE);
                    start.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * OK in custom mode needs year, start and length, and prints the numbered range straight away.
     * OK in the other mode needs only length and hands it to presenter.onSelectIndex; the labels
     * come back through showItems, which prints them and dismisses the dialog. An empty required
     * field shows a toast and keeps the dialog open.
     */
    private void onDialogButtonClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.btnCancel) {
            dialog.dismiss();
        } else if (viewId == R.id.btnOk) {
            final FormSwitchField isCustomSetting = dialog.findViewById(R.id.isCustomSetting);
            final FormInputField year = dialog.findViewById(R.id.year);
            final FormInputField start = dialog.findViewById(R.id.start);
            final FormInputField length = dialog.findViewById(R.id.length);
            if (isCustomSetting.isChecked()) {
                if (TextUtils.isEmpty(year.getText())) {
                    showToast("请输入年份");
                    return;
                }
                if (TextUtils.isEmpty(start.getText())) {
                    showToast("请输入开始序号");
                    return;
                }
                if (TextUtils.isEmpty(length.getText())) {
                    showToast("请输入打印份数");
                    return;
                }
                prepareRangeLabels(Integer.parseInt(year.getText()), Integer.parseInt(start.getText()), Integer.parseInt(length.getText()));
                dialog.dismiss();
                return;
            }
            if (TextUtils.isEmpty(length.getText())) {
                showToast("请输入打印份数");
                return;
            }
            final int selectedNumber = Integer.parseInt(length.getText());
            presenter.onSelectIndex(selectedNumber);

        }
    }

    /**
     * Passes only the layers' ObjectBox ids, under "KEY_CONTENT". A null or empty list launches
     * without the extra, so initData leaves sampleLayers null and initView hides the layer panel.
     */
    public static void start(Context context, List<SampleLayer> list) {
        Intent intent = new Intent(context, PrinterActivity.class);
        Bundle bundle = new Bundle();
        if (list != null && list.size() > 0) {
            long[] ids = new long[list.size()];
            for (int index = 0; index < list.size(); index++) {
                ids[index] = list.get(index).id;
            }
            bundle.putLongArray("KEY_CONTENT", ids);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Panel listing the passed layers with cancel and OK buttons. It is visible only when layers
     * were passed, and it is hidden once OK starts a print.
     */
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    //要打印页数
    private int pageCount = 0;
    //每一页打印几份
    private int printQuantity;
    /**
     * Label data for each page index, filled by drawLayers or drawPages. Sublists of it are handed
     * to processImages by page range.
     */
    private ArrayList<String> pageImages;
    //每次页面的构建参数
    private ArrayList<String> jsonInfos;
    /**
     * Layers loaded in initData from the ids in the intent. It stays null when no ids were passed.
     */
    List<SampleLayer> sampleLayers;
    //页面的标识
    List<String> pageLabels = new ArrayList<>();
    //是否结束
    private boolean finished;
    /**
     * Reset to false when each job starts and checked along with finished at the top of
     * onPageRequest.
     */
    private boolean aborted;
    /**
     * Created in addPresenters. It turns a requested count into label strings for showItems.
     */
    private StringListPresenter presenter;

    private TextView cancelButton;
    private TextView confirmButton;

    //处理页面构建参数
    private int parsePrintQuantity(String params) {
        // Reads printerImageProcessingInfo.printQuantity. Any JSONException, such as a missing key
        // or bad JSON, yields 0. The params embedded in both jobs give 1.
        try {
            JSONObject paramObj = new JSONObject(params);
            return paramObj.getJSONObject("printerImageProcessingInfo").getInt("printQuantity");
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * Sets bluetoothAdapter and registers one receiver for discovery start/finish, found devices,
     * bond changes, pairing requests and ACL connect/disconnect. It is unregistered in onDestroy,
     * and every branch below edits deviceAdapter's items and then posts a redraw.
     */
    private void registerBluetoothReceiver() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.debug("action = " + action);
                // The device extra is read once for all actions. Discovery start and finish carry
                // no device, so address and name stay null and isPrinter stays false for them.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceAddress = null, deviceName = null;
                Boolean isPrinter = false;
                if (device != null) {
                    deviceAddress = device.getAddress();
                    deviceName = device.getName();
                    BluetoothClass bluetoothClass = device.getBluetoothClass();
                    int deviceClass = bluetoothClass.getDeviceClass();
                    // Only devices whose class reports exactly 1664 count as printers. Devices of
                    // any other class never enter the list.
                    if (deviceClass == 1664) {
                        isPrinter = true;
                    }
                }
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    LogUtils.debug("收到广播: 设备名称 = " + deviceName + "," +
                            "设备地址 = " + deviceAddress + "," +
                            "蓝牙模块类型 = " + device.getType() + "," +
                            "蓝牙设备类型 = " + device.getBluetoothClass().getDeviceClass() + "," +
                            "是否打印机 = " + isPrinter + ", 状态 = " + device.getBondState());
                    // 判断是否搜索到目标设备
                    if (!foundAddresses.contains(deviceAddress) && deviceName != null && isPrinter) {
                        // 显示目标设备的名称和地址
                        BluetoothDeviceItem deviceItem = new BluetoothDeviceItem(device.getName(), device.getAddress(), device.getBondState());
                        short s = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                        deviceItem.setRssi(s);
                        List<Object> deviceItems = (List<Object>) deviceAdapter.getItems();
                        deviceItems.add(deviceItem);
                        // The list is re-sorted by name after each add, and then every listed
                        // address is recorded, which keeps foundAddresses equal to the list.
                        Collections.sort(deviceItems, (o1, o2) -> ((BluetoothDeviceItem) o1).getName().compareTo(((BluetoothDeviceItem) o2).getName()));
                        for (int index = 0; index < deviceItems.size(); index++) {
                            foundAddresses.add(((BluetoothDeviceItem) deviceItems.get(index)).getAddress());
                        }
                    }
                    // A connected printer that this discovery has not yet reported is put back
                    // into the list, so it stays visible after toggleDiscovery clears the list.
                    if (selectedDevice != null && !foundAddresses.contains(selectedDevice.getAddress())) {
                        List<Object> deviceItems = (List<Object>) deviceAdapter.getItems();
                        deviceItems.add(selectedDevice);
                        Collections.sort(deviceItems, (o1, o2) -> ((BluetoothDeviceItem) o1).getName().compareTo(((BluetoothDeviceItem) o2).getName()));
                        foundAddresses.add(selectedDevice.getAddress());
                    }
                    // Receiver callbacks may change the list, and the redraw is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // Shows the spinner and queues the first poll message. From then on the handler
                // checks every 1000 ms until discovery stops.
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    LogUtils.debug("收到广播: 搜索开始");
                    showSearchLoading();
                    //发送消息, 每1000ms检查搜索进程状态
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                }
                if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    LogUtils.debug("收到广播: 搜索完成");
                    showSearchButton();
                }
                // Only rows for listed printers are updated, with the new bond state.
                // Bundle.getShort returns 0 when a broadcast carries no RSSI, so the stored signal
                // strength can drop to 0 here.
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    if (foundAddresses.contains(deviceAddress) && deviceName != null && isPrinter) {
                        BluetoothDeviceItem deviceItem = null;
                        for (BluetoothDeviceItem item : (List<BluetoothDeviceItem>) (List) deviceAdapter.getItems()) {
                            if (deviceAddress.equals(item.getAddress())) {
                                deviceItem = item;
                                break;
                            }
                        }
                        if (deviceItem != null) {
                            deviceItem.setStatus(device.getBondState());
                            short s = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                            deviceItem.setRssi(s);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deviceAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                }
                // Answers the pairing request for the address tapped in onDeviceClick, using PIN
                // "0000" and confirmation through BluetoothReflect. abortBroadcast stops this
                // ordered broadcast from reaching later receivers. The row is marked BOND_BONDED
                // right away, before any bond-state broadcast confirms it.
                if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)
                        && deviceAddress != null && deviceAddress.equals(pairingAddress)) {
                    try {
                        BluetoothReflect.setPin(device.getClass(), device, "0000");
                        BluetoothReflect.setPairingConfirmation(device.getClass(), device, true);
                        pairingAddress = null;
                        StringBuilder sb = new StringBuilder();
                        sb.append("isOrderedBroadcast:").append(isOrderedBroadcast()).append(",");
                        sb.append("isInitialStickyBroadcast:").append(isInitialStickyBroadcast());
                        abortBroadcast();
                        for (BluetoothDeviceItem item : (List<BluetoothDeviceItem>) (List) deviceAdapter.getItems()) {
                            if (deviceAddress.equals(item.getAddress())) {
                                item.setStatus(BluetoothDevice.BOND_BONDED);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.notifyDataSetChanged();
                                Toast.makeText(PrinterActivity.this, "开始配对", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A row is marked connected (14) only if the last tap was on a paired row and the
                // address is listed. A row already at 14 returns early without a redraw.
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    LogUtils.debug("成功连接: 设备名称 = " + deviceName + "," +
                            "设备地址 = " + deviceAddress + "," +
                            "蓝牙模块类型 = " + device.getType() + "," +
                            "蓝牙设备类型 = " + device.getBluetoothClass().getDeviceClass() + "," +
                            "是否打印机 = " + isPrinter + ", 状态 = " + device.getBondState());
                    if (bondState == BluetoothDevice.BOND_BONDED && foundAddresses.contains(deviceAddress)) {
                        for (BluetoothDeviceItem item : (List<BluetoothDeviceItem>) (List) deviceAdapter.getItems()) {
                            if (item.getAddress().equals(deviceAddress)) {
                                //14: 已连接
                                if (item.getStatus() == 14) {

                                    return;
                                }
                                item.setStatus(14);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceAdapter.notifyDataSetChanged();
                                    }
                                });
                                return;
                            }
                        }
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    LogUtils.debug("断开连接: 设备名称 = " + deviceName + "," +
                            "设备地址 = " + deviceAddress + "," +
                            "蓝牙模块类型 = " + device.getType() + "," +
                            "蓝牙设备类型 = " + device.getBluetoothClass().getDeviceClass() + "," +
                            "是否打印机 = " + isPrinter + ", 状态 = " + device.getBondState());

                    if (foundAddresses.contains(deviceAddress)) {
                        for (BluetoothDeviceItem item : (List<BluetoothDeviceItem>) (List) deviceAdapter.getItems()) {
                            if (item.getAddress().equals(deviceAddress)) {
                                if (item.getStatus() == BluetoothDevice.BOND_BONDED) {

                                    return;
                                }
                                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                                    item.setStatus(BluetoothDevice.BOND_BONDED);
                                } else {
                                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                                        item.setStatus(BluetoothDevice.BOND_NONE);
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceAdapter.notifyDataSetChanged();
                                    }
                                });
                                return;
                            }
                        }
                    }
                    // Reached only when no listed row matched the address. It forgets the
                    // connected printer if the disconnect came from it.
                    if (selectedDevice != null && deviceAddress.equals(selectedDevice.getAddress())) {
                        selectedDevice = null;
                    }

                }
            }
        };
        registerReceiver(bluetoothReceiver, filter);


    }

    /**
     * The search button toggles discovery. The disconnect button finishes the printer session and
     * then searches again, which refreshes the list.
     */
    private void initEvent() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDevices();
            }
        });
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterHolder.getPrinter(PrinterActivity.this.getApplication()).finishPrint();
                searchDevices();

            }
        });
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * For the layer panel: cancel closes the screen and OK prints every passed layer.
     */
    private void bindClickListeners() {
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onLayersClick);
    }

    /**
     * Prints all passed layers, not a selection, and hides the panel.
     */
    private void onLayersClick(View view) {
        prepareLayerLabels(sampleLayers);
        contentLayout.setVisibility(View.GONE);
    }


    private void onCancelClick(View view) {
        finish();
    }

    /**
     * Rebuilds pageLabels from the dialog values and starts a page job for length labels, so
     * pageCount always equals the number of labels built.
     */
    private void prepareRangeLabels(int year, int start, int length) {
        pageLabels.clear();
        rangeReady = true;
        for (int index = 0; index < length; index++) {
            // Labels are "year-number" from the entered start. For example, start 10000 and
            // length 3 give "<year>-10000", "<year>-10001" and "<year>-10002". A length of 0 or
            // less produces no labels and starts no job.
            String label = String.format("%d-%d", year, start + index);
            pageLabels.add(label);
        }
        if (!pageLabels.isEmpty()) {
            startPrintPages(length);
        }
    }

    /**
     * Copies the layers into selectedLayers, so the job reads its own list, and starts one label
     * per layer. A null or empty list does nothing.
     */
    private void prepareLayerLabels(List<SampleLayer> layers) {
        if (layers != null && !layers.isEmpty()) {
            selectedLayers.clear();
            layersReady = true;
            for (int index = 0; index < layers.size(); index++) {
                SampleLayer layer = layers.get(index);
                selectedLayers.add(layer);
            }
            if (!selectedLayers.isEmpty()) {
                startPrintLayers(selectedLayers.size());
            }
        }
    }

    /**
     * Must run before initView, which reads sampleLayers, and before any job, which fills
     * pageImages and jsonInfos. The layers come from sampleLayerBox by the ids passed to start().
     */
    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("KEY_CONTENT")) {
            long[] ids = getIntent().getExtras().getLongArray("KEY_CONTENT");
            sampleLayers = MyApplication.sampleLayerBox().get(ids);
        }
        pageImages = new ArrayList<>();
        jsonInfos = new ArrayList<>();
        aborted = false;
        finished = false;
    }

    /**
     * Binds views and sets up two lists: devices backed by deviceAdapter, and the passed layers.
     * The layer binder's callback returns no selection and ignores clicks, so that list is only
     * shown.
     */
    private void initView() {
        deviceRecyclerView = findViewById(R.id.rl_device);
        searchButton = findViewById(R.id.btn_search);
        disconnectButton = findViewById(R.id.btn_disconnect);
        printButton = findViewById(R.id.btn_print_label);
        loadingIndicator = findViewById(R.id.loadingIndicatorView);
        contentLayout = findViewById(R.id.layoutContent);
        recyclerView = findViewById(R.id.recyclerView);
        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnOk);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new MultiTypeAdapter(new ArrayList<>());
        deviceAdapter.register(BluetoothDeviceItem.class, new DeviceViewBinder());
        deviceRecyclerView.setAdapter(deviceAdapter);
        List<SampleLayer> layers = sampleLayers;
        if (layers != null && layers.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            adapter = new MultiTypeAdapter(sampleLayers);
            adapter.register(SampleLayer.class, new SampleListFragment2.SampleLayerBinder(this, new SampleListFragment2.SampleLayerBinder.Callback() {
                @Override
                public List<SampleLayer> getSelectedLayers() {
                    return null;
                }

                @Override
                public void onClick(View view) {
                }
            }));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders device rows and turns a tap into pair, connect or disconnect, chosen by the row's
     * status.
     */
    private class DeviceViewBinder extends ItemViewBinder<BluetoothDeviceItem, DeviceViewBinder.DeviceViewHolder> {


        public class DeviceViewHolder extends RecyclerView.ViewHolder {

            private View rootView;
            TextView nameView;
            TextView addressView;
            TextView statusView;

            public DeviceViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            void bindViews(View itemView) {
                nameView = itemView.findViewById(R.id.tv_device_name);
                addressView = itemView.findViewById(R.id.tv_device_address);
                statusView = itemView.findViewById(R.id.tv_device_status);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull final DeviceViewHolder holder, @NonNull final BluetoothDeviceItem device) {
            // Rows whose name starts with neither "B11" nor "B21" are set to GONE but stay in the
            // adapter's list.
            if (device.getName().startsWith("B11") || device.getName().startsWith("B21")) {
                holder.rootView.setVisibility(View.VISIBLE);
            } else {
                holder.rootView.setVisibility(View.GONE);
            }
            holder.nameView.setText(device.getName());
            holder.addressView.setText(device.getAddress());
            LogUtils.debug("device.getDeviceStatus() = " + device.getStatus());
            // Status text is set for BOND_NONE, BOND_BONDED and 14. Any other status, such as
            // BOND_BONDING, leaves the text the recycled view already had.
            if (device.getStatus() == BluetoothDevice.BOND_NONE) {
                holder.statusView.setText("未配对");
            }
            if (device.getStatus() == BluetoothDevice.BOND_BONDED) {
                holder.statusView.setText("已配对");
            }
            //14: 已连接
            if (device.getStatus() == 14) {
                holder.statusView.setText("已连接");
            }
            holder.itemView.setOnClickListener(view -> onDeviceClick(device, view));

        }

        /**
         * Discovery is cancelled first. The status is copied to bondState for the ACL_CONNECTED
         * check. An unpaired row starts pairing, with pairingAddress set first so the receiver can
         * answer the PIN request. A paired row connects off the main thread. A connected row
         * finishes the printer session and searches again.
         */
        private void onDeviceClick(BluetoothDeviceItem device, View view) {
            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                //停止扫描
                bluetoothAdapter.cancelDiscovery();
            }
            String deviceAddress = device.getAddress();
            BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
            int deviceStatus = device.getStatus();
            bondState = device.getStatus();
            if (deviceStatus == BluetoothDevice.BOND_NONE) {
                showToast("尝试进行匹配...");
                try {
                    pairingAddress = deviceAddress;
                    // The toast only reports whether the pairing call was accepted. The bond
                    // result itself arrives later as a BOND_STATE_CHANGED broadcast.
                    if (BluetoothReflect.pairDevice(remoteDevice.getClass(), remoteDevice)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PrinterActivity.this, "配对成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PrinterActivity.this, "配对失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deviceStatus == BluetoothDevice.BOND_BONDED) {
                //配对状态
                Flowable.just(true).observeOn(Schedulers.newThread()).subscribeOn(AndroidSchedulers.mainThread()).map(new Function<Boolean, Integer>() {
                    @Override
                    public Integer apply(Boolean aBoolean) throws Exception {
                        return connectDevice(deviceAddress, aBoolean);
                    }
                }).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        onConnectStart(subscription);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        onConnectResult(deviceAddress, result);
                    }
                });
            } else if (deviceStatus == 14) {
                //连接状态
                showToast("尝试断开连接...");
                //先结束
                PrinterHolder.getPrinter(PrinterActivity.this.getApplication()).finishPrint();
                searchDevices();

            }
        }

        /**
         * Connects by asking the printer for its parameters at this address. The int it returns is
         * the result code that onConnectResult checks.
         */
        private Integer connectDevice(String deviceAddress, Boolean aBoolean) throws Exception {
            //连接
            return PrinterHolder.getPrinter(PrinterActivity.this.getApplication()).queryParam(deviceAddress);
        }

        private void onConnectStart(Subscription subscription) throws Exception {
            showToast("尝试进行连接...");
        }

        /**
         * Code 0 means success. Each row is checked: the row of the earlier selectedDevice keeps
         * 14 only if it is the address just connected and otherwise drops to BOND_BONDED; the row
         * for the new address becomes 14 and selectedDevice. Example with A listed before B, A
         * connected and B tapped: A becomes BOND_BONDED and B becomes 14. Any non-zero code only
         * shows "连接失败".
         */
        private void onConnectResult(String deviceAddress, Integer code) throws Exception {
            if (code == 0) {
                List<BluetoothDeviceItem> items = (List<BluetoothDeviceItem>) (List) deviceAdapter.getItems();
                boolean isShow = false;
                for (BluetoothDeviceItem item : items) {
                    if (selectedDevice != null && !TextUtils.isEmpty(selectedDevice.getAddress())
                            && selectedDevice.getAddress().equals(item.getAddress())) {
                        //如果是同一个的话走这里
                        if (deviceAddress.equals(selectedDevice.getAddress())) {
                            selectedDevice = item;
                            item.setStatus(14);

                        } else {
                            //如果不是,则走这里
                            item.setStatus(BluetoothDevice.BOND_BONDED);
                        }
                        isShow = true;
                    } else if (deviceAddress.equals(item.getAddress())) {
                        item.setStatus(14);
                        selectedDevice = item;
                        isShow = true;
                    }
                }
                if (isShow) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                }

            } else {
                showToast("连接失败");
            }
        }

        /**
         * Each row is inflated from device_item without being attached, as RecyclerView requires.
         */
        @NonNull
        @Override
        protected DeviceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.device_item, parent, false);
            return new DeviceViewHolder(itemView);
        }
    }

    /**
     * Same page-pull flow as startPrintLayers, but labels come from pageLabels through drawPages.
     * For 3 labels and needPrintQuantity 1, three requests draw 0..1, 1..2 and 2..3, and
     * onProgress (3, 1) ends the job.
     */
    private void startPrintPages(int rangeCount) {
        aborted = false;
        finished = false;
        pageImages.clear();
        pageCount = rangeCount;//要打印的页数
        final int[] total = {rangeCount};//要打印的总张数
        final int[] currentNumber = {0};//当前的序号
        PrinterHolder.getPrinter(null).setSetting(total[0]);
        PrinterHolder.getPrinter(null).printLabel(3, 1, 1, new PrintCallback() {
            @Override
            public void onError(int printErrorCode) {

            }

            @Override
            public void onCancelJob(boolean inNetwork) {
                finished = true;

                PrinterHolder.getPrinter(null).cancelJob();
            }

            @Override
            public void onPrintError(int pageIndex, int quantityIndex) {
                LogUtils.debug(" 错误回调:错误码：" + pageIndex);

            }

            @Override
            public void onProgress(int pageIndex, int quantityIndex, HashMap<String, Object> hashMap) {
                LogUtils.debug("onProgress: pageIndex" + pageIndex + ",quantityIndex:" + quantityIndex);

                if (pageIndex == pageCount && quantityIndex == printQuantity) {

                    if (PrinterHolder.getPrinter(null).endJob()) {
                        LogUtils.debug("结束打印成功");

                    } else {
                        LogUtils.debug("结束打印失败");

                    }
                }
            }

            @Override
            public void onInspection(boolean inspection) {

            }

            @Override
            public void onPageRequest(int needPageCount, int needPrintQuantity) {
                //打印的数据
                if (aborted || finished) return;
                if (needPageCount > pageCount) return;
                if (currentNumber[0] < pageCount) {
                    //确定是否是已经加载完所有图片了,打印了一部分数据
                    if (pageCount - currentNumber[0] < needPrintQuantity) {
                        //绘制剩余的图片,并添加到数组
                        drawPages(currentNumber[0], pageCount, "{  \"printerImageProcessingInfo\": {    \"orientation\": 0,    \"margin\": [      0,      0,      0,      0    ],    \"printQuantity\": 1,    \"horizontalOffset\": 0,    \"verticalOffset\": 0,    \"width\": 50,    \"height\": 30,     \"epc\": \"\"  }}");
                        //处理图片,加入到队列
                        PrinterHolder.getPrinter(null).processImages(pageImages.subList(currentNumber[0], pageCount), jsonInfos.subList(currentNumber[0], pageCount));
                        currentNumber[0] = pageCount;
                    } else {
                        //绘制一页,并添加到数组
                        drawPages(currentNumber[0], currentNumber[0] + needPrintQuantity, "{  \"printerImageProcessingInfo\": {    \"orientation\": 0,    \"margin\": [      0,      0,      0,      0    ],    \"printQuantity\": 1,    \"horizontalOffset\": 0,    \"verticalOffset\": 0,    \"width\": 50,    \"height\": 30,     \"epc\": \"\"  }}");
                        //处理图片,加入到队列
                        PrinterHolder.getPrinter(null).processImages(pageImages.subList(currentNumber[0], currentNumber[0] + needPrintQuantity), jsonInfos.subList(currentNumber[0], currentNumber[0] + needPrintQuantity));

                        currentNumber[0] += needPrintQuantity;
                    }
                }
            }
        });
    }

    /**
     * Draws the same frame as drawLayers but without the type mark or the project, hole, depth and
     * sample values. Each label encodes only its pageLabels entry as barcode and QR code, and is
     * appended to pageImages with params appended to jsonInfos.
     */
    private void drawPages(int start, int end, String params) {

        for (int index = start; index < end; index++) {
            PrinterHolder.getPrinter(getApplication()).initDrawingBoard(80, 50, 90, "");

            PrinterHolder.getPrinter(null).drawText(2, 1, 76, 3, "蓝山测绘有限公司 https://labels.example", "黑体", 2.5f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});

            String[] values = {"岩样", "土样", "水样", "砂样", "土腐", "混凝土"};
            for (int cell = 0; cell < 6; cell++) {
                //画框子
                PrinterHolder.getPrinter(null).drawGraph(2 + 10 * cell, 5, 3, 3, 3, 0, 0, 0.1f, 1, new float[]{1, 1});
                if ("混凝土".equals(values[cell])) {
                    PrinterHolder.getPrinter(null).drawText(5.5f + 10 * cell, 4.5f, 10.5f, 4f, values[cell], "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});

                } else {
                    PrinterHolder.getPrinter(null).drawText(5.5f + 10 * cell, 4.5f, 7, 4f, values[cell], "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});

                }
            }
            //画一条线
            PrinterHolder.getPrinter(null).drawLine(2f, 4f, 68f, 0.2f, 0, 1, new float[]{1f, 1f});
            PrinterHolder.getPrinter(null).drawText(2f, 11f, 7, 4, "项目:", "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});
            PrinterHolder.getPrinter(null).drawText(2f, 21f, 7, 4, "钻孔:", "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});
            PrinterHolder.getPrinter(null).drawText(2f, 31f, 7, 4, "深度:", "黑体", 3f, 0, 0, 0, 2, 0, 1.0f, new boolean[]{false, false, false, false});
            PrinterHolder.getPrinter(null).drawLine(9f, 14f, 39, 0.4f, 0, 1, new float[]{1f, 1f});
            PrinterHolder.getPrinter(null).drawLine(9f, 24f, 39, 0.4f, 0, 1, new float[]{1f, 1f});
            PrinterHolder.getPrinter(null).drawLine(9f, 34f, 39, 0.4f, 0, 1, new float[]{1f, 1f});

            // index stays below pageLabels.size() because pageCount was set from the label count
            // when the job started.
            String holeNumberRange = pageLabels.get(index);
            PrinterHolder.getPrinter(null).drawBarCode(2, 34.5f, 46, 44, 20, holeNumberRange, 3, 0, 3, 1);
            PrinterHolder.getPrinter(null).drawQrCode(50, 20, 26, 26, holeNumberRange, 31, 0);
            byte[] imageBytes = PrinterHolder.getPrinter(null).generateLabelJson();
            String labelImage = new String(imageBytes);
            pageImages.add(labelImage);
            jsonInfos.add(params);
            printQuantity = parsePrintQuantity(params);
        }
    }

    /**
     * Registers the presenter with BaseActivity and keeps it in presenter for onDialogButtonClick.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenters.add(presenter = new StringListPresenter(this));
    }

    private boolean rangeReady, layersReady;

    /**
     * Presenter callback with the labels for the count asked in the dialog. It replaces
     * pageLabels, starts a page job when the list is not empty, and dismisses the dialog in every
     * case.
     */
    @Override
    public void showItems(List<String> rangeTitles) {
        pageLabels.clear();
        rangeReady = true;
        for (int index = 0; index < rangeTitles.size(); index++) {
            pageLabels.add(rangeTitles.get(index));
        }
        if (!pageLabels.isEmpty()) {
            startPrintPages(pageLabels.size());
        }
        dialog.dismiss();

    }

    /**
     * initData runs before initView because initView reads sampleLayers. bindClickListeners and
     * initEvent come last because they need the views bound by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        initData();
        registerBluetoothReceiver();
        initView();
        bindClickListeners();
        initEvent();

    }

    /**
     * The menu defines the help item and the printer item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_printer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The receiver registered in onCreate is released here, and the printer session is finished so
     * no connection outlives the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
        PrinterHolder.getPrinter(getApplication()).finishPrint();
    }

    /**
     * Home closes the screen and help shows the popup. The printer item builds a fresh empty-card
     * dialog each time and sends both its buttons to onDialogButtonClick.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.id_menu_help) {
            showHelpPopup();
        } else if (id == R.id.id_menu_printer) {
            dialog = new CustomDialog.Builder(this).setContentView(R.layout.dialog_printer_empty_card, this::initCustomDialog).setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.CENTER).setClickIds(R.id.btnCancel, R.id.btnOk).setOnClickListener(this::onDialogButtonClick).build();
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the help popup anchored to the top-right of the window. screenWidth is 0, so xOffset
     * is minus 10 dp. For example, at density 2 the offsets are x -20 and y 100 plus the status
     * bar height.
     */
    private void showHelpPopup() {
        LoadingDialog2.PopupBuilder builder = new LoadingDialog2.PopupBuilder(this);

        int screenWidth = 0;
        int xOffset = screenWidth - DensityUtils.dp2px(this, 10);
        int yOffset = (int) (DensityUtils.dp2px(this, 50) + getResources().getDimension(R.dimen.status_bar_height));
        LoadingDialog2 popupHolder = builder.setContentView(R.layout.popup_actionbar_tip_printer, new LoadingDialog2.PopupViewCallback() {
            @Override
            public void onViewCreated(PopupWindow popup, LayoutInflater layoutInflater, View view) {

            }
        }).setOutsideTouchable(true).setBackgroundAlpha(0.5f).build();
        popupHolder.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each return to the foreground calls searchDevices, which cancels a running discovery or
     * starts a new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        searchDevices();
    }

    /**
     * The spinner is always restored after 3 s by the posted timer, even if discovery is still
     * running. Discovery starts only when Bluetooth is on and both location permissions are held.
     * Otherwise the button comes back and permission is requested, or a toast asks the user to
     * turn Bluetooth on.
     */
    private void searchDevices() {
        showSearchLoading();
        loadingIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSearchButton();

            }
        }, 3000);
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (PermissionUtils.hasPermissions(this, permissions)) {
                toggleDiscovery();
            } else {
                showSearchButton();
                PermissionUtils.requestPermissions(this, "请开启位置权限,用于搜索蓝牙设备", LOCATION_REQUEST_CODE, LOCATION_PERMISSIONS);
            }
        } else {
            showSearchButton();
            Toast.makeText(this, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A running discovery is cancelled. Otherwise the list and foundAddresses are cleared together
     * before a new one starts, so no stale address can block a device that is found again.
     */
    private void toggleDiscovery() {
        if (bluetoothAdapter.isDiscovering()) {
            LogUtils.debug("initEvent: 正在搜索,将取消搜索");
            showToast("正在搜索,将取消搜索");
            bluetoothAdapter.cancelDiscovery();
            showSearchButton();
        } else {
            //开启搜索之前清空数组
            deviceAdapter.getItems().clear();
            deviceAdapter.notifyDataSetChanged();
            foundAddresses.clear();
            showToast("正在搜索...");
            bluetoothAdapter.startDiscovery();
        }
    }


    /**
     * Only the first grant result is read, the one for ACCESS_FINE_LOCATION. A grant starts
     * discovery. A denial with the rationale still allowed offers to open settings, and any other
     * denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //请求许可成功, 搜索周围蓝牙设备
                toggleDiscovery();
            } else if (PermissionUtils.shouldShowRationale(this, LOCATION_PERMISSIONS)) {
                PermissionUtils.showSettingsRationale(this, "搜索蓝牙设备需要位置权限, 但是该权限被禁止, 您可以到设置中更改", "去设置", SETTINGS_REQUEST_CODE);
            }
        }
    }

    /**
     * Counterpart of showSearchButton, shown while discovery is running.
     */
    private void showSearchLoading() {
        searchButton.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }
}
