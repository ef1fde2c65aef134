/*
 * Builds a JSON tree response where each data row is placed under nodes taken from one or more
 * hierarchies, one hierarchy per measurer, nested in the order the measurers are given. For each
 * hierarchy, HierarchyDescriptor loads a separate view into two maps, descriptor to id and id to
 * item. The row serializer then collects, for each row, the hierarchy descriptor found in each
 * configured data column. The outer DataAggregator uses these to build a tree of nodes keyed by
 * composed ids, attaches the row's indicators to the deepest node, and later rolls indicator
 * values up from children to parents. composeNode finally walks that tree from the root into
 * nested JSON objects.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.ui.views.IDataAggregator;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;
import ru.fentetec.platform.web.ui.views.ViewDataLoader;

public class JSONTable1DMHMIResponseComposer extends BaseJSON1DMIResponseComposer {
    private static final String UNEXPECTED_BEHAVIOR_ERROR_TEXT = "Неожиданное поведение: %s";
    private static final String ITEM_NOT_FOUND_ERROR_TEXT = "Не найден элемент %s";

    /**
     * NAME_FIELD_NAME is returned as the measurer column title and NAME_FIELD_MAPPING is the JSON
     * key for each node's name; CHILDREN_FIELD_NAME and LEAF_FIELD_NAME are the other keys
     * composeNode writes on every node object.
     */
    private static final String NAME_FIELD_NAME = "Наименование";
    private static final String NAME_FIELD_MAPPING = "name";
    private static final String CHILDREN_FIELD_NAME = "children";
    private static final String LEAF_FIELD_NAME = "leaf";

    //Описатель иерархии
    private static class HierarchyDescriptor {
        /**
         * Message templates for this descriptor; bad-data messages are prefixed with the
         * hierarchy's index through throwBadDataForHierachyException, so the user can tell which
         * measurer's hierarchy failed.
         */
        private static final String BAD_DATA_FOR_HIERARCHY_ERROR_TEXT = "Некорректные данные для иерархии %d: %s";
        private static final String PARENT_NOT_FOUND_ERROR_TEXT = "Не найден родитель для \"%s\" (id = %s)";
        private static final String CYCLE_DETECTED_ERROR_TEXT = "Обнаружен цикл";
        private static final String PARSE_HIERARCHY_DESCRIPTION_ERROR_TEXT = "Ошибка разбора описания иерархии %d";
        private static final String DESCRIPTOR_IN_DATA_ALIAS_PARAMETER_NAME = "Описатель объекта иерархии в данных";
        private static final String CLASS_ID_PARAMETER_NAME = "ТБП";
        private static final String VIEW_SHORT_NAME_PARAMETER_NAME = "Представление";
        private static final String DESCRIPTOR_ALIAS_PARAMETER_NAME = "Описатель объекта иерархии";
        private static final String SELF_ID_ALIAS_PARAMETER_NAME = "Собственный идентификатор";
        private static final String PARENT_ID_ALIAS_PARAMETER_NAME = "Идентификатор родителя";
        private static final String NAME_ALIAS_PARAMETER_NAME = "Наименование";
        private static final String HIERARCHY_FOR_NAME = "иерархии";

        //Элемент иерархии
        public static class HierarchyItem {
            /**
             * An empty parentID marks a top-level item: addData stops climbing when it reaches an
             * empty parent id.
             */
            private String id;
            private String parentID;
            private String name;

            public HierarchyItem(String id, String parentID, String name) {
                // The arguments must be non-null, because new String(null) throws a
                // NullPointerException; the row serializer below starts every field as an empty
                // string, which keeps this true.
                this.id = new String(id);
                this.parentID = new String(parentID);
                this.name = new String(name);
            }

            public String getID() {
                return id;
            }

            public String getParentID() {
                return parentID;
            }

            public String getName() {
                return name;
            }
        }

        //Агрегатор данных
        private static class DataAggregator implements IDataAggregator {
            /**
             * This aggregator is separate from the outer DataAggregator of the composer: it
             * receives the rows of the hierarchy's own view and turns them into the two lookup
             * maps.
             */
            private static final String EMPTY_DESCRIPTOR_ERROR_TEXT = "Пустой описатель";
            private static final String DESCRIPTOR_ALREADY_USED_ERROR_TEXT = "Повторное использование описателя %s";

            private static final String EMPTY_SELF_ID_ERROR_TEXT = "Пустой идентификатор";
            private static final String SELF_ID_ALREADY_USED_ERROR_TEXT = "Повторное использование идентификатора %s";

            /**
             * Column names matched case-insensitively against the column names passed to
             * serialize.
             */
            private String descriptorColumn;
            private String selfIDColumn;
            private String parentIDColumn;
            private String nameColumn;

            //Иерархия: описатель -> идентификатор
            private Map<String, String> hierarchyIDsByDescriptor;
            //Иерархия: идентификатор -> элемент иерархии
            private Map<String, HierarchyItem> hierarchy;

            //Класс сериализатора записей
            private final class RowItemsSerializer implements IRowItemsSerializer {
                /**
                 * Every field starts as an empty string, so a column the view never supplies
                 * leaves an empty value instead of null; addSerializedData rejects an empty
                 * descriptor or self id, but accepts an empty parent id or name.
                 */
                private String descriptor;
                private String selfID;
                private String parentID;
                private String name;

                public RowItemsSerializer() {
                    descriptor = new String();
                    selfID = new String();
                    parentID = new String();
                    name = new String();
                }

                //Сериализовать значение
                public void serialize(String columnName, String value) {
                    // The checks run as an else-if chain, so if two configured column names match
                    // the same column, only the first matching field in this order gets the value.
                    if (getDescriptorColumn().equalsIgnoreCase(columnName)) {
                        descriptor = Utilities.copyStringNULLSafety(value);

                    } else if (getSelfIDColumn().equalsIgnoreCase(columnName)) {
                        selfID = Utilities.copyStringNULLSafety(value);

                    } else if (getParentIDColumn().equalsIgnoreCase(columnName)) {
                        parentID = Utilities.copyStringNULLSafety(value);

                    } else if (getNameColumn().equalsIgnoreCase(columnName)) {
                        name = Utilities.copyStringNULLSafety(value);
                    }
                }

                //Вернуть описатель
                public String getDescriptor() {
                    return descriptor;
                }

                //Вернуть собственный идентификатор
                public String getSelfID() {
                    return selfID;
                }

                //Вернуть идентификатор родителя
                public String getParentID() {
                    return parentID;
                }

                //Вернуть имя
                public String getName() {
                    return name;
                }
            }

            //Конструктор
            public DataAggregator(String descriptorColumn, String selfIDColumn, String parentIDColumn, String nameColumn) {
                // Both maps start empty and are filled one row at a time by addSerializedData
                // while the view is loaded.
                this.descriptorColumn = descriptorColumn;
                this.selfIDColumn = selfIDColumn;
                this.parentIDColumn = parentIDColumn;
                this.nameColumn = nameColumn;
                hierarchyIDsByDescriptor = new HashMap<String, String>();
                hierarchy = new HashMap<String, HierarchyItem>();
            }

            //Создать сериализатор записи
            public IRowItemsSerializer createRowItemsSerializer() {
                return new DataAggregator.RowItemsSerializer();
            }

            //Добавить сериализованные данные
            public void addSerializedData(IRowItemsSerializer serializer) throws UIException {
                // The cast only works for serializers made by createRowItemsSerializer of this
                // class; any other IRowItemsSerializer would throw ClassCastException.
                RowItemsSerializer rowItemsSerializer = (RowItemsSerializer) serializer;

                    // All checks run before either map is changed, so a rejected row leaves both
                    // maps as they were; a descriptor or self id already seen in an earlier row
                    // aborts the load instead of replacing the earlier item.
                    String descriptor = rowItemsSerializer.getDescriptor();
                    if (descriptor.isEmpty()) {
                        throw new UIException(EMPTY_DESCRIPTOR_ERROR_TEXT);
                    }
                    if (hierarchyIDsByDescriptor.containsKey(descriptor)) {
                        throw new UIException(String.format(DESCRIPTOR_ALREADY_USED_ERROR_TEXT, descriptor));
                    }

                    String selfID = rowItemsSerializer.getSelfID();
                    if (selfID.isEmpty()) {
                        throw new UIException(EMPTY_SELF_ID_ERROR_TEXT);
                    }
                    if (hierarchy.containsKey(selfID)) {
                        throw new UIException(String.format(SELF_ID_ALREADY_USED_ERROR_TEXT, selfID));
                    }

                    // Both maps are updated together, so every id stored under a descriptor also
                    // has an item; getItemByDescriptor relies on this and reports a miss in the
                    // second map as unexpected behaviour.
                    hierarchyIDsByDescriptor.put(descriptor, selfID);
                    hierarchy.put(selfID,
                                  new HierarchyItem(
                                          selfID,
                                          rowItemsSerializer.getParentID(),
                                          rowItemsSerializer.getName()
                                          )
                                  );
            }

            //Вернуть имя колонки описателя объекта иерархии
            private String getDescriptorColumn() {
                return descriptorColumn;
            }

            //Вернуть имя колонки собственного идентификатора
            private String getSelfIDColumn() {
                return selfIDColumn;
            }

            //Вернуть имя колонки идентификатора родителя
            private String getParentIDColumn() {
                return parentIDColumn;
            }

            //Вернуть имя колонки наименования
            private String getNameColumn() {
                return nameColumn;
            }

            //Вернуть иерархию идетификаторов по описателям
            public Map<String, String> getHierarchyIDsByDescriptor() {
                return hierarchyIDsByDescriptor;
            }

            //Вернуть иерархию
            public Map<String, HierarchyItem> getHierarchy() {
                return hierarchy;
            }
        }

        private static final Logger LOG = Logger.getLogger(HierarchyDescriptor.class);

        //Номер иерархии
        private int hierarchyDescriptorIndex;
        //Колонка описателя объекта иерархии в данных
        private String descriptorInDataColumn;
        //Иерачия: описатель -> идентификатор
        private Map<String, String> hierarchyIDsByDescriptor;
        //Иерархия: идентификатор -> элемент иерархии
        private Map<String, HierarchyItem> hierarchy;

        //Конструктор
        private HierarchyDescriptor(
                int hierarchyDescriptorIndex,
                String descriptorInDataColumn,
                Map<String, String> hierarchyIDsByDescriptor,
                Map<String, HierarchyItem> hierarchy
                                    ) {
            // The maps are kept as the aggregator built them, not copied; hierarchyDescriptorIndex
            // is used only to number error messages.
            this.hierarchyDescriptorIndex = hierarchyDescriptorIndex;
            this.descriptorInDataColumn = new String(descriptorInDataColumn);
            this.hierarchyIDsByDescriptor = hierarchyIDsByDescriptor;
            this.hierarchy = hierarchy;
        }

        //Вернуть колонку описателя объекта иерархии в данных
        public String getDescriptorInDataColumn() {
            return descriptorInDataColumn;
        }

        //Вернуть элемент иерархии по описателю
        public HierarchyItem getItemByDescriptor(String descriptor) throws UIException {
            // throwBadDataForHierachyException always throws, so control never reaches the lookup
            // below with a descriptor that is missing from the map.
            if (!hierarchyIDsByDescriptor.containsKey(descriptor)) {
                throwBadDataForHierachyException(String.format(ITEM_NOT_FOUND_ERROR_TEXT, descriptor));
            }
            String id = hierarchyIDsByDescriptor.get(descriptor);

            if (!hierarchy.containsKey(id)) {
                throwBadDataForHierachyException(composeUnexpectedBehaviorErrorText(String.format(ITEM_NOT_FOUND_ERROR_TEXT, id)));
            }

            return hierarchy.get(id);
        }

        //Вернуть родительский элемент иерархии
        public HierarchyItem getParentItem(HierarchyItem item) throws UIException {
            // Self ids are never empty, so an empty parent id is never a key and calling this on a
            // top-level item throws; addData only calls it while the parent id is non-empty.
            String parentID = item.getParentID();

            if (!hierarchy.containsKey(parentID)) {
                throwBadDataForHierachyException(String.format(PARENT_NOT_FOUND_ERROR_TEXT, item.getName(), item.getID()));
            }

            return hierarchy.get(parentID);
        }

        //Сгенерировать исключение обнаружения цикла
        public void throwCycleDetectedException() throws UIException {
            // A cycle is reported as bad data of this hierarchy, tagged with its index like the
            // other data errors.
            throwBadDataForHierachyException(CYCLE_DETECTED_ERROR_TEXT);
        }

        //Создать описатель иерархии
        public static HierarchyDescriptor createHierarchyDescriptor(
                MeasurerData hierarchyDescriptorData,
                int hierarchyDescriptorIndex,
                ViewColumnsHolder dataColumns,
                WebAPI webAPI
                                                                   ) throws UIException {
            try {
                // The descriptor column is looked up among the columns of the main data view,
                // while the four columns below are looked up in the hierarchy's own view.
                String descriptorInDataColumn = getColumn(
                                                hierarchyDescriptorData.getDescriptorInDataColumnAlias(),
                                                dataColumns,
                                                DESCRIPTOR_IN_DATA_ALIAS_PARAMETER_NAME,
                                                HIERARCHY_FOR_NAME
                                              );

                //Получим ТБП
                String classID = hierarchyDescriptorData.getClassID();
                checkNotEmpty(classID, CLASS_ID_PARAMETER_NAME, HIERARCHY_FOR_NAME);

                //Получим представление
                String viewShortName = hierarchyDescriptorData.getViewShortName();
                checkNotEmpty(viewShortName, VIEW_SHORT_NAME_PARAMETER_NAME, HIERARCHY_FOR_NAME);

                //Создадим холдер колонок
                ViewColumnsHolder hierarchyColumns = new ViewColumnsHolder();
                // The holder must be initialized with the class and view before the getColumn
                // lookups below can resolve aliases against it.
                hierarchyColumns.initialize(webAPI, classID, viewShortName);

                String descriptorColumn = getColumn(
                                                    hierarchyDescriptorData.getDescriptorColumnAlias(),
                                                    hierarchyColumns,
                                                    DESCRIPTOR_ALIAS_PARAMETER_NAME,
                                                    HIERARCHY_FOR_NAME
                                                   );
                String selfIDColumn = getColumn(
                                                hierarchyDescriptorData.getSelfIDColumnAlias(),
                                                hierarchyColumns,
                                                SELF_ID_ALIAS_PARAMETER_NAME,
                                                HIERARCHY_FOR_NAME,
                                                true
                                               );
                String parentIDColumn = getColumn(
                                                  hierarchyDescriptorData.getParentIDColumnAlias(),
                                                  hierarchyColumns,
                                                  PARENT_ID_ALIAS_PARAMETER_NAME,
                                                  HIERARCHY_FOR_NAME,
                                                  true
                                                 );
                String nameColumn = getColumn(
                                              hierarchyDescriptorData.getNameColumnAlias(),
                                              hierarchyColumns,
                                              NAME_ALIAS_PARAMETER_NAME,
                                              HIERARCHY_FOR_NAME
                                             );

                DataAggregator aggregator = new DataAggregator(
                                                               descriptorColumn,
                                                               selfIDColumn,
                                                               parentIDColumn,
                                                               nameColumn
                                                              );

                // Loading the view pushes every row through the aggregator's serializers, so the
                // maps taken below are complete only after this call returns.
                ViewDataLoader.loadViewData(webAPI, viewShortName, aggregator);

                return new HierarchyDescriptor(
                                               hierarchyDescriptorIndex,
                                               descriptorInDataColumn,
                                               aggregator.getHierarchyIDsByDescriptor(),
                                               aggregator.getHierarchy()
                                              );
            } catch (Exception e) {
                // Any failure, including the UIException thrown by the empty-value checks and
                // duplicate checks, is logged and rethrown with a message that names the
                // hierarchy's index.
                String errorText = String.format(
                                                 PARSE_HIERARCHY_DESCRIPTION_ERROR_TEXT,
                                                 hierarchyDescriptorIndex
                                                );
                LOG.error(errorText, e);
                throw Utilities.createDetalizedUIException(errorText, e);
            }
        }

        //Сгенерировать исключение плохих данных для иерархии
        private void throwBadDataForHierachyException(String description) throws UIException {
            // Always throws; callers use it as the exit for the error branch, which is why their
            // following lines need no return.
            throw new UIException(
                                  String.format(
                                                BAD_DATA_FOR_HIERARCHY_ERROR_TEXT,
                                                hierarchyDescriptorIndex,
                                                description
                                               )
                                 );
        }
    };

    //Генератор дескрипторов для иерархий
    private static class HierarchyDescriptorCreator implements IDescriptorCreator<HierarchyDescriptor, MeasurerData> {
        /**
         * Lets the base class's createDescriptors build one HierarchyDescriptor per measurer,
         * passing each measurer's index along.
         */
        public HierarchyDescriptor createDescriptor(
                MeasurerData hierarchyDescriptorData,
                int hierarchyDescriptorIndex,
                ViewColumnsHolder dataColumns,
                WebAPI webAPI
                                                   ) throws UIException {
            return HierarchyDescriptor.createHierarchyDescriptor(hierarchyDescriptorData, hierarchyDescriptorIndex, dataColumns, webAPI);
        }
    };

    //Список описателей иерархий
    private List<HierarchyDescriptor> hierarchiesDescriptors;

    //Сериализатор записи для 1DMHMI
    private class Data1DMHMIRowItemsSerializer extends Data1DRowItemsSerializer {
        //Список данных по иерархиям
        private List<String> hierarchiesData;

        /**
         * The list gets one empty slot per hierarchy descriptor, so initializeMeasurers must have
         * set hierarchiesDescriptors before any row serializer is created, or
         * createHierarchiesData fails on a null list.
         */
        public Data1DMHMIRowItemsSerializer() {
            super();
            hierarchiesData = createHierarchiesData();
        }

        //Специфичная сериализация данных
        protected void specificSerialize(String columnName, String value) {
            // The base serializer handles the column first, and the same column is then also
            // checked against the hierarchy descriptor columns, so one column can feed both.
            super.specificSerialize(columnName, value);
            serializeHierarchiesData(columnName, value, hierarchiesData);
        }

        //Вернуть список данных по иерархиям
        public List<String> getHierarchiesData() {
            return hierarchiesData;
        }
    }

    //Агрегатор данных
    private class DataAggregator {
        /**
         * The node's result for JSON output, holding its name, its indicator map and its child ids
         * already in display order.
         */
        public class OutData {
            private String name;
            private Map<String, IIndicatorValue> indicators;
            private List<String> children;

            public OutData(String name, Map<String, IIndicatorValue> indicators, List<String> children) {
                this.name = new String(name);
                this.indicators = indicators;
                this.children = children;
            }

            public String getName() {
                return name;
            }

            public Map<String, IIndicatorValue> getIndicators() {
                return indicators;
            }

            public List<String> getChildren() {
                return children;
            }
        }

        private class Data {
            private String name;
            private Map<String, IIndicatorValue> indicators;
            /**
             * A set, because many rows link the same parent to the same child; getData imposes the
             * display order later by sorting.
             */
            private Set<String> children;

            //Класс данных потомка
            private class ChildData implements Comparable<ChildData> {
                private String id;
                private String name;
                private Map<String, IIndicatorValue> indicators;

                public ChildData(String id, String name, Map<String, IIndicatorValue> indicators) {
                    this.id = new String(id);
                    this.name = new String(name);
                    this.indicators = indicators;
                }

                //Сравнение двух значений индикаторов по убыванию (от большего к меньшему) (в случае равенства первых двух сравнение ведется по наименованию)
                @Override
                public int compareTo(ChildData o) {
                    // The other item's indicators are passed first, so larger indicator values
                    // come earlier; only on a tie does the ascending name comparison decide.
                    int result = compareIndicatorsValues(o.indicators, indicators);
                    if (result != 0) {
                        return result;
                    }

                    return name.compareTo(o.name);
                }

                //Вернуть идентификатор
                public String getID() {
                    return id;
                }
            };

            public Data() {
                name = new String();
                indicators = new HashMap<String, IIndicatorValue>();
                children = new HashSet<String>();
            }

            //Установить наименование
            public void setName(String name) {
                this.name = new String(name);
            }

            //Добавить индикаторы
            public void addIndicators(DataRowItemsSerializer serializer) throws UIException {
                indicators = serializeSourceIndicators(indicators, serializer);
            }

            //Добавить потомка
            public void addChild(String childID) {
                children.add(childID);
            }

            //Вернуть выходные данные
            public OutData getData(Map<String, Data> data) {
                // Child ids are turned into sortable entries that carry each child's name and
                // indicators, sorted, and then reduced back to an ordered list of ids.
                List<ChildData> childrenData = new ArrayList<ChildData>();

                Iterator<String> itChildID = children.iterator();
                while (itChildID.hasNext()) {
                    String childID = itChildID.next();

                    // A child id without a node in the map is skipped rather than failing the
                    // output.
                    if (!data.containsKey(childID)) {
                        continue;
                    }
                    Data childData = data.get(childID);
                    
                    childrenData.add(new ChildData(childID, childData.name, childData.indicators));
                }

                // For example, two children whose indicators compare equal, named "B" and "A",
                // come out as "A" then "B".
                Collections.sort(childrenData);

                List<String> children = new ArrayList<String>();

                Iterator<ChildData> itChild = childrenData.iterator();
                while (itChild.hasNext()) {
                    children.add(itChild.next().getID());
                }

                return new OutData(name, indicators, children);
            }

            //Вернуть индикаторы
            public Map<String, IIndicatorValue> getIndicators() {
                return indicators;
            }

            //Вернуть потомков
            public Set<String> getChildren() {
                return children;
            }
        };

        //Данные для аггрегации (дескриптор индикатора и данные функции аггрегации)
        private class AggregationData {
            private IndicatorDescriptor indicatorDescriptor;
            private IndicatorDescriptor.IAggregationFunction.IAggregationFunctionData aggregationData;

            public AggregationData(IndicatorDescriptor indicatorDescriptor, IndicatorDescriptor.IAggregationFunction.IAggregationFunctionData aggregationData) {
                this.indicatorDescriptor = indicatorDescriptor;
                this.aggregationData = aggregationData;
            }

            //Вернуть дескриптор индикатора
            public IndicatorDescriptor getIndicatorDescriptor() {
                return indicatorDescriptor;
            }

            //Вернуть данные функции аггрегации
            public IndicatorDescriptor.IAggregationFunction.IAggregationFunctionData getAggregationData() {
                return aggregationData;
            }
        };

        /**
         * The root node has the empty id, and this is the name composeNode writes for it.
         */
        private static final String ROOT_NAME_TEXT = "<корень>";
        //Данные
        private Map<String, Data> data;

        //Конструктор
        public DataAggregator() {
            data = new HashMap<String, Data>();
            //Сгенерируем корневой элемент
            data.put("", new Data());
            data.get("").setName(ROOT_NAME_TEXT);
        }

        //Сформировать полный идентификатор
        private String composeID(String idPrefix, String id) {
            // Prefixes an id with its enclosing node's full id; for example composeID("", "5")
            // gives "5" and composeID("5", "12") gives "5_12".
            return idPrefix + (idPrefix.isEmpty() ? "" : "_") + id;
        }

        //Добавить данные, если таких данных ещё нет
        private void addDataIfNotContains(String id, String name) {
            // The name is set only when the node is first created, so later rows reaching the same
            // id do not rename it.
            if (!data.containsKey(id)) {
                data.put(id, new Data());
                data.get(id).setName(name);
            }
        }

        //Проверить наличие данных
        private void checkDataContain(String id) throws UIException {
            // Nodes are always created before they are linked, so a missing id here points to an
            // internal error rather than bad input.
            if (!data.containsKey(id)) {
                throw new UIException(composeUnexpectedBehaviorErrorText(String.format(ITEM_NOT_FOUND_ERROR_TEXT, id)));
            }
        }

        //Добавить данные
        public void addData(Data1DMHMIRowItemsSerializer serializer) throws UIException {
            // For each hierarchy in order, finds the row's item, creates nodes for the item and
            // all its ancestors under the previous level's node, and links them. The next
            // hierarchy then nests under this item. With hierarchy 0 giving item "3" with parent
            // "1" and hierarchy 1 giving item "7", nodes "3", "1", "3_7" are created with links
            // root to "1", "1" to "3", "3" to "3_7".
            List<String> hierarchiesData = serializer.getHierarchiesData();

            String fullID = new String();
            String newFullID;

            for (int i = 0; i < hierarchiesData.size(); ++i) {
                String descriptor = hierarchiesData.get(i);

                // The first empty descriptor ends the nesting, so deeper hierarchies are ignored
                // and the indicators go to the last level that had a descriptor.
                if (descriptor.isEmpty()) {
                    break;
                }

                // Index i of the row data matches index i of the descriptors, since
                // createHierarchiesData builds the row list from the same descriptor list.
                HierarchyDescriptor hierarchyDescriptor = hierarchiesDescriptors.get(i);
                HierarchyDescriptor.HierarchyItem item = hierarchyDescriptor.getItemByDescriptor(descriptor);

                // The item's full id uses the previous level's full id as prefix, so the same item
                // appears as a separate node under each node of the level above.
                newFullID = composeID(fullID, item.getID());
                addDataIfNotContains(newFullID, item.getName());

                String itemFullID = newFullID;

                String parentID = item.getParentID();

                // The ids seen on the climb so far; with item "3" whose parent is "1" and whose
                // grandparent is "3", the second visit to "3" is reported as a cycle instead of
                // looping forever.
                Set<String> parentsIDs = new HashSet<String>();

                parentsIDs.add(item.getID());

                while (!parentID.isEmpty()) {
                    if (parentsIDs.contains(parentID)) {
                        //Повторно встреченный идентификатор родителя означает цикл
                        hierarchyDescriptor.throwCycleDetectedException();
                    }
                    parentsIDs.add(parentID);

                    // Throws if the parent id has no item in this hierarchy, which stops a row
                    // that points to an unknown parent.
                    HierarchyDescriptor.HierarchyItem parent = hierarchyDescriptor.getParentItem(item);

                    // Ancestors share the same prefix as the item, so the whole chain stays inside
                    // the subtree of the previous level's node.
                    String parentFullID = composeID(fullID, parentID);
                    addDataIfNotContains(parentFullID, parent.getName());
                    // Linking by full id in a set means rows that share ancestors add each link
                    // only once.
                    data.get(parentFullID).addChild(itemFullID);

                    parentID = parent.getParentID();

                    itemFullID = parentFullID;
                    item = parent;
                }

                // After the climb, itemFullID is the top-level ancestor, which becomes a child of
                // the previous level's node, or of the root for the first hierarchy.
                checkDataContain(fullID);
                data.get(fullID).addChild(itemFullID);

                // The item itself, not its top ancestor, becomes the parent for the next
                // hierarchy's chain.
                fullID = newFullID;
            }

            // An empty fullID means the first descriptor was empty; such a row adds no nodes and
            // its indicators are dropped, not added to the root.
            if (!fullID.isEmpty()) {
                checkDataContain(fullID);
                data.get(fullID).addIndicators(serializer);
            }
        }

        //Произвести аггрегацию и рассчитать индикаторы
        public void aggregateAndCalculate() {
            // The root also adds its values into this list, but nothing reads the list afterwards;
            // it exists so that the root can go through the same per-node path as every other
            // node.
            List<AggregationData> dataForAggregation = new ArrayList<AggregationData>();

            Iterator<IndicatorDescriptor> itIndicatorsDescriptors = indicatorsDescriptors.iterator();
            while (itIndicatorsDescriptors.hasNext()) {
                IndicatorDescriptor indicatorDescriptor = itIndicatorsDescriptors.next();
                dataForAggregation.add(new AggregationData(indicatorDescriptor, indicatorDescriptor.createAggregationFunctionData()));
            }

            aggregateAndCalculateForNode(dataForAggregation, "");
        }

        //Произвести аггрегацию и рассчитать индикаторы для узла
        private void aggregateAndCalculateForNode(List<AggregationData> dataForAggregation, String id) {
            // Children are only ids in a set, so a missing node is skipped quietly.
            if (!data.containsKey(id)) {
                return;
            }

            // Each node gets fresh aggregation data for every indicator, which its children add
            // into during the recursion below.
            List<AggregationData> nodeDataForAggregation = new ArrayList<AggregationData>();

            Iterator<AggregationData> itAggregationData = dataForAggregation.iterator();
            while (itAggregationData.hasNext()) {
                AggregationData aggregationData = itAggregationData.next();

                IndicatorDescriptor indicatorDescriptor = aggregationData.getIndicatorDescriptor();
                nodeDataForAggregation.add(new AggregationData(indicatorDescriptor, indicatorDescriptor.createAggregationFunctionData()));
            }

            Data nodeData = data.get(id);

            //Вызовем аггрегацию и пересчет для всех потомков
            Iterator<String> itChild = nodeData.getChildren().iterator();
            // The recursion is post-order: every child is aggregated and calculated before its
            // parent, so a parent sees its children's final values, and for leaves the lists
            // receive nothing.
            while (itChild.hasNext()) {
                aggregateAndCalculateForNode(nodeDataForAggregation, itChild.next());
            }

            //Произведем пересчет данных узла
            Iterator<AggregationData> itNodeDataForAggregation = nodeDataForAggregation.iterator();
            // Each indicator's function data is given the node's indicator map once all children
            // have added into it.
            while (itNodeDataForAggregation.hasNext()) {
                AggregationData aggregationData = itNodeDataForAggregation.next();
                aggregationData.getAggregationData().calculate(nodeData.getIndicators());
            }

            //Произведем добавление значений к общим значениям
            itAggregationData = dataForAggregation.iterator();
            // The node's own indicators are then added into the aggregation data that its parent
            // passed in, which the parent uses in its own calculate step.
            while (itAggregationData.hasNext()) {
                AggregationData aggregationData = itAggregationData.next();
                aggregationData.getAggregationData().aggregate(nodeData.getIndicators());
            }
        }

        //Вернуть данные
        public OutData getData(String id) {
            // Returns null for an unknown id; composeNode turns that into a leaf with no name.
            if (!data.containsKey(id)) {
                return null;
            }

            return data.get(id).getData(data);
        }
    }

    //Агрегатор данных
    private DataAggregator aggregator;

    //Конструктор
    public JSONTable1DMHMIResponseComposer() {
        super();
        // The tree is created with its root here, so rows can be added as soon as
        // hierarchiesDescriptors has been set.
        aggregator = new DataAggregator();
    }

    //Инициализировать описатели измерителей
    @Override
    protected void initializeMeasurers(List<MeasurerData> measurers, ViewColumnsHolder dataColumns) throws UIException {
        // This must run before any row serializer is created, since each one sizes its hierarchy
        // list from hierarchiesDescriptors.
        hierarchiesDescriptors = createDescriptors(measurers, new HierarchyDescriptorCreator(), dataColumns, webAPI);
    }

    //Создать список данных по иерархиям
    private List<String> createHierarchiesData() {
        // Only the number of descriptors matters; each slot starts as an empty string, which
        // addData treats as no descriptor at that level.
        List<String> hierarchiesData = new ArrayList<String>();

        Iterator<HierarchyDescriptor> itHierarchies = hierarchiesDescriptors.iterator();
        while (itHierarchies.hasNext()) {
            itHierarchies.next();
            hierarchiesData.add(new String());
        }

        return hierarchiesData;
    }

    //Сериализовать данные по иерархиям
    private void serializeHierarchiesData(String columnName, String value, List<String> hierarchiesData) {
        // The loop does not stop at the first match, so a column configured for several
        // hierarchies sets the descriptor of each of them.
        for (int i = 0; i < hierarchiesDescriptors.size(); ++i) {
            if (hierarchiesDescriptors.get(i).getDescriptorInDataColumn().equalsIgnoreCase(columnName)) {
                hierarchiesData.set(i, Utilities.copyStringNULLSafety(value));
            }
        }
    }

    //Создать специфичный сериализатор записи
    @Override
    protected Data1DRowItemsSerializer createSpecificRowItemsSerializer() {
        // Creating this subclass makes every row also collect hierarchy descriptors, which
        // specificAddSerializedData relies on in its cast.
        return new Data1DMHMIRowItemsSerializer();
    }

    //Специфичная аггрегация данных
    @Override
    protected void specificAddSerializedData(Data1DRowItemsSerializer serializer) throws UIException {
        // The cast holds because createSpecificRowItemsSerializer only creates
        // Data1DMHMIRowItemsSerializer instances.
        aggregator.addData((Data1DMHMIRowItemsSerializer)serializer);
    }

    //Аггрегировать и рассчитать
    @Override
    protected void aggregateAndCalculate() {
        // Should run after every row has been added, since it rolls values up through the tree as
        // built so far.
        aggregator.aggregateAndCalculate();
    }

    @Override
    protected String getMeasurerFieldName() {
        return NAME_FIELD_NAME;
    }

    @Override
    protected String getMeasurerFieldMapping() {
        return NAME_FIELD_MAPPING;
    }

    @Override
    protected JSONCollection createData() {
        // composeData casts the collection back to JSONObject, so these two methods must stay in
        // step.
        return new JSONObject();
    }

    //Подготавливает данные
    @Override
    protected void composeData(JSONCollection data) throws UIException {
        JSONObject dataObject = (JSONObject)data;

        // Output starts at the root node, whose empty id was created in the aggregator's
        // constructor.
        composeNode("", dataObject);
    }

    //Подготавливает данные узла
    private void composeNode(String nodeID, JSONObject nodeObject) {
        // An id with no node yields just a leaf marker, without name or indicators.
        DataAggregator.OutData data = aggregator.getData(nodeID);
        if (data == null) {
            nodeObject.put(LEAF_FIELD_NAME, true);
            return;
        }

        // The name goes under the same key that getMeasurerFieldMapping reports to the base class,
        // so the node's name lines up with the measurer column.
        nodeObject.put(getMeasurerFieldMapping(), new String(data.getName()));
        addIndicatorsValues(data.getIndicators(), nodeObject);

        List<String> children = data.getChildren();
        // Nodes without children get leaf set to true, and all other nodes get a children array in
        // the order set by OutData.
        if (children.isEmpty()) {
            nodeObject.put(LEAF_FIELD_NAME, true);
        } else {
           JSONArray childrenArray = new JSONArray();

            Iterator<String> itChild = children.iterator();
            while (itChild.hasNext()) {
                // Each child is built recursively into its own object before being appended, so
                // output depth follows the tree depth.
                JSONObject childObject = new JSONObject();
                composeNode(itChild.next(), childObject);
                childrenArray.put(childObject);
            }

            nodeObject.put(CHILDREN_FIELD_NAME, childrenArray);
        }
    }

    //Сформировать текст ошибки неожиданного поведения
    private static String composeUnexpectedBehaviorErrorText(String description) throws UIException {
        // Wraps a description in the unexpected behaviour template, used where the two lookup maps
        // or the node map disagree in a way addData should not allow.
        return String.format(UNEXPECTED_BEHAVIOR_ERROR_TEXT, description);
    }
}
