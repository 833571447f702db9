/*
 * Builds option lists for hole-layer fields from layer standards stored locally in ObjectBox,
 * reached through MyApplication's boxes. fetchKeyValues finds the project's active
 * ProjectLayerStandard and collects the distinct non-blank values of one property across its
 * details. fetchLayerStandard narrows one standard's LayerStandardDetail records by the selections
 * made for fields earlier in dependentPaths. It then returns the current field's sorted distinct
 * values together with the matching records. Both build a Flowable, hand it to subscribeTo with a
 * CallbackSubscriber around the callback, and share no state, so they can be called in any order.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import app.contract.HoleLayerContract;

import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail_;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard_;
import com.synotia.suishenxing.util.HoleLayerUtil;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import option.OptionSelectListener;

/**
 * Holds no fields of its own. The database is read when a returned stream runs, not when a fetch
 * method is called, so changes saved before that point are seen.
 */
public class HoleLayerStandardModel extends BaseModel implements HoleLayerContract.HoleLayerModel {

    public HoleLayerStandardModel(Context context) {
        super(context);
    }

    /**
     * fetchLayerStandard looks the returned name up in dependentPaths with indexOf, which uses
     * equals, so the name must match the path entries exactly. A null name would fail the stream,
     * since RxJava map rejects null results.
     */
    private static String toFieldName(Integer id) throws Exception {
        return HoleLayerUtil.getFieldNameById(id);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a detail whose chosen property is missing
     * or blank in either key or value yields no option.
     */
    private static boolean isValidKeyValue(KeyValue kv) throws Exception {
        return !TextUtils.isEmpty(kv.key)
                && !TextUtils.isEmpty(kv.value);
    }

    /**
     * Used as a map step in queryStandard. Because RxJava 2 rejects a null mapper result, a record
     * without a project id fails the stream with a NullPointerException instead of giving an empty
     * list.
     */
    private static String projectIdOf(HoleLayerInfo i) throws Exception {
        return i.getProjectId();
    }

    /**
     * Emits at most one standard. A null record gives an empty Flowable, and so does a project
     * with no active standard; downstream, toList in fetchKeyValues turns either case into an
     * empty list for the callback.
     */
    private Flowable<ProjectLayerStandard> queryStandard(HoleLayerInfo i) {
        if (null == i) return Flowable.empty();
        return Flowable.just(i)
                .map(HoleLayerStandardModel::projectIdOf)
                .flatMap(projectId -> findActiveStandard(i, projectId));
    }

    /**
     * Takes the first ProjectLayerStandard whose projectId matches case-sensitively and whose
     * status is 1; if several match, only one is used. No match returns an empty Flowable rather
     * than null, which flatMap could not accept.
     */
    private static Flowable findActiveStandard(HoleLayerInfo i, String projectId) throws Exception {
        ProjectLayerStandard standard = MyApplication.projectLayerStandardBox()
                .query()
                .equal(ProjectLayerStandard_.projectId, i.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(ProjectLayerStandard_.status, 1L)
                .build()
                .findFirst();
        if (null == standard) return Flowable.empty();
        return Flowable.just(standard);
    }

    /**
     * Collects the value of the property picked by s.getId() across every detail of the active
     * standard. The inner flows are synchronous, so options keep the order of the details list.
     * The filter then drops blank values, and distinct() drops repeats as judged by KeyValue's
     * equals and hashCode. Example: colors "red", "", "grey", "red" become red, grey. An unknown
     * id, a null record, no active standard or no details all give an empty list.
     */
    @Override
    public DisposableSubscriber fetchKeyValues(HoleLayerInfo i, OptionSelectListener s, OnModelCallBack<List<KeyValue>> callBack) {
        return subscribeTo(queryStandard(i)
                .flatMap(new Function<ProjectLayerStandard, Flowable<LayerStandardDetail>>() {
                    @Override
                    public Flowable<LayerStandardDetail> apply(ProjectLayerStandard projectLayerStandard) throws Exception {
                        // Null and empty details lists are both treated as nothing to offer, so
                        // they end in an empty list instead of a NullPointerException.
                        if (null != projectLayerStandard.details && !projectLayerStandard.details.isEmpty()) {
                            // The list is copied into an array of exactly its size so
                            // Flowable.fromArray emits each detail once, in list order.
                            LayerStandardDetail[] array = new LayerStandardDetail[projectLayerStandard.details.size()];
                            projectLayerStandard.details.toArray(array);
                            return Flowable.fromArray(array);
                        }
                        return Flowable.empty();
                    }
                })
                .flatMap(new Function<LayerStandardDetail, Flowable<KeyValue>>() {
                    @Override
                    public Flowable<KeyValue> apply(LayerStandardDetail detail) throws Exception {
                        KeyValue kv = null;
                        // Each case reads one property and uses it as both key and value. When
                        // s.getId() matches no case, kv stays null and the detail contributes
                        // nothing.
                        switch (s.getId()) {
                            case R.id.age:
                                kv = new KeyValue(detail.getAge(), detail.getAge());
                                break;
                            case R.id.cause:
                                kv = new KeyValue(detail.getCause(), detail.getCause());
                                break;
                            case R.id.code:
                                kv = new KeyValue(detail.getCode(), detail.getCode());
                                break;
                            case R.id.color:
                                kv = new KeyValue(detail.getColor(), detail.getColor());
                                break;
                            case R.id.density:
                                kv = new KeyValue(detail.getDensity(), detail.getDensity());
                                break;
                            case R.id.hardDegree:
                                kv = new KeyValue(detail.getHardDegree(), detail.getHardDegree());
                                break;
                            case R.id.humidity:
                                kv = new KeyValue(detail.getHumidity(), detail.getHumidity());
                                break;
                            case R.id.inclusion:
                                kv = new KeyValue(detail.getInclusion(), detail.getInclusion());
                                break;
                            case R.id.jointDevelopment:
                                kv = new KeyValue(detail.getJointDevelopment(), detail.getJointDevelopment());
                                break;
                            case R.id.layerDesc:
                                kv = new KeyValue(detail.getLayerDesc(), detail.getLayerDesc());
                                break;
                            case R.id.odor:
                                kv = new KeyValue(detail.getOdor(), detail.getOdor());
                                break;
                            case R.id.plasticity:
                                kv = new KeyValue(detail.getPlasticity(), detail.getPlasticity());
                                break;
                            case R.id.roundness:
                                kv = new KeyValue(detail.getRoundness(), detail.getRoundness());
                                break;
                            case R.id.soilName:
                                kv = new KeyValue(detail.getSoilName(), detail.getSoilName());
                                break;
                            case R.id.soilType:
                                kv = new KeyValue(detail.getSoilType(), detail.getSoilType());
                                break;
                            case R.id.uniformity:
                                kv = new KeyValue(detail.getUniformity(), detail.getUniformity());
                                break;
                            case R.id.weathering:
                                kv = new KeyValue(detail.getWeathering(), detail.getWeathering());
                                break;
                        }
                        if (null == kv) return Flowable.empty();
                        return Flowable.just(kv);
                    }
                })
                .filter(HoleLayerStandardModel::isValidKeyValue)
                .distinct()
                .toList()
                .toFlowable(), new CallbackSubscriber<>(callBack));
    }

    /**
     * Lists the choices for the field picked by s.getId() within one standard. dependentPaths
     * fixes the field order: fields before the current one act as filters. selectedKeyValue holds
     * the chosen KeyValues keyed by option id, and currentHoleLayerInfo supplies the record's own
     * values that are checked against those choices. The callback gets the current field's sorted
     * distinct values plus the matching detail records, or two empty lists when the field is
     * absent from dependentPaths or has no selection of its own.
     */
    @Override
    public DisposableSubscriber fetchLayerStandard(OptionSelectListener s, ProjectLayerStandard standard, HoleLayerInfo currentHoleLayerInfo, List<String> dependentPaths, Map<Integer, List<KeyValue>> selectedKeyValue, OnModelCallBack<Pair<List<KeyValue>, List<LayerStandardDetail>>> callback) {
        // s.getId() is read at once when this method runs; the ObjectBox lookups inside the map
        // below run only when the stream is subscribed.
        return subscribeTo(Flowable
                .just(s.getId())
                .map(HoleLayerStandardModel::toFieldName)
                .map(new Function<String, Object>() {
                    // All work happens synchronously inside this map. Any exception thrown by the
                    // lookups or queries is caught by map and sent downstream as an error.
                    @Override
                    public Object apply(String fieldName) throws Exception {
                        // indexOf gives -1 when the field name is not in dependentPaths, which
                        // skips both the filter loop and the value query; a name listed twice uses
                        // its first position.
                        int currentFieldIndex = dependentPaths.indexOf(fieldName);

                        // Every query is limited to details of the given standard, and each
                        // condition added below is combined with this one by AND, the QueryBuilder
                        // default.
                        QueryBuilder<LayerStandardDetail> q = MyApplication.layerStandardDetailBox()
                                .query()
                                .equal(LayerStandardDetail_.standardId, standard.getStandardId(), QueryBuilder.StringOrder.CASE_SENSITIVE);

                        // 依据深度路径筛选上级数据，需要等于当前选中的数据
                        for (int index = 0; index < currentFieldIndex; index++) {
                            // Only fields before the current one are visited; getIdByFieldName
                            // turns each path name back into the option id that keys
                            // selectedKeyValue and drives the switch.
                            String fp = dependentPaths.get(index);
                            List<KeyValue> keyValues = selectedKeyValue.get(HoleLayerUtil.getIdByFieldName(fp));
                            // A field narrows the query only when it has a non-empty selection
                            // that contains the record's own value for that field. Example: age
                            // chosen as [A, B] with the record's age B keeps only age-B details.
                            // If the record's age were C, no age condition is added and all ages
                            // stay.
                            if (null != keyValues && keyValues.size() > 0) {
                                // Each case probes with a KeyValue in the same value/value form
                                // the options use, so contains can match it. It then filters that
                                // column case-sensitively by the record's value.
                                switch (HoleLayerUtil.getIdByFieldName(fp)) {
                                    case R.id.age:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getAge(), currentHoleLayerInfo.getAge())))
                                            q.equal(LayerStandardDetail_.age, currentHoleLayerInfo.getAge(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.cause:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getCause(), currentHoleLayerInfo.getCause())))
                                            q.equal(LayerStandardDetail_.cause, currentHoleLayerInfo.getCause(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.code:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getCode(), currentHoleLayerInfo.getCode())))
                                            q.equal(LayerStandardDetail_.code, currentHoleLayerInfo.getCode(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.color:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getColor(), currentHoleLayerInfo.getColor())))
                                            q.equal(LayerStandardDetail_.color, currentHoleLayerInfo.getColor(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.density:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getDensity(), currentHoleLayerInfo.getDensity())))
                                            q.equal(LayerStandardDetail_.density, currentHoleLayerInfo.getDensity(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.hardDegree:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getHardDegree(), currentHoleLayerInfo.getHardDegree())))
                                            q.equal(LayerStandardDetail_.hardDegree, currentHoleLayerInfo.getHardDegree(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.humidity:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getHumidity(), currentHoleLayerInfo.getHumidity())))
                                            q.equal(LayerStandardDetail_.humidity, currentHoleLayerInfo.getHumidity(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.inclusion:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getInclusion(), currentHoleLayerInfo.getInclusion())))
                                            q.equal(LayerStandardDetail_.inclusion, currentHoleLayerInfo.getInclusion(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.jointDevelopment:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getJointDevelopment(), currentHoleLayerInfo.getJointDevelopment())))
                                            q.equal(LayerStandardDetail_.jointDevelopment, currentHoleLayerInfo.getJointDevelopment(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.layerDesc:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getLayerDesc(), currentHoleLayerInfo.getLayerDesc())))
                                            q.equal(LayerStandardDetail_.layerDesc, currentHoleLayerInfo.getLayerDesc(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.odor:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getOdor(), currentHoleLayerInfo.getOdor())))
                                            q.equal(LayerStandardDetail_.odor, currentHoleLayerInfo.getOdor(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.plasticity:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getPlasticity(), currentHoleLayerInfo.getPlasticity())))
                                            q.equal(LayerStandardDetail_.plasticity, currentHoleLayerInfo.getPlasticity(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.roundness:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getRoundness(), currentHoleLayerInfo.getRoundness())))
                                            q.equal(LayerStandardDetail_.roundness, currentHoleLayerInfo.getRoundness(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.soilName:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getSoilName(), currentHoleLayerInfo.getSoilName())))
                                            q.equal(LayerStandardDetail_.soilName, currentHoleLayerInfo.getSoilName(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.soilType:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getSoilType(), currentHoleLayerInfo.getSoilType())))
                                            q.equal(LayerStandardDetail_.soilType, currentHoleLayerInfo.getSoilType(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.uniformity:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getUniformity(), currentHoleLayerInfo.getUniformity())))
                                            q.equal(LayerStandardDetail_.uniformity, currentHoleLayerInfo.getUniformity(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                    case R.id.weathering:
                                        if (keyValues.contains(new KeyValue(currentHoleLayerInfo.getWeathering(), currentHoleLayerInfo.getWeathering())))
                                            q.equal(LayerStandardDetail_.weathering, currentHoleLayerInfo.getWeathering(), QueryBuilder.StringOrder.CASE_SENSITIVE);
                                        break;
                                }
                            }
                        }

                        // 根据当前字段获取可选择数据
                        Query<LayerStandardDetail> query = null;
                        String[] values = null;
                        // The range check only rejects -1, since indexOf never returns a position
                        // past the end. Values are read only when the current field itself has a
                        // non-empty selection; otherwise query and values stay null.
                        if (currentFieldIndex >= 0 && currentFieldIndex < dependentPaths.size()) {
                            String currentFp = dependentPaths.get(currentFieldIndex);
                            List<KeyValue> keyValues = selectedKeyValue.get(HoleLayerUtil.getIdByFieldName(currentFp));
                            if (null != keyValues && keyValues.size() > 0) {
                                switch (HoleLayerUtil.getIdByFieldName(currentFp)) {
                                    case R.id.age:
                                        // Each case orders the details by the current field and
                                        // reads that field's distinct strings from the built
                                        // query, which is kept and reused for the details list at
                                        // the end.
                                        query = q.order(LayerStandardDetail_.age).build();
                                        values = query.property(LayerStandardDetail_.age).distinct().findStrings();
                                        break;
                                    case R.id.cause:
                                        query = q.order(LayerStandardDetail_.cause).build();
                                        values = query.property(LayerStandardDetail_.cause).distinct().findStrings();
                                        break;
                                    case R.id.code:
                                        // Codes are ordered by their three code columns instead of
                                        // the code text. That order applies to the returned
                                        // details, while the values list is re-sorted below.
                                        query = q.order(LayerStandardDetail_.primaryCode).order(LayerStandardDetail_.secondaryCode).order(LayerStandardDetail_.thirdCode).build();
                                        values = query.property(LayerStandardDetail_.code).distinct().findStrings();
                                        break;
                                    case R.id.color:
                                        query = q.order(LayerStandardDetail_.color).build();
                                        values = query.property(LayerStandardDetail_.color).distinct().findStrings();
                                        break;
                                    case R.id.density:
                                        query = q.order(LayerStandardDetail_.density).build();
                                        values = query.property(LayerStandardDetail_.density).distinct().findStrings();
                                        break;
                                    case R.id.hardDegree:
                                        query = q.order(LayerStandardDetail_.hardDegree).build();
                                        values = query.property(LayerStandardDetail_.hardDegree).distinct().findStrings();
                                        break;
                                    case R.id.humidity:
                                        query = q.order(LayerStandardDetail_.humidity).build();
                                        values = query.property(LayerStandardDetail_.humidity).distinct().findStrings();
                                        break;
                                    case R.id.inclusion:
                                        query = q.order(LayerStandardDetail_.inclusion).build();
                                        values = query.property(LayerStandardDetail_.inclusion).distinct().findStrings();
                                        break;
                                    case R.id.jointDevelopment:
                                        query = q.order(LayerStandardDetail_.jointDevelopment).build();
                                        values = query.property(LayerStandardDetail_.jointDevelopment).distinct().findStrings();
                                        break;
                                    case R.id.layerDesc:
                                        query = q.order(LayerStandardDetail_.layerDesc).build();
                                        values = query.property(LayerStandardDetail_.layerDesc).distinct().findStrings();
                                        break;
                                    case R.id.odor:
                                        query = q.order(LayerStandardDetail_.odor).build();
                                        values = query.property(LayerStandardDetail_.odor).distinct().findStrings();
                                        break;
                                    case R.id.plasticity:
                                        query = q.order(LayerStandardDetail_.plasticity).build();
                                        values = query.property(LayerStandardDetail_.plasticity).distinct().findStrings();
                                        break;
                                    case R.id.roundness:
                                        query = q.order(LayerStandardDetail_.roundness).build();
                                        values = query.property(LayerStandardDetail_.roundness).distinct().findStrings();
                                        break;
                                    case R.id.soilName:
                                        query = q.order(LayerStandardDetail_.soilName).build();
                                        values = query.property(LayerStandardDetail_.soilName).distinct().findStrings();
                                        break;
                                    case R.id.soilType:
                                        query = q.order(LayerStandardDetail_.soilType).build();
                                        values = query.property(LayerStandardDetail_.soilType).distinct().findStrings();
                                        break;
                                    case R.id.uniformity:
                                        query = q.order(LayerStandardDetail_.uniformity).build();
                                        values = query.property(LayerStandardDetail_.uniformity).distinct().findStrings();
                                        break;
                                    case R.id.weathering:
                                        query = q.order(LayerStandardDetail_.weathering).build();
                                        values = query.property(LayerStandardDetail_.weathering).distinct().findStrings();
                                        break;
                                }
                            }
                        }

                        // A field with no value query gets an empty array, so the sort and the
                        // loop below simply run over nothing.
                        if (null == values) values = new String[0];
                        // Arrays.asList wraps the array without copying; its fixed size still
                        // allows Collections.sort, which reorders the array in place.
                        List<String> valuesList = Arrays.asList(values);
                        // This sort, not the query order, decides the order of the returned
                        // options. The code field uses segment order and every other field uses
                        // plain String.compareTo, with the choice made on s.getId().
                        Collections.sort(valuesList, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                // 编码按"-"分段比较，越靠前的段权重越高
                                if (s.getId() == R.id.code) {
                                    // Segments are compared as text, not as numbers, so "1-10"
                                    // sorts before "1-9" because "10" is less than "9" as a
                                    // string. split also drops trailing empty segments, so "1-2-"
                                    // yields the same two segments as "1-2".
                                    String[] o1Split = o1.split("-");
                                    String[] o2Split = o2.split("-");
                                    // The shorter split is padded with "" up to the longer length;
                                    // "" sorts before any non-empty segment, so "1" comes before
                                    // "1-2".
                                    int size = Math.max(o1Split.length, o2Split.length);
                                    String[] o1S = new String[size];
                                    Arrays.fill(o1S, "");
                                    for (int i = 0; i < o1Split.length; i++) {
                                        o1S[i] = o1Split[i];
                                    }
                                    String[] o2S = new String[size];
                                    Arrays.fill(o2S, "");
                                    for (int i = 0; i < o2Split.length; i++) {
                                        o2S[i] = o2Split[i];
                                    }
                                    int n = 0;
                                    for (int i = 0; i < size; i++) {
                                        // Segments are compared from the first onward, and the
                                        // first differing segment decides the order. Example:
                                        // "2-1" against "1-3" gives 1, so "1-3" sorts first.
                                        n = o1S[i].compareTo(o2S[i]);
                                        if (n != 0) return n;
                                    }
                                    // Reached only when every segment matches, giving 0.
                                    // Collections.sort is stable, so such equal codes keep their
                                    // relative order.
                                    return n;
                                } else return o1.compareTo(o2);
                            }
                        });
                        // Each option uses the same string as key and value, the same form that
                        // fetchKeyValues builds and that the filter probes above compare against.
                        List<KeyValue> keyValues = new ArrayList<>();
                        for (int k = 0; k < valuesList.size(); k++) {
                            keyValues.add(new KeyValue(valuesList.get(k), valuesList.get(k)));
                        }

                        // query.find returns every detail that passed the standard and
                        // earlier-field conditions, ordered by the current field. When no value
                        // query ran, this is an empty list, not all details of the standard.
                        List<LayerStandardDetail> details = null == query ? new ArrayList<LayerStandardDetail>() : query.find();

                        return new Pair<>(keyValues, details);
                    }
                }), new CallbackSubscriber<>(callback));
    }
}
