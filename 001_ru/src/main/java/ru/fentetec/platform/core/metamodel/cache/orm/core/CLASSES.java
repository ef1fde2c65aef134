package ru.fentetec.platform.core.metamodel.cache.orm.core;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.apache.ignite.internal.util.typedef.T2;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;

/**
 * Класс метаинформации. Таблица CLASSES
 */
public class CLASSES implements IMetaObject<CLASSES.PK, CLASSES> {

    /**
     * Not a query field itself; the ID column is declared inside PK.
     */
    private CLASSES.PK primaryKey;

    /**
     * Имя класса. Уникальное имя класса, используется как имя таблицы к которой мы обращаемся на sql -  можно не кавычить.
     */
    @QuerySqlField(name = "NAME")
    private String name;

    /**
     * Имя сущности. Поле ссылается на таблицу ENTITIES. Для дочерних классов значение совпадает со значением в ENTITY_ID для базового предка.
     */
    @QuerySqlField(name = "ENTITY_ID",  orderedGroups = {@QuerySqlField.Group(name = "IDX_CLASSES_ENTITY_ID", order = 1), @QuerySqlField.Group(name = "IDX_CLASSES_PARAM_GROUP_EID", order = 2)})
    private String entityId;

    /**
     * Родительский класс для данного.
     */
    @QuerySqlField(name = "PARENT_ID", orderedGroups = {@QuerySqlField.Group(name = "IDX_CLASSES_PARENT_ID", order = 1)})
    private String parentId;

    /**
     * 0 - накладывать ограничение по таблице – поле с namespace (и ограничение по нему), 1 – не накладывать ограничение по таблице – поле с namespace, 2 – ограничение по реку
     */
    @QuerySqlField(name = "HAS_INSTANCES")
    private String hasInstances;

    /**
     * Состояние регистратора при создании. Поле ссылается на таблицу ENTITY_STATES.
     */
    @QuerySqlField(name = "INIT_STATE_ID")
    private String initStateId;

    /**
     * Короткое отображаемое имя класса.
     */
    @QuerySqlField(name = "SHORT_NAME")
    private String shortName;

    /**
     * Признак того, является ли этот класс агрегирующим. Такой класс принадлежит другому классу и к его таблице присоединяется. 0 -обычный класс, 1- агрегирующий класс, 2 - агрегируемый класс.
     */
    @QuerySqlField(name = "AGREGATE")
    private String agregate;

    /**
     * Базовый класс для данного, от которого мы наследуемся.
     */
    @QuerySqlField(name = "BASE_CLASS_ID")
    private String baseClassId;

    /**
     * Целевой класс для данного. Указывает на CLASSES.
     */
    @QuerySqlField(name = "TARGET_CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "IDX_CLASSES_TARGET", order = 1)})
    private String targetClassId;

    /**
     * Заполняется для интерфейсных классов (два класса для одной таблицы, один только для отображения; тип, подтип ...) - ссылка на критерий (CRITERIA.ID) по которому происходит ограничение в UI
     */
    @QuerySqlField(name = "CRITERIA_ID", orderedGroups = {@QuerySqlField.Group(name = "IDX_CLASSES_CRITERIA_ID", order = 1)})
    private String criteriaId;

    /**
     * Для строковых атрибутов – максимально допустимый размер в байтах. Для числовых – размер в байтах в случае, если не указано значение 0 – 24 байта, в противном случае 22 байта, если это дата, то это отображение длины на Oracle. Для BOOL размер в байтах берется с приведением к NUMBER(1) в sql при получении значения.
     */
    @QuerySqlField(name = "DATA_SIZE")
    private Long dataSize;

    /**
     * Длина дробной части
     */
    @QuerySqlField(name = "DATA_PRECISION")
    private Long dataPrecision;

    /**
     * Минимально допустимое значение.
     */
    @QuerySqlField(name = "MIN_VALUE")
    private String minValue;

    /**
     * Максимально допустимое значение.
     */
    @QuerySqlField(name = "MAX_VALUE")
    private String maxValue;

    /**
     * Значение по умолчанию.
     */
    @QuerySqlField(name = "DEFAULT_VALUE")
    private String defaultValue;

    /**
     * 1 - не автономный класс, 0 - автономный.
     */
    @QuerySqlField(name = "AUTONOMOUS")
    private String autonomous;

    /**
     * 1 - коллекция, 0 - простой атрибут.
     */
    @QuerySqlField(name = "IS_COLLECTION")
    private String isCollection;

    /**
     * Дата модификации
     */
    @QuerySqlField(name = "MODIFIED")
    private Date modified;

    /**
     * 0 - выравнивание по левой стороне, 1 – дополнение до нужного размера поля
     */
    @QuerySqlField(name = "PAD_STYLE")
    private String padStyle;

    /**
     * Заполняемый символ
     */
    @QuerySqlField(name = "PAD_CHAR")
    private String padChar;

    /**
     * Длина поля
     */
    @QuerySqlField(name = "PAD_LENGTH")
    private Long padLength;

    /**
     * Передаваемый interface
     */
    @QuerySqlField(name = "INTERFACE")
    private String interfaceName;

    /**
     * Отвечающее ядро -1 и 2 — ядра 3 - ядро атрибута
     */
    @QuerySqlField(name = "KERNEL")
    private String kernel;

    /**
     * 1 - входит в группу параметров, название которых совпадает с entity_id
     */
    @QuerySqlField(name = "PARAM_GROUP", orderedGroups = {@QuerySqlField.Group(name = "IDX_CLASSES_PARAM_GROUP_EID", order = 1)})
    private String paramGroup;

    /**
     * имя справочника (элементы таблицы)
     */
    @QuerySqlField(name = "TAG")
    private String tag;

    /**
     * id процедуры, вызываемой для проверки введенного пользователем значения
     */
    @QuerySqlField(name = "VALIDATOR_ID")
    private String validatorId;

    /**
     * * Маска ввода (для UI)
     */
    @QuerySqlField(name = "INPUT_MASK")
    private String inputMask;

    /**
     * Указатель на триггер сущности TRIGGER_ID
     */
    @QuerySqlField(name = "TRIGGER_ID", orderedGroups = {@QuerySqlField.Group(name = "IDX_CLASSES_TRIGGER_ID", order = 1)})
    private String triggerId;

    /**
     * Id клстера (экземпляра Ignite). Содержит значение null или спецканал для именования кластеров,
     * см. CacheUtils.getDataClusterName()
     */
    @QuerySqlField(name = "STORAGE_GROUP")
    private String storageGroup;

    /**
     * * Указатель на функцию-инициализатор значения по умолчанию
     */
    @QuerySqlField(name = "INIT_METHOD_ID", orderedGroups = {@QuerySqlField.Group(name = "IDX_CLASSES_INIT_METHOD_ID", order = 1)})
    private String initMethodId;

    /**
     * имя клстера, где лежат LOB-данные. null или спецканал LOB_TEMP.
     */
    @QuerySqlField(name = "LOB_STORAGE_GROUP")
    private String lobStorageGroup;

    /**
     * Тип атрибута
     */
    @QuerySqlField(name = "TEMP_TYPE")
    private String tempType;

    /**
     * 0 - в соответствующем экземпляре HAS_TYPE заполнен, 1 - все данные, независимо от значения поля тип находятся в одной таблице.
     */
    @QuerySqlField(name = "HAS_TYPE")
    private String hasType;

    /**
     * 1 - ключевой атрибут, 0 - не ключевой атрибут
     */
    @QuerySqlField(name = "KEY_ATTR")
    private String keyAttr;

    /**
     * Длина дробной части для минимального значения
     */
    @QuerySqlField(name = "DATA_PRECISION_MIN")
    private Long dataPrecisionMin;

    /**
     * Типизированный список свойств для поля-объекта и поля-коллекции
     */
    @QuerySqlField(name = "PROPERTIES")
    private String properties;

    /**
     * Партиции
     */
    @QuerySqlField(name = "PART_PROFILE_ID")
    private String partProfileId;

    /**
     * Партицируемый класс
     */
    @QuerySqlField(name = "REF_PART_CLASS_ID")
    private String refPartClassId;

    /**
     * Cache key of a CLASSES row. It wraps only the ID column, which carries the PK_CLASSES_ID
     * index.
     */
    public static class PK implements Serializable {
        /**
        * для сериализации/десериализации
        */
        private static final long serialVersionUID = 1523091591215798838L;

        /**
        * идентификатор
        */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASSES_ID", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        public String getId() {
            return id;
        }

        @Override
        public int hashCode() {
            // Must stay consistent with equals, which also uses only id. Objects.hashCode gives 0
            // for a null id.
            return Objects.hashCode(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // The class check keeps keys of different tables apart: a CLASSES.PK and a CRITERIA.PK
            // with the same id are never equal.
            if (getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Equality looks only at id, not at the enclosing CLASSES instance, so two rows with
            // the same ID map to the same cache key.
            return id.equals(other.id);
        }
    }

    /**
     * Leaves every field null, including the key, so getKey returns null. Such an instance is
     * still enough for getTypes and createExtractor, which read no fields.
     */
    public CLASSES() {}

    public CLASSES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);

        name = extractor.getString("NAME");
        // ENTITY_ID is the second column of IDX_CLASSES_PARAM_GROUP_EID, after PARAM_GROUP. It
        // also has its own index, IDX_CLASSES_ENTITY_ID, for lookups by entity alone.
        entityId = extractor.getString("ENTITY_ID");
        parentId = extractor.getString("PARENT_ID");
        hasInstances = extractor.getString("HAS_INSTANCES");
        initStateId = extractor.getString("INIT_STATE_ID");
        shortName = extractor.getString("SHORT_NAME");
        agregate = extractor.getString("AGREGATE");
        baseClassId = extractor.getString("BASE_CLASS_ID");
        targetClassId = extractor.getString("TARGET_CLASS_ID");
        criteriaId = extractor.getString("CRITERIA_ID");
        // DATA_SIZE, DATA_PRECISION, PAD_LENGTH and DATA_PRECISION_MIN are the only numeric
        // columns and are read as Long. MODIFIED is the only date.
        dataSize = extractor.getLong("DATA_SIZE");
        dataPrecision = extractor.getLong("DATA_PRECISION");
        minValue = extractor.getString("MIN_VALUE");
        maxValue = extractor.getString("MAX_VALUE");
        defaultValue = extractor.getString("DEFAULT_VALUE");
        autonomous = extractor.getString("AUTONOMOUS");
        isCollection = extractor.getString("IS_COLLECTION");
        modified = extractor.getDate("MODIFIED");
        padStyle = extractor.getString("PAD_STYLE");
        padChar = extractor.getString("PAD_CHAR");
        padLength = extractor.getLong("PAD_LENGTH");
        interfaceName = extractor.getString("INTERFACE");
        kernel = extractor.getString("KERNEL");
        paramGroup = extractor.getString("PARAM_GROUP");
        tag = extractor.getString("TAG");
        validatorId = extractor.getString("VALIDATOR_ID");
        inputMask = extractor.getString("INPUT_MASK");
        triggerId = extractor.getString("TRIGGER_ID");
        storageGroup = extractor.getString("STORAGE_GROUP");
        initMethodId = extractor.getString("INIT_METHOD_ID");
        lobStorageGroup = extractor.getString("LOB_STORAGE_GROUP");
        tempType = extractor.getString("TEMP_TYPE");
        hasType = extractor.getString("HAS_TYPE");
        keyAttr = extractor.getString("KEY_ATTR");
        dataPrecisionMin = extractor.getLong("DATA_PRECISION_MIN");
        properties = extractor.getString("PROPERTIES");
        partProfileId = extractor.getString("PART_PROFILE_ID");
        refPartClassId = extractor.getString("REF_PART_CLASS_ID");
    }

    @Override
    public CLASSES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key type first, then value type, in the same order as the entries that extract returns.
        return new Class<?>[] {CLASSES.PK.class, CLASSES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASSES> createExtractor(String filePath) throws Exception {
        // Anonymous subclass. Inside extract, this is the extractor itself, not the outer CLASSES,
        // so each call builds one CLASSES from the record the extractor currently points at.
        return new JsonMetaStreamExtractor<PK, CLASSES>(filePath) {
            @Override
            public Map.Entry<PK, CLASSES> extract() throws Exception {
                CLASSES c = new CLASSES(this);
                // The entry key is the same PK object the value returns from getKey, so key and
                // value cannot disagree.
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASSES> createExtractor(Connection connection) throws Exception {
        // Loads the whole table. A query given to the other overload has to return the columns the
        // constructor reads, under the same names.
        return this.createExtractor(connection, "SELECT * FROM CLASSES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASSES> createExtractor(Connection connection, String sql) throws Exception {
        // The sql text is passed to the extractor as given.
        return new DatabaseMetaStreamExtractor<PK, CLASSES>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASSES> extract() throws Exception {
                CLASSES c = new CLASSES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

}
