package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Класс команды получения адреса сервиса авторизации.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "WebAuthenticationURLGet")
public class WebAuthenticationURLCommand extends BaseAuthenticationURLCommand {
}
