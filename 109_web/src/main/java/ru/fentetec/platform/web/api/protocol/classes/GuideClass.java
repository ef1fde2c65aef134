package ru.fentetec.platform.web.api.protocol.classes;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.web.util.StrUtil;

/**
 * Справочный класс
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Class")
public class GuideClass extends BaseClass {

    /**
     * Идентификатор группы справочников
     */
    @XmlAttribute(name = "GroupID")
    private String paramGroup;

    /**
     * Имя справочного класса
     */
    @XmlTransient
    private String gName;

    /**
     * Пустой конструктор
     */
    public GuideClass() {
    }

    /**
     * Конструктор, преобразующий объект {@code ResultSet} в справочный класс
     *
     * @param rs объект, являющийся результатом SQL-запроса и содержащий все необходимые поля класса
     * @throws SQLException если возникает ошибка
     */
    public GuideClass(ResultSet rs) throws SQLException {
        super(rs);
        this.paramGroup = StrUtil.getNullIfEmpty(rs.getString("PARAM_GROUP"));
        // gName is @XmlTransient, so it never reaches the XML. Only this constructor sets it; the
        // other constructors leave it null.
        this.gName = rs.getString("G___NAME");
    }

    /**
     * Конструктор, преобразующий {@code MetaClass} в справочный класс
     *
     * @param c класс, считанный в мета-модель
     */
    public GuideClass(MetaClass c) {
        // menuCaption is cleared below, after this call, so any value the base constructor stored
        // there is discarded.
        super(c, false);
        // Without a guide group the field stays null, and JAXB then omits the GroupID attribute.
        this.paramGroup = c.getGuideGroup() != null ? c.getGuideGroup().getId() : null;
        // У справочного класса нет пункта меню
        this.menuCaption = null;
    }

    /**
     * @return идентификатор группы справочников, содержащей справочный класс
     */
    public String getParamGroup() {
        return paramGroup;
    }

    /**
     * @return имя справочного класса
     */
    public String getGName() {
        return gName;
    }

}
