/*
 * Holds one simple filter condition of a menu action: a position index, a field alias, a lower and
 * an upper bound each given as a condition plus a value, and an optional text condition. It maps
 * to XML attributes through field access and can be built from request XML, from explicit values
 * or from a database row. Both value-taking constructors turn an empty text condition into null.
 * The natural ordering sorts by ascending index, the reverse of UserMenuViewColumn.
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
 * Условие простой фильтрации действия
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SimpleFilter")
public class UserMenuViewFilter implements Comparable<UserMenuViewFilter> {

    /**
     * The index is the only key that compareTo uses.
     */
    @XmlAttribute(name = "Index", required = true)
    private int index;


    /**
     * The alias and the four bound fields below are required attributes routed through
     * StringRequiredAdapter; the text condition is neither required nor adapted.
     */
    @XmlAttribute(name = "Alias", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String alias;


    @XmlAttribute(name = "MinCondition", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String minCondition;


    @XmlAttribute(name = "MinConditionValue", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String minConditionValue;


    @XmlAttribute(name = "MaxCondition", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String maxCondition;


    @XmlAttribute(name = "MaxConditionValue", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String maxConditionValue;


    @XmlAttribute(name = "TextCondition")
    private String textCondition;


    public UserMenuViewFilter() {}

    /**
     * Stores every argument as given except tc, which goes through StrUtil.getNullIfEmpty before
     * it is kept.
     */
    public UserMenuViewFilter(int index, String alias, String minc, String mincv, String maxc, String maxcv, String tc) {
        this.setIndex(index);
        this.setAlias(alias);
        this.setMinCondition(minc);
        this.setMinConditionValue(mincv);
        this.setMaxCondition(maxc);
        this.setMaxConditionValue(maxcv);
        this.setTextCondition( StrUtil.getNullIfEmpty(tc) );
    }


    /**
     * Maps the row columns ind, alias, cond_min, value_min, cond_max and value_max one to one, and
     * fills the text condition from syst_name through the same null-if-empty step.
     */
    public UserMenuViewFilter(ResultSet rs) throws SQLException {
        this.setIndex(rs.getInt("ind"));
        this.setAlias(rs.getString("alias"));
        this.setMinCondition(rs.getString("cond_min"));
        this.setMinConditionValue(rs.getString("value_min"));
        this.setMaxCondition(rs.getString("cond_max"));
        this.setMaxConditionValue(rs.getString("value_max"));
        this.setTextCondition( StrUtil.getNullIfEmpty(rs.getString("syst_name")) );
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }


    /**
     * Example: filters with indices 2, 0 and 1 sort to 0, 1, 2; two filters with the same index
     * compare as equal.
     */
    public int compareTo(UserMenuViewFilter o) {
        int res;
        if (index < o.index) res = -1;
        else
            if (index > o.index) res = 1;
            else res = 0;
        return res;
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }


    public void setMinCondition(String minCondition) {
        this.minCondition = minCondition;
    }

    public String getMinCondition() {
        return minCondition;
    }


    public void setMinConditionValue(String minConditionValue) {
        this.minConditionValue = minConditionValue;
    }

    public String getMinConditionValue() {
        return minConditionValue;
    }


    public void setMaxCondition(String maxCondition) {
        this.maxCondition = maxCondition;
    }

    public String getMaxCondition() {
        return maxCondition;
    }


    public void setMaxConditionValue(String maxConditionValue) {
        this.maxConditionValue = maxConditionValue;
    }

    public String getMaxConditionValue() {
        return maxConditionValue;
    }


    public void setTextCondition(String textCondition) {
        this.textCondition = textCondition;
    }

    public String getTextCondition() {
        return textCondition;
    }

}
