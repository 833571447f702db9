/*
 * Builds the option lists that fill layer-entry fields. One part is a set of default lists read
 * from local ObjectBox tables: age, cause, soil name, soil type and eleven dictionary fields. The
 * other part is a project-specific set taken from the project's active layer standard. Each
 * default source reads its table first; when its query finds nothing (for the dictionary, when the
 * table holds no rows at all), it seeds the table from a bundled JSON asset. Every source emits
 * pairs keyed by a view id, which fetchAllLayerCounts gathers into one map. fetchLayerStatistics
 * zips that map with the project map from fetchLayerData and hands the four-key result to the
 * callback subscriber.
 */
package com.synotia.suishenxing.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.app.utils.AssetUtils;
import com.welbefen.lib.mvp.model.BaseModel;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.HoleLayerAge;
import com.synotia.suishenxing.beans.layer.HoleLayerAge_;
import com.synotia.suishenxing.beans.layer.HoleLayerCause;
import com.synotia.suishenxing.beans.layer.HoleLayerCause_;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil;
import com.synotia.suishenxing.beans.layer.HoleLayerSoil_;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail_;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard_;
import com.synotia.suishenxing.util.HoleLayerUtil;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;
import io.objectbox.rx.RxQuery;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.contract.ProjectLayerContract;

public class ProjectStandardOptionModel extends BaseModel implements ProjectLayerContract.Model {

    /**
     * 项目专属标准 项目标准定义
     */
    public static final String PROJECT_STANDARD_KEY = "project_standard";

    /**
     * 项目专属标准 字段列表
     */
    public static final String NAME_FIELD_LIST_KEY = "name_field_list";

    /**
     * 项目专属标准 每个字段的 统计 条目列表 用于外层套用
     */
    public static final String OPTION_LIST_QUICK_KEY = "option_list_quick";

    /**
     * 默认标准 每个字段的统计 条目列表 数据
     */
    public static final String OPTION_LIST_DEFAULT_KEY = "option_list_default";

    public ProjectStandardOptionModel(Context mContext) {
        super(mContext);
    }

    /**
     * 查询获取项目定义的标准
     */
    @Override
    public Flowable<ProjectLayerStandard> fetchLayer(final String pid) {
        // A null or empty pid gives an empty stream, so fetchLayerData and fetchLayerStatistics
        // then produce no map at all rather than an error.
        if (TextUtils.isEmpty(pid)) {
            return Flowable.empty();
        }
        // Routing pid through just/flatMap means queryProjectStandard, and so its database read,
        // runs only when the stream is subscribed, on the subscriber's thread.
        return Flowable.just(pid)
            .flatMap(s -> queryProjectStandard(pid, s));
    }

    /**
     * 获取默认 所有图例数据
     */
    @Override
    public Flowable<Map<Integer, List<KeyValue>>> fetchAllLayerCounts() {

        /*地层年代*/
        final Flowable<Pair<Integer, List<KeyValue>>> layerAge = queryDefaultOptions();
        /*岩土成因*/
        final Flowable<Pair<Integer, List<KeyValue>>> soilCauseData = queryCauseOptions();
        /*岩土名称*/
        final Flowable<Pair<Integer, List<KeyValue>>> soilNameData = querySoilOptions();
        /*快速录入*/
        final Flowable<Pair<Integer, List<KeyValue>>> quickInputData = queryQuickOptions();
        // The merged sources emit one pair for age, one for cause, two for soil name and type, and
        // eleven for the dictionary fields. Each pair lands in the map under its view id. The map
        // is emitted only after all four sources complete, so a source that never completes holds
        // back the whole result.
        return Flowable.merge(
                layerAge,
                soilCauseData,
                soilNameData,
                quickInputData
            ).collect(new Callable<Map<Integer, List<KeyValue>>>() {
                @Override
                public Map<Integer, List<KeyValue>> call() throws Exception {
                    // A new HashMap is made per subscription, so repeated subscriptions never
                    // share or accumulate entries.
                    return new HashMap<>();
                }
            }, new io.reactivex.functions.BiConsumer<Map<Integer, List<KeyValue>>, Pair<Integer, List<KeyValue>>>() {
                @Override
                public void accept(Map<Integer, List<KeyValue>> optionMap,
                    Pair<Integer, List<KeyValue>> data) throws Exception {
                    // put replaces any earlier list with the same view id, so if two pairs share a
                    // key, the one that arrives last wins.
                    optionMap.put(data.first, data.second);
                }
            })
            .toFlowable();
    }

    /**
     * 获取项目标准的 图例数据
     */
    @Override
    public Flowable<Map<String, Object>> fetchLayerData(String pid) {
        // Emits nothing when there is no pid or no active standard; otherwise it emits exactly one
        // map holding the standard, its field-name list and its quick option map.
        return fetchLayer(pid).flatMap(this::loadStandardDetail);
    }

    @Override
    public io.reactivex.subscribers.DisposableSubscriber fetchLayerStatistics(String pid,
        final OnModelCallBack<Map<String, Object>> callback) {

        /*组装所有的数据组装成一个组合*/
        return subscribeTo(
            fetchAllLayerCounts().zipWith(
                fetchLayerData(pid),
                (allItems, projectOption) -> {
                    // The default map is added to the same mutable map built in
                    // combineStandardData, giving four keys. zipWith emits only when both sides
                    // emit, so with no project standard the callback receives no map.
                    projectOption.put(OPTION_LIST_DEFAULT_KEY, allItems);
                    return projectOption;
                }
            ), new CallbackSubscriber<>(callback)
        );
    }

    /**
     * 获取所有地层年代数据
     */
    public Flowable<Pair<Integer, List<KeyValue>>> queryDefaultOptions() {
        Box<HoleLayerAge> box = MyApplication.holeLayerAgeBox();
        // Only ages whose displayStatus is 1 enter this query; the status condition is chained
        // onto the same builder below.
        final QueryBuilder<HoleLayerAge> query = box.query().equal(HoleLayerAge_.displayStatus, 1L);
        // find() runs when this method is called, because its result is passed to Flowable.just,
        // not when the stream is subscribed. A read or parse error during seeding becomes an empty
        // list, so the age pair is always emitted. Example: codes A, A, B give the options A/A and
        // B/B under R.id.age.
        return Flowable.just(
                query.equal(HoleLayerAge_.status, 0L)
                    .or().isNull(HoleLayerAge_.status)
                    .order(HoleLayerAge_.mapid)
                    .build().find()
            )
            //默认没有的时候加载一下默认的
            .flatMap(ages -> loadAgesIfEmpty(box, ages))
            .onErrorReturnItem(new ArrayList<>())
            .defaultIfEmpty(new ArrayList<>())
            .map(ageNames -> distinctAgeOptions(ageNames))
            .map(ageOptions -> toAgeOption(ageOptions));
    }

    /**
     * 岩土成因 所有数据获取
     */
    public Flowable<Pair<Integer, List<KeyValue>>> queryCauseOptions() {
        Box<HoleLayerCause> box = MyApplication.holeLayerCauseBox();
        final QueryBuilder<HoleLayerCause> query = box.query();
        // This follows the same pattern as the age source, but without a displayStatus filter. The
        // table is seeded from layer_cause.json, and the result is keyed by R.id.cause. Here too
        // the query runs at call time, not at subscription.
        return Flowable.just(
                query.equal(HoleLayerCause_.status, 0L)
                    .or().isNull(HoleLayerCause_.status)
                    .order(HoleLayerCause_.mapid)
                    .build().find()
            )
            //默认没有的时候加载一下默认的
            .flatMap(ages -> loadCausesIfEmpty(box, ages))
            .onErrorReturnItem(new ArrayList<>())
            .defaultIfEmpty(new ArrayList<>())
            .map(ageNames -> distinctCauseOptions(ageNames))
            .map(ageOptions -> toCauseOption(ageOptions));
    }

    /**
     * 岩土名称 和 岩土类型 所有数据获取
     */
    Flowable<Pair<Integer, List<KeyValue>>> querySoilOptions() {
        final Box<HoleLayerSoil> box = MyApplication.holeLayerSoilBox();
        final QueryBuilder<HoleLayerSoil> query = box.query();
        // querySoils yields one list of soils, either read from the table or re-queried after
        // seeding from layer_soil.json. soilOptionsStream then splits that list into two pairs,
        // names and types, so this stream emits two items.
        return querySoils(
            box, /*数据查询的box*/
            query.equal(HoleLayerSoil_.status, 0L)
                .or().isNull(HoleLayerSoil_.status)
                .order(HoleLayerSoil_.mapid)
                .build(),/*数据查询query*/
            "layer_soil.json"
        ).flatMap(ProjectStandardOptionModel::soilOptionsStream);
    }

    /**
     * 快速录入的选项直接用查询默认的数据 获取所有选项
     */
    private Flowable<Pair<Integer, List<KeyValue>>> queryQuickOptions() {
        final Box<DictionaryMapping> box = MyApplication.dictionaryMappingBox();
        // The row count covers every DictionaryMapping row and is taken at call time. A count of
        // zero triggers seeding. The resulting value then fans out into eleven field keys, and
        // each key runs its own query, so this stream emits eleven pairs.
        return Flowable.just(
                box.query().build().count()
            ).flatMap(id -> loadDictionaryIfDefault(box, id))
            .flatMap(id -> defaultFieldKeys(id))
            .flatMap(ProjectStandardOptionModel::queryDictionaryOptions);
    }

    /**
     * 项目专属的字段列表
     */
    private Flowable<List<String>> buildFieldNameList(ProjectLayerStandard standard) {
        // The detail queries run inside flatMap, so they happen at subscription and not when this
        // method is called.
        return Flowable.just(standard).flatMap(std -> {
            ToMany<LayerStandardDetail> details = std.details;
            // Null or empty details fall back to every name in HoleLayerUtil.fieldNames.
            if (details != null && !details.isEmpty()) {
                // Entries are added in the order of the statements below. Code, depth top, depth,
                // thickness, rock quality and rock rate are always added; every other field is
                // added only when some detail of this standard has a value for it.
                List<String> list = new ArrayList<>();
                list.add(HoleLayerUtil.HoleLayerField.CODE.getValue());
                // Details are queried again by standardId with a case-sensitive match instead of
                // being read from the relation. Each property count below checks whether that
                // column holds any value among those rows.
                Query<LayerStandardDetail> q = MyApplication.layerStandardDetailBox()
                    .query().equal(LayerStandardDetail_.standardId, std.getStandardId(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE).build();
                // Example: if the details carry only age and soilName values, the list becomes
                // code, age, depth top, depth, thickness, soilName, rock quality, rock rate.
                if (q.property(LayerStandardDetail_.age).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.AGE.getValue());
                }
                if (q.property(LayerStandardDetail_.cause).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.CAUSE.getValue());
                }
                list.add(HoleLayerUtil.HoleLayerField.LAYER_DEPTHTOP.getValue());
                list.add(HoleLayerUtil.HoleLayerField.LAYER_DEPTH.getValue());
                list.add(HoleLayerUtil.HoleLayerField.LAYER_THICK.getValue());
                if (q.property(LayerStandardDetail_.soilType).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.SOIL_TYPE.getValue());
                }
                if (q.property(LayerStandardDetail_.soilName).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.SOIL_NAME.getValue());
                }
                if (q.property(LayerStandardDetail_.imageName).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.IMAGE_NAME.getValue());
                }
                if (q.property(LayerStandardDetail_.weathering).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.WEATHERING.getValue());
                }
                if (q.property(LayerStandardDetail_.plasticity).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.PLASTICITY.getValue());
                }
                if (q.property(LayerStandardDetail_.color).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.COLOR.getValue());
                }
                if (q.property(LayerStandardDetail_.hardDegree).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.HARD_DEGREE.getValue());
                }
                if (q.property(LayerStandardDetail_.density).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.DENSITY.getValue());
                }
                if (q.property(LayerStandardDetail_.humidity).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.HUMIDITY.getValue());
                }
                if (q.property(LayerStandardDetail_.roundness).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.ROUNDNESS.getValue());
                }
                if (q.property(LayerStandardDetail_.uniformity).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.UNIFORMITY.getValue());
                }
                if (q.property(LayerStandardDetail_.inclusion).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.INCLUSION.getValue());
                }
                if (q.property(LayerStandardDetail_.layerDesc).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.LAYER_DESC.getValue());
                }
                // Rock quality and rock rate are added without a check, between layerDesc and
                // mineralComposition.
                list.add(HoleLayerUtil.HoleLayerField.ROCK_QUALITY.getValue());
                list.add(HoleLayerUtil.HoleLayerField.ROCK_RATE.getValue());
                if (q.property(LayerStandardDetail_.mineralComposition).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.MINERAL_COMPOSITION.getValue());
                }
                if (q.property(LayerStandardDetail_.structure).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.STRUCTURE.getValue());
                }
                if (q.property(LayerStandardDetail_.odor).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.ODOR.getValue());
                }
                if (q.property(LayerStandardDetail_.description).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.DESCRIPTION.getValue());
                }
                if (q.property(LayerStandardDetail_.completeness).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.COMPLETENESS.getValue());
                }

                if (q.property(LayerStandardDetail_.rupture).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.RUPTURE.getValue());
                }

                if (q.property(LayerStandardDetail_.jointDevelopment).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.JOINT_DEVELOPMENT.getValue());
                }
                if (q.property(LayerStandardDetail_.otherFeatures).count() > 0) {
                    list.add(HoleLayerUtil.HoleLayerField.OTHER_FEATURES.getValue());
                }
                // Only a single list is emitted, so the zip in loadStandardDetail gets exactly one
                // item from this source.
                return Flowable.just(list);
            } else {
                //没有数据就是 默认的所有字段
                return Flowable.just(Arrays.asList(HoleLayerUtil.fieldNames));
            }
        });
    }

    /**
     * 构建 图例选项 数据项 每个图层的数据
     */
    private Flowable<Map<Integer, List<KeyValue>>> buildOptionMap(ProjectLayerStandard standard) {
        // The option map is built on subscription, from the same standard object that the other
        // zip sources use.
        return Flowable.just(standard)
            .map(std -> collectQuickOptions(std));
    }

    /**
     * 组合产生外套的数据来源
     */
    private Flowable loadStandardDetail(ProjectLayerStandard standard) {
        // All three sources emit exactly one item, so the zip produces exactly one combined map;
        // an error in either builder fails the whole stream.
        return Flowable.zip(
            Flowable.just(standard),
            buildFieldNameList(standard),
            buildOptionMap(standard),
            (s, n, o) -> combineStandardData(s, n, o)
        );
    }

    /**
     * 获取岩土的选项缓存集合
     */
    private Flowable<List<HoleLayerSoil>> querySoils(final Box<HoleLayerSoil> box,
        final Query<HoleLayerSoil> query,
        final String assetName) {
        // find() runs at call time. Any error, including one raised while seeding, is turned into
        // an empty stream, which defaultIfEmpty then turns into an empty list, so
        // soilOptionsStream still emits two empty option lists.
        return Flowable.just(query.find())
            .flatMap(soils -> loadSoilsIfEmpty(assetName, box, query, soils))
            .onErrorResumeNext(Flowable.empty())
            .defaultIfEmpty(new ArrayList<>());
    }

    /**
     * 查询获取项目定义的标准
     */
    private Flowable<ProjectLayerStandard> queryProjectStandard(final String pid, String aLong) {
        // Only a standard with status 1 for this exact projectId (case-sensitive) is accepted.
        QueryBuilder<ProjectLayerStandard> builder = MyApplication.projectLayerStandardBox()
            .query().equal(ProjectLayerStandard_.projectId, pid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .equal(ProjectLayerStandard_.status, 1L);
        // findFirst returns null when nothing matches; when several standards match, only the
        // first is used.
        final ProjectLayerStandard standard = builder.build().findFirst();
        // A missing standard becomes an empty stream, not an error, so the downstream zips emit
        // nothing.
        if (standard == null) {
            return Flowable.empty();
        }
        return Flowable.just(standard);
    }

    /**
     * Parses the age asset as a JSON array of entities; malformed JSON throws, and
     * onErrorReturnItem in queryDefaultOptions turns that into an empty list.
     */
    private List<HoleLayerAge> parseHoleLayerAges(String json) throws Exception {
        return new Gson().fromJson(json, new TypeToken<List<HoleLayerAge>>() {
        }.getType());
    }

    /**
     * Every existing row is cleared before the parsed list is written, including rows the display
     * and status filters would have excluded.
     */
    private static void replaceAllAges(Box box, List ages) throws Exception {
        box.removeAll();
        box.put(ages);
    }

    /**
     * Used only when the filtered query found nothing. The parsed list is emitted as it stands
     * after saving, so it is neither filtered by displayStatus or status nor ordered by mapid.
     */
    private Flowable<List<HoleLayerAge>> loadAgesIfEmpty(Box box, List<HoleLayerAge> ages) throws Exception {
        if (ages.isEmpty()) {
            return Flowable.just(
                AssetUtils.readAssetText(getContext(), "layer_age.json")
            ).map(json -> parseHoleLayerAges(json)).doOnNext(datas -> replaceAllAges(box, datas));
        }
        return Flowable.just(ages);
    }

    private static Pair<Integer, List<KeyValue>> toAgeOption(List<KeyValue> ageOptions) throws Exception {
        // The R.id.age key is what the form side uses to find the age option list in the merged
        // map.
        return new Pair<>(R.id.age, ageOptions);
    }

    /**
     * Key and value are both the code. Duplicates are found with List.contains, so KeyValue
     * equality decides what counts as a duplicate, and the first occurrence keeps its position.
     */
    private static List<KeyValue> distinctAgeOptions(List<HoleLayerAge> ages) throws Exception {
        List<KeyValue> stringList = new ArrayList<>();
        for (int n = 0, size = ages.size(); n < size; n++) {
            HoleLayerAge age = ages.get(n);
            final KeyValue keyValue = new KeyValue(
                age.getCode(),
                age.getCode()
            );
            if (!stringList.contains(keyValue)) {
                stringList.add(keyValue);
            }
        }
        return stringList;
    }

    /**
     * Parses the cause asset; a failure is absorbed by onErrorReturnItem in queryCauseOptions.
     */
    private List<HoleLayerCause> parseHoleLayerCauses(String json) throws Exception {
        return new Gson().fromJson(json, new TypeToken<List<HoleLayerCause>>() {
        }.getType());
    }

    /**
     * Clears the cause table before writing the parsed list, so the table ends up holding exactly
     * the asset's rows.
     */
    private static void replaceAllCauses(Box box, List causes) throws Exception {
        box.removeAll();
        box.put(causes);
    }

    private static Pair<Integer, List<KeyValue>> toCauseOption(List<KeyValue> causeOptions) throws Exception {
        return new Pair<>(R.id.cause, causeOptions);
    }

    /**
     * Same rule as loadAgesIfEmpty: only an empty query result triggers seeding from
     * layer_cause.json, and the parsed list is emitted unfiltered.
     */
    private Flowable<List<HoleLayerCause>> loadCausesIfEmpty(Box box, List<HoleLayerCause> causes) throws Exception {
        if (causes.isEmpty()) {
            return Flowable.just(
                AssetUtils.readAssetText(getContext(), "layer_cause.json")
            ).map(json -> parseHoleLayerCauses(json)).doOnNext(datas -> replaceAllCauses(box, datas));
        }
        return Flowable.just(causes);
    }

    /**
     * Removes duplicate cause codes the same way as for ages, keeping first occurrences in mapid
     * order.
     */
    private static List<KeyValue> distinctCauseOptions(List<HoleLayerCause> causes) throws Exception {
        List<KeyValue> stringList = new ArrayList<>();
        for (int n = 0, size = causes.size(); n < size; n++) {
            HoleLayerCause cause = causes.get(n);
            final KeyValue keyValue = new KeyValue(
                cause.getCode(),
                cause.getCode()
            );
            if (!stringList.contains(keyValue)) {
                stringList.add(keyValue);
            }
        }
        return stringList;
    }

    /**
     * Selects rows of one dictionary type (case-sensitive) whose status is 0 or null, ordered by
     * cid. The type string itself is later mapped to a view id.
     */
    private static Flowable<Pair<Integer, List<KeyValue>>> queryDictionaryOptions(String type) throws Exception {
        final Query<DictionaryMapping> query = MyApplication.dictionaryMappingBox()
            .query().equal(DictionaryMapping_.status, 0L)
            .or().isNull(DictionaryMapping_.status)
            .and().equal(DictionaryMapping_.type, type, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .order(DictionaryMapping_.cid)
            .build();
        // find() runs when flatMap calls this method, which is after any seeding has emitted its
        // count, so freshly written rows are visible. The zip pairs the single type with its
        // single deduplicated list.
        return Flowable.just(type)
            .zipWith(
                Flowable.just(query.find())
                    .map(ProjectStandardOptionModel::distinctDictionaryOptions),
                (field, items) -> buildFieldOptions(field, items)
            );
    }

    /**
     * Parses dict_default.json into entities; an error here propagates to the quick-option stream,
     * since that stream has no error handler.
     */
    private List<DictionaryMapping> parseDictionaryMappings(String json) throws Exception {
        return new Gson().fromJson(json, new TypeToken<List<DictionaryMapping>>() {
        }.getType());
    }

    /**
     * Runs inside the transaction started by saveDictionariesAsync, so the removal and the write
     * commit together.
     */
    private static void replaceAllDictionaries(Box box, List mappings) {
        box.removeAll();
        box.put(mappings);
    }

    /**
     * Completion callback of the async transaction. On success it emits the table's new row count
     * once and completes.
     */
    private static void notifyDictionarySaved(FlowableEmitter<Long> emitter,
        Box box,
        Void data,
        Throwable err) {
        if (err != null) {
            emitter.onError(err);
        }
        emitter.onNext(box.query().build().count());
        emitter.onComplete();
    }

    /**
     * runInTxAsync runs the replacement on ObjectBox's background thread and invokes the callback
     * after the transaction ends, so the count is emitted from that thread.
     */
    private static void saveDictionariesAsync(Box box,
        List mappings,
        FlowableEmitter<Long> emitter) throws Exception {
        MyApplication.boxStore()
            .runInTxAsync(
                () -> replaceAllDictionaries(box, mappings),
                (data, err) -> notifyDictionarySaved(emitter, box, data, err)
            );
    }

    /**
     * Flowable.create bridges the callback-based transaction into the stream. The ERROR strategy
     * is harmless here because only one value is emitted.
     */
    private static Flowable<Long> saveDictionaries(Box box, List<DictionaryMapping> mappings) throws Exception {
        return Flowable.create(
            emitter -> saveDictionariesAsync(box, mappings, emitter),
            BackpressureStrategy.ERROR
        );
    }

    /**
     * The incoming id is the row count from queryQuickOptions. Zero means the dictionary is empty
     * and must be seeded, after which the new count flows on; any other count passes straight
     * through.
     */
    private Flowable<Long> loadDictionaryIfDefault(Box box, Long id) throws Exception {
        if (id == 0L) {
            return Flowable.just(
                AssetUtils.readAssetText(getContext(), "dict_default.json")
            ).map(json -> parseDictionaryMappings(json)).flatMap(mappings -> saveDictionaries(box, mappings));
        }
        return Flowable.just(id);
    }

    /**
     * Emits the eleven dictionary type keys in this order, and each one has a matching case in
     * buildFieldOptions.
     */
    private static Flowable<String> defaultFieldKeys(Long id) throws Exception {
        return Flowable.fromArray(new String[] {
                "weathering",
                "plasticity",
                "color",
                "hard_degree",
                "density",
                "humidity",
                "roundness",
                "uniformity",
                "inclusion",
                "odor",
                "joint_development",
            }
        );
    }

    /**
     * Deduplicates codes in cid order, with key and value both set to the code, using KeyValue
     * equality through contains.
     */
    private static List<KeyValue> distinctDictionaryOptions(List<DictionaryMapping> mappings) throws Exception {
        List<KeyValue> stringList = new ArrayList<>();
        for (int n = 0, size = mappings.size(); n < size; n++) {
            DictionaryMapping mapping = mappings.get(n);
            final KeyValue keyValue = new KeyValue(
                mapping.getCode(),
                mapping.getCode()
            );
            if (!stringList.contains(keyValue)) {
                stringList.add(keyValue);
            }
        }
        return stringList;
    }

    /**
     * Maps a dictionary type to the view id of its form field. An unknown type yields the pair
     * (-1, null), but all eleven keys from defaultFieldKeys match a case.
     */
    private static Pair<Integer, List<KeyValue>> buildFieldOptions(String field, List<KeyValue> options) throws Exception {
        switch (field) {
            case "weathering":
                return new Pair<>(R.id.weathering, options);
            case "plasticity":
                return new Pair<>(R.id.plasticity, options);
            case "color":
                return new Pair<>(R.id.color, options);
            case "hard_degree":
                return new Pair<>(R.id.hardDegree, options);
            case "density":
                return new Pair<>(R.id.density, options);
            case "humidity":
                return new Pair<>(R.id.humidity, options);
            case "roundness":
                return new Pair<>(R.id.roundness, options);
            case "uniformity":
                return new Pair<>(R.id.uniformity, options);
            case "inclusion":
                return new Pair<>(R.id.inclusion, options);
            case "odor":
                return new Pair<>(R.id.odor, options);
            case "joint_development":
                return new Pair<>(R.id.jointDevelopment, options);
        }
        // 未命中则返回 无效 数据单元
        return new Pair<>(-1, null);
    }

    /**
     * 向选项集合中添加不重复的选项
     */
    private void addOption(HashMap<Integer, List<KeyValue>> optionMap, int id, String value) {
        // Null or empty values are ignored, so blank strings never become options, and a field
        // with no values gets no key at all.
        if (!TextUtils.isEmpty(value)) {
            List<KeyValue> itemList = optionMap.get(id);
            final KeyValue keyValue = new KeyValue(value, value);
            // The first value for a view id creates the list and registers it in the map; later
            // values are appended only if they are not already present.
            if (itemList == null) {
                itemList = new ArrayList<>();
                if (!itemList.contains(keyValue)) {
                    itemList.add(keyValue);
                }
                optionMap.put(id, itemList);
            } else {
                if (!itemList.contains(keyValue)) {
                    itemList.add(keyValue);
                }
            }
        }
    }

    /**
     * 获取项目定义的标准中所有的标准定义集合
     */
    private Map collectQuickOptions(ProjectLayerStandard standard) throws Exception {
        /*把所有的less数据所有的key 按照最细化的拆分并存储 这样每个配置 就有对应的选项列表来填充数据*/
        HashMap<Integer, List<KeyValue>> optionMap = new HashMap<>();
        // Each detail feeds up to seventeen view ids. Example: two details with colors red and
        // red, and empty odors, give color → [red] and no odor key. Iterates the details relation
        // directly.
        for (LayerStandardDetail detail : standard.details) {
            addOption(optionMap, R.id.code, detail.getCode()); // 地层编号
            addOption(optionMap, R.id.age, detail.getAge()); // 地层年代
            addOption(optionMap, R.id.cause, detail.getCause()); // 岩土成因
            addOption(optionMap, R.id.soilName, detail.getSoilName()); // 岩土名称
            addOption(optionMap, R.id.soilType, detail.getSoilType()); // 岩土类型
            addOption(optionMap, R.id.weathering, detail.getWeathering()); // 风化程度
            addOption(optionMap, R.id.plasticity, detail.getPlasticity()); // 塑性
            addOption(optionMap, R.id.color, detail.getColor()); // 颜色
            addOption(optionMap, R.id.layerDesc, detail.getLayerDesc()); // 描述
            addOption(optionMap, R.id.hardDegree, detail.getHardDegree()); // 坚硬度
            addOption(optionMap, R.id.density, detail.getDensity()); // 密实度
            addOption(optionMap, R.id.humidity, detail.getHumidity()); // 湿润度
            addOption(optionMap, R.id.roundness, detail.getRoundness()); // 圆度
            addOption(optionMap, R.id.uniformity, detail.getUniformity()); // 颗粒的均匀度
            addOption(optionMap, R.id.inclusion, detail.getInclusion()); // 混入物
            addOption(optionMap, R.id.odor, detail.getOdor()); // 气味
            addOption(optionMap, R.id.jointDevelopment, detail.getJointDevelopment()); // 节理发育
        }
        return optionMap;
    }

    /**
     * @param standard 项目专属标准 项目标准定义
     * @param nameList 项目专属标准 字段列表
     * @param options 每个字段的统计 条目列表 用于外层套用
     */
    private static Map combineStandardData(ProjectLayerStandard standard,
        List nameList,
        Map options) throws Exception {
        // A new mutable HashMap is made per call, which lets fetchLayerStatistics add the
        // default-options entry afterwards.
        Map<String, Object> result = new HashMap<>();
        result.put(PROJECT_STANDARD_KEY, standard);
        result.put(NAME_FIELD_LIST_KEY, nameList);
        result.put(OPTION_LIST_QUICK_KEY, options);
        return result;
    }

    /**
     * 获取岩土的选项缓存集合 本地文件中
     */
    private Flowable loadSoilsIfEmpty(final String filename,
        final Box box,
        final Query query,
        final List soils) throws Exception {
        // With no matching rows, the asset file is parsed and passed to replaceAllSoils. The
        // parsed list itself is not emitted; the stream continues from observeQuery on the same
        // query, so what reaches soilOptionsStream is that query's first result after the write.
        // The watch ends there: fetchAllLayerCounts collects only once every source completes.
        if (soils.isEmpty()) {
            return Flowable.just(
                AssetUtils.readAssetText(getContext(), filename)
            ).map(json -> parseHoleLayerSoils(json)).doOnNext(datas -> replaceAllSoils(box, datas))
                .flatMap(data -> observeQuery(query, data));
        }
        // Non-empty results pass through unchanged, already filtered by status and ordered by
        // mapid.
        return Flowable.just(soils);
    }

    /**
     * 提取 标准数据中 所有的选项 每种分别是 岩土类型 和 岩土名称
     */
    private static Flowable<Pair<Integer, List<KeyValue>>> soilOptionsStream(final List<HoleLayerSoil> soils) throws Exception {
        // Emits the name pair and the type pair, then completes; ERROR backpressure suffices for
        // two items.
        return Flowable.create(emitter -> emitSoilOptions(soils, emitter), BackpressureStrategy.ERROR);
    }

    /**
     * 观察查询结果的变化
     */
    private static Flowable observeQuery(final Query query, final List datas) throws Exception {
        // RxQuery.observable delivers the query's current results when subscribed. take(1) keeps
        // only that first delivery and converts it to a Flowable of one list.
        return RxQuery.observable(query)
            .take(1)
            .toFlowable(BackpressureStrategy.ERROR);
    }

    /**
     * Parses layer_soil.json into a raw list of HoleLayerSoil entities; failures are swallowed by
     * onErrorResumeNext in querySoils.
     */
    private List parseHoleLayerSoils(final String json) throws Exception {
        return new Gson().fromJson(json, new TypeToken<List<HoleLayerSoil>>() {
        }.getType());
    }

    /**
     * Clears the soil table before writing the parsed rows, so the re-run query in observeQuery
     * sees only asset data.
     */
    private static void replaceAllSoils(final Box box, final List soils) throws Exception {
        box.removeAll();
        box.put(soils);
    }

    /**
     * 解析所有的土层的历史选项数据
     */
    private static void emitSoilOptions(final List soils,
        final FlowableEmitter<Pair<Integer, List<KeyValue>>> emitter) throws Exception {
        // Names and types are deduplicated independently. Example: soils (clay, cohesive) and
        // (silt, cohesive) give names [clay, silt] and types [cohesive].
        List<KeyValue> names = new ArrayList<>();
        List<KeyValue> types = new ArrayList<>();
        for (int n = 0, size = soils.size(); n < size; n++) {
            // The list is raw, so every element must be a HoleLayerSoil or this cast throws.
            HoleLayerSoil soil = (HoleLayerSoil) soils.get(n);
            final KeyValue nameKeyValue = new KeyValue(soil.getName(), soil.getName());
            final KeyValue typeKeyValue = new KeyValue(soil.getSoilTypeName(), soil.getSoilTypeName());
            if (!names.contains(nameKeyValue)) {
                names.add(nameKeyValue);
            }
            if (!types.contains(typeKeyValue)) {
                types.add(typeKeyValue);
            }
        }
        // Both pairs are always emitted, even when empty, so the merged map always holds soilName
        // and soilType keys.
        emitter.onNext(new Pair<>(R.id.soilName, names));
        emitter.onNext(new Pair<>(R.id.soilType, types));
        // 完成
        emitter.onComplete();
    }
}
