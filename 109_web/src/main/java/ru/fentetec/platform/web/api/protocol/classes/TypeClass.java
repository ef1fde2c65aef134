package ru.fentetec.platform.web.api.protocol.classes;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.web.util.StrUtil;

/**
 * Тип деятельности
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Class")
public class TypeClass extends BaseClass implements Comparable<TypeClass> {

    /**
     * Позиция типа в дереве
     */
    @XmlTransient
    private Integer position;

    /**
     * Конструктор по умолчанию
     */
    public TypeClass() {
    }

    /**
     * Конструктор, преобразующий {@code ResultSet} в тип деятельности
     *
     * @param rs объект, являющийся результатом SQL-запроса и содержащий все необходимые поля типа деятельности
     * @throws SQLException если возникает ошибка
     */
    public TypeClass(ResultSet rs) throws SQLException {
        super(rs);
        // Set after super(rs), so it replaces any menuCaption the base constructor stored.
        // Position is never read from the row and stays null.
        this.menuCaption = StrUtil.getNullIfEmpty(rs.getString("MENU_CAPTION"));
    }

    /**
     * Конструктор, преобразующий {@code MetaClass} в тип деятельности
     *
     * @param mc класс, считанный в мета-модель
     */
    public TypeClass(MetaClass mc) {
        super(mc);
        // With no entity, position stays null, and compareTo places such a type before every
        // positioned one.
        this.position = mc.getEntity() == null ? null : Integer.valueOf(mc.getEntity().getPosition());
    }

    /**
     * Установить позицию типа в дереве
     *
     * @param position позиция класса в дереве
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * @return позиция класса в дереве
     */
    public Integer getPosition() {
        return position;
    }

    @Override
    public int compareTo(TypeClass o) {
        // Null positions sort first. Equal positions are ordered by name, with null names first.
        // Example: positions (2, null, 1) sort as null, 1, 2; at equal position 5, names ("B",
        // null, "A") sort as null, "A", "B".
        if (this.position == null) {
            if (o.position == null) {
                return 0;

            } else {
                // Элемент без позиции идет раньше
                return -1;
            }

        } else if (o.position == null) {
            return 1;

        } else if (this.position.compareTo(o.position) == 0) {
            // При равных позициях сортировка идет по имени, элемент без имени идет раньше
            if (this.name == null) {
                if (o.name == null) {
                    return 0;

                } else {
                    return -1;
                }

            } else if (o.name == null) {
                return 1;

            } else {
                return this.name.compareTo(o.name);
            }

        } else {
            return this.position.compareTo(o.position);
        }
    }

}
