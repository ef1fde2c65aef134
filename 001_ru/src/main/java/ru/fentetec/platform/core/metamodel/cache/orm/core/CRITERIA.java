/*
 * Turns one row of the CRITERIA table, a criterion bound to a class, into an object Ignite can
 * query, keyed by its ID. The same extractor constructor fills it from either a JSON file or a
 * JDBC result. In both cases an anonymous extractor's extract() builds the object and returns it
 * paired with its own key. Besides the IMetaObject contract, the class implements
 * IMetaObjectUpdatedViews and exposes the criterion id through getCriteriaId. That method returns
 * null for instances made with the no-argument constructor, since they have no key. The key prints
 * as its bare id.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.core;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.apache.ignite.internal.util.typedef.T2;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.IMetaObjectUpdatedViews;
import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;

/**
 * Критерий. Таблица CRITERIA
 */
public class CRITERIA implements IMetaObject<CRITERIA.PK, CRITERIA>, IMetaObjectUpdatedViews {

    /**
     * для сериализации/десериализации.
     */
    private static final long serialVersionUID = 4178274379692502361L;

    /**
     * Null until the extractor constructor runs, which is the case getCriteriaId checks for.
     */
    private CRITERIA.PK primaryKey;

    /**
     * Имя класса, для которого описан критерий (идентификатор).
     */
    @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "IDX_CRITERIA_CLASS_ID_FLAGS", order = 1)})
    private String classId;

    /**
     * Длинное отображаемое имя критерия.
     */
    @QuerySqlField(name = "NAME")
    private String name;

    /**
     * Короткое отображаемое имя критерия.
     */
    @QuerySqlField(name = "SHORT_NAME", orderedGroups = {@QuerySqlField.Group(name = "UQ_CRITERIA_SHORT_NAME", order = 1)})
    private String shortName;

    /**
     * Квалификация для критерия.
     */
    @QuerySqlField(name = "CONDITION")
    private String condition;

    /**
     * Придикат, для полей класса не являющегося рекурсивным. Для определения степени вложенности.
     */
    @QuerySqlField(name = "HIERARCHY_ATTR")
    private String hierarchyAttr;

    /**
     * Битовое поле флагов.
     */
    @QuerySqlField(name = "FLAGS", orderedGroups = {@QuerySqlField.Group(name = "IDX_CRITERIA_CLASS_ID_FLAGS", order = 2)})
    private String flags;

    /**
     * Набор прав для объектов.
     */
    @QuerySqlField(name = "OBJECT_RIGHTS")
    private String objectRights;

    /**
     * Способ трактовки набора для объектов.
     */
    @QuerySqlField(name = "NOT_OBJECTS")
    private String notObjects;

    /**
     * Набор прав для рекурсивных дочерних объектов.
     */
    @QuerySqlField(name = "NOT_RIGHTS")
    private String notRights;

    /**
     * Признак распространения. Если 1, то right_id интерпретируется как distribute_id.
     */
    @QuerySqlField(name = "PROPAGATE")
    private String propagate;

    /**
     * Признак общедоступности критерия.
     */
    @QuerySqlField(name = "DEF")
    private String def;

    /**
     * Строка с перечислением системных флагов.
     */
    @QuerySqlField(name = "HINTS")
    private String hints;

    /**
     * Типизированное поле PARMS для всех типов критериев
     */
    @QuerySqlField(name = "PROPERTIES")
    private String properties;

    /**
     * Дата модификации для загрузочных ВПД.
     */
    @QuerySqlField(name = "MODIFIED")
    private Date modified;

    /**
     * Идентификатор тега критерия.
     */
    @QuerySqlField(name = "TAG")
    private String tag;

    /**
     * Стиль табличного отображения таблицы.
     * Отображаемое имя стиля табличного отображения.
     */
    @QuerySqlField(name = "CELL_STYLE")
    private String cellStyle;

    /**
     * Сортировка таблицы.
     */
    @QuerySqlField(name = "ORDER_BY")
    private String orderBy;

    /**
     * На него может ссылаться другой критерий с целью однократного вычисления на sql
     */
    @QuerySqlField(name = "CARD_CONDITION")
    private String cardCondition;

    /**
     * Группа доступа для критерия. Например, «Только для администраторов»
     */
    @QuerySqlField(name = "ACCESS_GROUP")
    private String accessGroup;

    /**
     * Группировка для таблицы
     */
    @QuerySqlField(name = "GROUP_BY")
    private String groupBy;

    /**
     * Набор прав для объектов, на которые ссылается основной
     */
    @QuerySqlField(name = "REF_RIGHTS")
    private String refRights;

    /**
     * Внешний ИД
     */
    @QuerySqlField(name = "EXT_ID", orderedGroups = {@QuerySqlField.Group(name = "UNQ_CRITERIA_EXT_ID", order = 1)})
    private String extId;

    /**
     * Критерий-исходник
     */
    @QuerySqlField(name = "SRC_ID", orderedGroups = {@QuerySqlField.Group(name = "UNQ_CRITERIA_SRC_ID", order = 1)})
    private String srcId;

    /**
     * Квалификация. Условие на вложенные таблицы (для гибкого дерева)
     */
    @QuerySqlField(name = "NESTED_QUAL")
    private String nestedQual;

    /**
     * Key type with a single annotated ID field. Equality, hashing and the printed form all depend
     * only on that id.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 6062451687780088793L;

        /**
        * идентификатор
        */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CRITERIA_ID", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // A null id hashes to 0 through Objects.hashCode.
            return Objects.hashCode(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Uses getClass rather than instanceof, so only instances of exactly PK can be equal.
            if (getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return id.equals(other.id);
        }

        @Override
        public String toString() {
            // Returns the id unchanged, so the printed key is just the ID string, or null when the
            // row had no ID.
            return id;
        }
    }

    public CRITERIA() {}

    /**
     * Reads each column by the same name that its field's QuerySqlField annotation declares.
     * Renaming a column therefore means changing both the annotation and the string here.
     */
    public CRITERIA(MetaStreamExtractor extractor) throws Exception {
        // The key is built first from the same extractor, so the key and the values below describe
        // one row.
        this.primaryKey = new PK(extractor);

        classId = extractor.getString("CLASS_ID");
        name = extractor.getString("NAME");
        shortName = extractor.getString("SHORT_NAME");
        condition = extractor.getString("CONDITION");
        hierarchyAttr = extractor.getString("HIERARCHY_ATTR");
        // FLAGS is read as a string even though it is documented as a bit field. In the group
        // IDX_CRITERIA_CLASS_ID_FLAGS it comes second, after CLASS_ID.
        flags = extractor.getString("FLAGS");
        objectRights = extractor.getString("OBJECT_RIGHTS");
        notObjects = extractor.getString("NOT_OBJECTS");
        notRights = extractor.getString("NOT_RIGHTS");
        propagate = extractor.getString("PROPAGATE");
        def = extractor.getString("DEF");
        hints = extractor.getString("HINTS");
        properties = extractor.getString("PROPERTIES");
        // MODIFIED is the only column read through getDate. Every other column in this constructor
        // is read as a string.
        modified = extractor.getDate("MODIFIED");
        tag = extractor.getString("TAG");
        cellStyle = extractor.getString("CELL_STYLE");
        orderBy = extractor.getString("ORDER_BY");
        cardCondition = extractor.getString("CARD_CONDITION");
        accessGroup = extractor.getString("ACCESS_GROUP");
        groupBy = extractor.getString("GROUP_BY");
        refRights = extractor.getString("REF_RIGHTS");
        // EXT_ID and SRC_ID each belong to their own one-column index group, both marked as unique
        // by their group names.
        extId = extractor.getString("EXT_ID");
        srcId = extractor.getString("SRC_ID");
        nestedQual = extractor.getString("NESTED_QUAL");
    }

    @Override
    public CRITERIA.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CRITERIA.PK.class, CRITERIA.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CRITERIA> createExtractor(String filePath) throws Exception {
        // The anonymous subclass passes itself as the extractor, so the CRITERIA constructor reads
        // straight from the current JSON record.
        return new JsonMetaStreamExtractor<PK, CRITERIA>(filePath) {
            @Override
            public Map.Entry<PK, CRITERIA> extract() throws Exception {
                CRITERIA c = new CRITERIA(this);
                // Wraps the key and the object in an Ignite T2 tuple, which is returned as the
                // Map.Entry result.
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CRITERIA> createExtractor(Connection connection) throws Exception {
        // Loads every row of the table. To restrict rows, pass a custom query to the two-argument
        // overload, and keep its column names the same as those read in the constructor.
        return this.createExtractor(connection, "SELECT * FROM CRITERIA");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CRITERIA> createExtractor(Connection connection, String sql) throws Exception {
        // Builds each object the same way as the JSON path, but from the result of the given SQL
        // on the supplied connection.
        return new DatabaseMetaStreamExtractor<PK, CRITERIA>(connection, sql) {
            @Override
            public Map.Entry<PK, CRITERIA> extract() throws Exception {
                CRITERIA c = new CRITERIA(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public String getCriteriaId() {
        // Covers the no-argument-constructor case, where no key was ever created.
        if (primaryKey != null) {
            return primaryKey.id;
        }
        return null;
    }

    public String getShortName() {
        // Plain accessor. The short name is the only column in the UQ_CRITERIA_SHORT_NAME group.
        return shortName;
    }

}
