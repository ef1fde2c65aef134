package ru.fentetec.platform.web.api.protocol.classes;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaState;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Состояние ИПС
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "State")
public class State {

    /**
     * Идентификатор состояния
     */
    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String id;

    /**
     * Наименование состояния
     */
    @XmlAttribute(name = "Name", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String name;

    /**
     * Признак использования пустых значений
     */
    @XmlAttribute(name = "IndexUse", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String indexUse;

    /**
     * Конструктор по умолчанию
     */
    public State() {
    }

    /**
     * Конструктор, преобразующий {@code MetaState} в ИПС
     *
     * @param s состояние в мета-модели
     */
    public State(MetaState s) {
        this.setId(s.getStateId());
        this.setName(s.getName());
        // The flag is emitted as text: "1" when the meta-state has a null-safe case filter, "0"
        // otherwise.
        this.setIndexUse(s.isNullSafeCaseFilter() ? "1" : "0");
    }

    /**
     * Конструктор, преобразующий {@code ResultSet} в ИПС
     *
     * @param rs объект, являющийся результатом SQL-запроса и содержащий все необходимые поля ИПС
     * @throws SQLException если возникает ошибка
     */
    public State(ResultSet rs) throws SQLException {
        // The row must have the columns id, name and case_filter. A missing column makes getString
        // throw SQLException.
        this.setId(rs.getString("id"));
        this.setName(rs.getString("name"));
        // Unlike the MetaState constructor, the case_filter value is copied as is. The flag is
        // whatever text the row holds, or null for an SQL NULL.
        this.setIndexUse(rs.getString("case_filter"));
    }

    /**
     * @return идентификатор состояния
     */
    public String getId() {
        return id;
    }

    /**
     * Установить идентификатор состояния
     *
     * @param id идентификатор состояния
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return имя состояния
     */
    public String getName() {
        return name;
    }

    /**
     * Установить имя состояния
     *
     * @param name имя состояния
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return признак использования пустых значений
     */
    public String getIndexUse() {
        return indexUse;
    }

    /**
     * Установить признак использования пустых значений
     *
     * @param indexUse признак использования пустых значений
     */
    public void setIndexUse(String indexUse) {
        this.indexUse = indexUse;
    }

}
