/*
 * Wraps one nested statement and delegates method lookup, reads and writes to it, so items can
 * nest inside items. The statement is the first child element of any of the listed types. The
 * two-argument getValue returns the feature name instead of the value when this item's statement
 * and a target item both resolve to proxy methods.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

@XmlRootElement(name = "PLPCallItem")
@XmlAccessorType(XmlAccessType.FIELD)
public class PLPCallItem extends PLPCallStatementBase {

    /**
     * JAXB picks the class for each child from its element name, and any listed type may appear;
     * only the first entry is ever used.
     */
    @XmlElementRefs(value = {
            @XmlElementRef(type = PLPCallBoolean.class), @XmlElementRef(type = PLPCallConstant.class),
            @XmlElementRef(type = PLPCallDate.class), @XmlElementRef(type = PLPCallBinding.class),
            @XmlElementRef(type = PLPCallParameter.class), @XmlElementRef(type = PLPCallVariable.class),
            @XmlElementRef(type = PLPCallResult.class),
            @XmlElementRef(type = PLPCallItem.class)
            
    })
    private List<PLPCallStatementBase> statements;
    
    @Override
    public IBaseMethod getMethod(MethodStack stack) throws RuntimeException {
        return getStatement().getMethod(stack);
    }

    @Override
    public Object getValue(MethodStack stack) throws ApplicationException, RuntimeException {
        return getStatement().getValue(stack);
    }
    
    @Override
    public void setValue(MethodStack stack, Object value) throws ApplicationException, RuntimeException {
        getStatement().setValue(stack, value);
    }

    /**
     * Requires at least one statement: an empty list makes next() throw NoSuchElementException,
     * and a null list throws NullPointerException.
     */
    public PLPCallStatement getStatement() {
        return statements.iterator().next();
    }

    /**
     * Replaces any parsed list with a new one-element list.
     */
    public void setStatement(PLPCallStatementBase statement) {
        this.statements = new ArrayList<PLPCallStatementBase>();
        statements.add(statement);
    }
    
    /**
     * Example: a feature statement whose method is a proxy, with a target whose method is also a
     * proxy, yields the feature name. If either method is not a proxy, or the statement is not a
     * feature, the plain value is returned.
     */
    public Object getValue(MethodStack stack, PLPCallItem targetItem) throws ApplicationException {
        PLPCallStatement statement = getStatement();
        if (statement instanceof IPLPCallFeature) {
            IBaseMethod method = statement.getMethod(stack);
            if (method.isProxy() && targetItem.getMethod(stack).isProxy()) {
                return ((IPLPCallFeature) statement).getFeature(method);
            }
        }
        return statement.getValue(stack);
    }

}
