/*
 * Response that returns a text filter clause as the required Clause attribute of a TextFilter
 * element.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Текстовый фильтр, заданный текущему пользователю
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TextFilter")
public class UserMenuViewTextFilterResult extends Result {

    /**
     * Условие фильтрации
     */
    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getClause() {
        return clause;
    }
    /**
     * Declared after its accessors. The empty-string default means a result built without
     * setClause still holds a non-null clause; setClause can still replace it with null.
     */
    @XmlAttribute(name = "Clause", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String clause = "";

}
