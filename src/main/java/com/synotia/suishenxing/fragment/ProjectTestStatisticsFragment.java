/*
 * Shows a per-project statistics table: a fixed column with the field number, then one column per
 * dictionary entry whose cells show a checkbox icon where the value is "是", plus a count row. The
 * presenter made in bindPresenters calls showDictionary with the column definitions and the row
 * maps, and buildTable then draws them into the SmartTable found in onCreateView. When the
 * presenter delivers sample layers instead, they are passed straight back to it to be saved under
 * the contentKey argument.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.mvp.presenter.SampleLayerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.contract.SampleLayerContract3;
import count.CountFormat;
import table.paint.TextStyle;
import app.view.RxContract;

/**
 * 试验项目内容统计
 */
public class ProjectTestStatisticsFragment extends BaseMvpFragment2 implements SampleLayerContract3.SampleLayerView {

    private SmartTable<Object> table;
    private SampleLayerPresenter presenter;
    private List<Object> tableRows = new ArrayList<>();
    /**
     * Set from "KEY_CONTENT" in onCreate and used only as the key for saveSampleLayers.
     */
    private String contentKey;

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenter = new SampleLayerPresenter(getActivity());
        presenters.add(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            contentKey = getArguments().getString("KEY_CONTENT");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_test_content_statistics, container, false);
        table = view.findViewById(R.id.table);
        return view;
    }

    public static ProjectTestStatisticsFragment newInstance(String contentKey) {
        ProjectTestStatisticsFragment fragment = new ProjectTestStatisticsFragment();
        Bundle args = new Bundle();
        args.putString("KEY_CONTENT", contentKey);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void showDictionary(Pair<List<DictionaryMapping>, List<Map<String, String>>> statistics) {
        Gson gson = new Gson();
        String rowsJson = gson.toJson(statistics.second);
        tableRows = gson.fromJson(rowsJson, new TypeToken<List<Object>>(){}.getType());
        buildTable(statistics.first);
    }

    @Override
    public void showSampleLayers(List<SampleLayer> layers) {
        presenter.saveSampleLayers(layers, contentKey);
    }


    private void buildTable(List<DictionaryMapping> dms) {
        List<Column> columns = new ArrayList<>();
        // Every table starts with this column, which reads the "unino" field of each row.
        Column col0 = new Column("野外编号", "unino");
        columns.add(col0);
        // 10 dp of padding, converted to pixels, is used on both sides of each checkbox image.
        int padding = DensityUtils.dp2px(getActivity(), 10.0F);

        for(int i=0; i<dms.size(); i++){
            // The column title is the dictionary name and its field key is the dictionary code, so
            // row maps must use those codes as keys.
            Column column = new Column<>(dms.get(i).getName(), dms.get(i).getCode(), false,
                    new ImageResDrawFormat<String>(padding, padding){
                        @Override
                        protected Context getContext() {
                            return getActivity();
                        }

                        @Override
                        protected int getResourceID(String value, String s1, int i) {
                            // Only the exact value "是" draws the pressed checkbox icon; any other
                            // value, including null, returns 0.
                            if("是".equals(value)){
                                return R.mipmap.ic_checkbox_pressed;
                            }
                            return 0;
                        }
                    });



            // Counts the cells in this column that equal "是"; for example, rows with "是", another
            // value and "是" give a count string of "2", which is shown because the table data
            // turns on its count row.
            column.setCountFormat(new CountFormat<String, Integer>() {

                private int count = 0;

                @Override
                public void count(String s) {
                    if("是".equals(s))
                        count++;
                }

                @Override
                public void clearCount() {
                    count = 0;
                }

                @Override
                public String getCountString() {
                    return String.valueOf(count);
                }

                @Override
                public Integer getCount() {
                    return count;
                }
            });

            columns.add(column);
        }

        com.bin.david.form.data.table.TableData tableData = new com.bin.david.form.data.table.TableData<>("", tableRows, columns);
        tableData.setShowCount(true);
        TextStyle titleStyle = new TextStyle(getActivity(), 12, ContextCompat.getColor(getActivity(), R.color.colorBlack));
        TextStyle infoStyle = new TextStyle(getActivity(), 12, ContextCompat.getColor(getActivity(), R.color.dark_text));

        table.getConfig().setColumnTitleStyle(titleStyle);
        table.getConfig().setContentStyle(infoStyle);
        table.getConfig().setCountStyle(infoStyle);
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(false);
        table.getConfig().setShowTableName(true);
        table.getTableTitle().setSize(0);
        // Allows pinch zoom between 0.2 and 2 times the normal size.
        table.setZoom(true, 2, 0.2f);

        // The data is set after all config changes so that the first draw already uses these
        // styles.
        table.setTableData(tableData);
    }

}
