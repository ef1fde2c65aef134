/*
 * Common JAXB base whose XmlSeeAlso list registers every concrete statement class, so a context
 * built for the base can also unmarshal each of them.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({
        PLPCallBoolean.class, PLPCallConstant.class, PLPCallDate.class, PLPCallBinding.class,
        PLPCallParameter.class, PLPCallVariable.class, PLPCallResult.class, PLPCallItem.class })
public abstract class PLPCallStatementBase implements PLPCallStatement {
}
