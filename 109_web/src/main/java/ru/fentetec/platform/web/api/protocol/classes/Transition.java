package ru.fentetec.platform.web.api.protocol.classes;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Переход ИПС
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Transition")
public class Transition {

    /**
     * Идентификатор перехода
     */
    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String id;

    /**
     * Наименование перехода
     */
    @XmlAttribute(name = "Name", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String name;

    /**
     * Краткое наименование метода перехода
     */
    @XmlAttribute(name = "MethodShortName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String methodShortName;

    /**
     * Начальное состояние
     */
    @XmlAttribute(name = "InitialStateID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String initialStateID;

    /**
     * Конечное состояние
     */
    @XmlAttribute(name = "FinalStateID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String finalStateID;

    /**
     * Конструктор по умолчанию
     */
    public Transition() {
    }

    /**
     * Конструктор, преобразующий {@code MetaTransition} в ИПС
     *
     * @param t переход в мета-модели
     */
    public Transition(MetaTransition t) {
        // Id, name and method short name are copied unchecked. Only the two state references below
        // are guarded against null.
        this.setId(t.getId());
        this.setName(t.getName());
        this.setMethodShortName(t.getTransitionMethodShortName());
        // A missing initial or final state becomes an empty string, not null, so the
        // InitialStateID and FinalStateID attributes are still written, just empty.
        this.setInitialStateID(t.getInitialState() != null ? t.getInitialState().getStateId() : "");
        this.setFinalStateID(t.getFinalState() != null ? t.getFinalState().getStateId() : "");
    }

    /**
     * Конструктор, преобразующий {@code ResultSet} в ИПС
     *
     * @param rs объект, являющийся результатом SQL-запроса и содержащий все необходимые поля ИПС
     * @throws SQLException если возникает ошибка
     */
    public Transition(ResultSet rs) throws SQLException {
        // The row must supply id, name, trans_method_sn, initial_state_id and final_state_id. A
        // missing column makes getString throw SQLException.
        this.setId(rs.getString("id"));
        this.setName(rs.getString("name"));
        this.setMethodShortName(rs.getString("trans_method_sn"));
        // Columns are copied as is, so an SQL NULL stays null. The MetaTransition constructor
        // substitutes an empty string instead, so callers can meet both for a missing state.
        this.setInitialStateID(rs.getString("initial_state_id"));
        this.setFinalStateID(rs.getString("final_state_id"));
    }

    /**
     * @return идентификатор перехода
     */
    public String getId() {
        return id;
    }

    /**
     * Установить идентификатор перехода
     *
     * @param id идентификатор перехода
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return имя перехода
     */
    public String getName() {
        return name;
    }

    /**
     * Установить имя перехода
     *
     * @param name имя перехода
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return краткое наименование метода перехода
     */
    public String getMethodShortName() {
        return methodShortName;
    }

    /**
     * Установить краткое наименование метода перехода
     *
     * @param methodShortName краткое наименование метода перехода
     */
    public void setMethodShortName(String methodShortName) {
        this.methodShortName = methodShortName;
    }

    /**
     * @return начальное состояние перехода
     */
    public String getInitialStateID() {
        return initialStateID;
    }

    /**
     * Установить начальное состояние перехода
     *
     * @param initialStateID начальное состояние перехода
     */
    public void setInitialStateID(String initialStateID) {
        this.initialStateID = initialStateID;
    }

    /**
     * @return конечное состояние перехода
     */
    public String getFinalStateID() {
        return finalStateID;
    }

    /**
     * Установить конечное состояние перехода
     *
     * @param finalStateID конечное состояние перехода
     */
    public void setFinalStateID(String finalStateID) {
        this.finalStateID = finalStateID;
    }

}
