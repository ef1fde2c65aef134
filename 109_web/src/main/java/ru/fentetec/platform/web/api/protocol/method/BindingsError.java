/*
 * XML form of one binding error, with three required attributes: driven statement, leading
 * statement and relation. An instance is built in one of three ways: empty for JAXB, copied from a
 * runtime BindingError, or parsed from a compact text form.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.business.runtime.method.binding.BindingError;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BindingsError")
public class BindingsError {
    @XmlAttribute(name = "DrivenStatement", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String drivenStatement;
    @XmlAttribute(name = "LeadingStatement", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String leadingStatement;
    @XmlAttribute(name = "Relation", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String relation;

    public BindingsError() {
    }

    /**
     * A null source leaves all three fields null, even though the attributes are declared
     * required.
     */
    public BindingsError(BindingError bindError) {
        if (bindError == null) return;

        setDrivenStatement(bindError.getDrivenStatement());
        setLeadingStatement(bindError.getLeadingStatement());
        setRelation(bindError.getRelation());
    }

    public BindingsError(String bindErrorString) {
        // Strips the first and last characters, then splits on either parenthesis. For
        // "[A(rel)B]", the inner "A(rel)B" gives ["A", "rel", "B"], so the relation is the middle
        // part. Null input, input shorter than two characters, or input with fewer than two
        // parentheses throws an exception.
        String buf[] = bindErrorString.substring(1, bindErrorString.length()-1).split("[\\(\\)]");

        setDrivenStatement(buf[0]);
        setLeadingStatement(buf[2]);
        setRelation(buf[1]);
    }

    public void setDrivenStatement(String val) {
        drivenStatement = val;
    }

    public String getDrivenStatement() {
        return drivenStatement;
    }

    public void setLeadingStatement(String val) {
        leadingStatement = val;
    }

    public String getLeadingStatement() {
        return leadingStatement;
    }

    public void setRelation(String val) {
        relation = val;
    }

    public String getRelation() {
        return relation;
    }
}
