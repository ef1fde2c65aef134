/*
 * Maps the AutoLogonAuthenticationURLGet element onto the same base URL command; it differs from
 * AuthenticationURLCommand only in element name.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AutoLogonAuthenticationURLGet")
public class AutoLogonAuthenticationURLCommand extends BaseAuthenticationURLCommand {

}
