package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;

// Композитор ответов на запрос загрузки (в формате JSON) данных многомерной таблицы - для табличного представления.
// Ответ строится в виде дерева: уровни дерева - значения измерителей (аналитических разрезов) в порядке их перечисления,
//   в узлах - значения показателей (индикаторов).
public class JSONTable1DMMMIResponseComposer extends BaseJSON1DMIResponseComposer {
    private static final String MEASURER_FOR_NAME      = "аналитического разреза ";
    private static final String NAME_FIELD_NAME        = "Наименование";
    private static final String NAME_FIELD_MAPPING     = "name";
    private static final String LEAF_FIELD_NAME        = "leaf";
    private static final String CHILDREN_FIELD_NAME    = "children";
    private static final String ROOT_NAME_TEXT         = "<корень>";
    private static final String ROOT_NAME              = "name";

    // Данные результата ведутся по уникальному ключу узла (конкатенация значений измерителей с разделителем),
    //   благодаря чему результат отсортирован так, что потомки следуют непосредственно за своим узлом

    private List<String>             measurerColumns;       // Измерители в составе табличного представления - по ним строится дерево аналитических разрезов

    private TreeMap<String, Data>    result;                // Отсортированный результат

    /*---------------------------------------------------------------------------------------------------------------*/
    public JSONTable1DMMMIResponseComposer() {
        result = new TreeMap<String, Data>();
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    private static class Data {         // Данные результата / РД
        public int                                          level;          // Уровень данных в дереве
        public String                                       name;           // Наименование узла
        public Map<String, IIndicatorValue>                 indicators;

        public Data(int levelValue, String nameValue) {
            level       = levelValue;
            name        = nameValue;

            indicators  = new HashMap<String, IIndicatorValue>();
        }
    };

    /*---------------------------------------------------------------------------------------------------------------*/
    private class Data1DMMMIRowItemsSerializer extends Data1DRowItemsSerializer {   // Сериализатор одной строки результата / РД
        private String[]        measurers;          // Сами измерители
        private IMeasurersSerializer    measurersSerializer;

        private Data1DMMMIRowItemsSerializer() {
            measurers           = new String[measurerColumns.size()];

            measurersSerializer = new StringMeasurersSerializer();
        }

        // Overridden methods
        @Override
        protected void specificSerialize(String columnName, String value) {
            super.specificSerialize(columnName, value);

            int index = measurerColumns.indexOf(columnName);
            if(index > -1) {
                measurers[index]    = measurersSerializer.serialize(value);
            }
        }

        public List<String> getMeasurers() {
            return Arrays.asList(measurers);
        }
    };

    /*---------------------------------------------------------------------------------------------------------------*/
    private void addData(Data1DMMMIRowItemsSerializer serializedItems) throws UIException {  // Добавить в выходную коллекцию
        List<String>             measurersData  = serializedItems.getMeasurers();    // Уровни дерева

        String                      fullID      = "";                               // Уникальный идентификатор узла на произвольном уровне дерева (конкатенация составляющих)
        int                         level       = 0;                                // Текущий уровень вложенности дерева -- исходно -- 0-й
        for(String item : measurersData) {                                          // По уровням измерителей
            fullID              = fullID + item + Character.toString('\u0001');
            level++;
            if(!result.containsKey(fullID)) {                                       // В результат - ещё один промежуточный уровень
                result.put(fullID, new Data(level, item));
            }
        }

        result.get(fullID).indicators   = serializeSourceIndicators(result.get(fullID).indicators, serializedItems);
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    @Override
    protected String getMeasurerFieldName() {
        return NAME_FIELD_NAME;
    }

    @Override
    protected String getMeasurerFieldMapping() {
        return NAME_FIELD_MAPPING;
    }

    @Override
    protected Data1DRowItemsSerializer createSpecificRowItemsSerializer() {
        return new Data1DMMMIRowItemsSerializer();
    }

    @Override
    protected void specificAddSerializedData(Data1DRowItemsSerializer serializedItems) throws UIException {
        addData((Data1DMMMIRowItemsSerializer)serializedItems);
    }

    @Override
    protected void initializeMeasurers(List<MeasurerData> measurers, ViewColumnsHolder dataColumns) throws UIException {
        // Собственно измерители
        measurerColumns = new ArrayList<>();
        for(MeasurerData item : measurers) {                                                        // По измерителям - "источник + алиас"
            measurerColumns.add(getColumn(item.getSourceColumnAlias(), dataColumns,
                "Алиас колонки-источника данных", MEASURER_FOR_NAME + item.getNameColumnAlias()));
        }
    }

    @Override
    protected void aggregateAndCalculate() {
        // Расчёт показателей - в обратном порядке сортировки результата

        for(String key : result.descendingKeySet()) {
            calculate(result.get(key).indicators);
        }
    }

    @Override
    protected JSONCollection createData() {
        return new JSONObject();
    }

    @Override
    protected void composeData(JSONCollection data) throws UIException {
        JSONObject                  dataObject;
        List<JSONArray>             arrayElements;          // Элементы нижнего уровня для узлов каждого из уровней дерева
        JSONObject                  treeElement;
        Data                        rowData;
        int                         prevLevel;

        dataObject      = (JSONObject)data;
        arrayElements   = new ArrayList<JSONArray>();

        if(result.size() == 0) {                                    // Нет данных - единственный (корневой) узел, листовой
            dataObject.put(LEAF_FIELD_NAME, true);
        } else {
            for(int i = 0; i < measurerColumns.size(); i++) {       // По числу уровней измерителей ...
                arrayElements.add(new JSONArray());
            }

            // По данным результата - в обратном порядке сортировки: потомки обрабатываются раньше своего узла
            prevLevel       = -1;
            for(String key : result.descendingKeySet()) {
                rowData     = result.get(key);
                treeElement = createTreeElement(rowData);
                arrayElements.get(rowData.level - 1).put(treeElement);                // Записали в требуемый по уровню дочерний массив
                if(prevLevel <= rowData.level) {            // Это - лист
                    treeElement.put(LEAF_FIELD_NAME, true);
                } else {
                    treeElement.put(CHILDREN_FIELD_NAME, arrayElements.get(prevLevel - 1));
                    arrayElements.set(prevLevel - 1, new JSONArray());                // Новый массив для потомков следующего узла
                }
                prevLevel   = rowData.level;
            }

            dataObject.put(ROOT_NAME, ROOT_NAME_TEXT);
            dataObject.put(CHILDREN_FIELD_NAME, arrayElements.get(0));
        }
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    private JSONObject createTreeElement(Data elementData) {                // Создать JSON для узла/листа в дереве
        JSONObject              treeElement;

        treeElement = new JSONObject();
        treeElement.put(getMeasurerFieldMapping(), elementData.name);
        addIndicatorsValues(elementData.indicators, treeElement);

        return treeElement;
    }
}
