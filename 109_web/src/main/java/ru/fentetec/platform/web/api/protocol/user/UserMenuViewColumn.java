/*
 * Carries one column of a menu action's view as an index and a properties string. It maps to the
 * UserMenuViewColumn XML element through field-level JAXB access. Instances are built from request
 * XML, from explicit values or from a database row, and the natural ordering puts higher indices
 * first.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Колонка представления действия
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuViewColumn")
public class UserMenuViewColumn implements Comparable<UserMenuViewColumn> {

    /**
     * The index is the only key that compareTo uses.
     */
    @XmlAttribute(name = "Index", required = true)
    private int index;

    @XmlAttribute(name = "Properties", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String properties;


    public UserMenuViewColumn() {}

    /**
     * Passes props through StrUtil.getNotNull, whereas the ResultSet constructor stores the
     * PROPERTIES column exactly as read.
     */
    public UserMenuViewColumn(int index, String props) {
        this.setIndex(index);
        this.setProperties( StrUtil.getNotNull(props) );
    }


    /**
     * Reads only the row the cursor already points to, so the caller must position it first; the
     * query must supply the IND and PROPERTIES columns or JDBC throws SQLException.
     */
    public UserMenuViewColumn(ResultSet rs) throws SQLException {
        this.setIndex(rs.getInt("IND"));
        this.setProperties( rs.getString("PROPERTIES") );
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }


    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getProperties() {
        return properties;
    }


    /**
     * Упорядочивание по убыванию индекса
     */
    public int compareTo(UserMenuViewColumn o) {
        // Example: columns with indices 1, 3 and 2 sort to 3, 2, 1; equal indices compare as 0, so
        // a stable sort keeps their relative order.
        int res;
        if (index < o.index) res = 1;
        else
            if (index > o.index) res = -1;
            else res = 0;
        return res;
    }
}
