package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Класс команды получения текущей серверной даты.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ServerDateGet")
public class ServerDateCommand extends CommandBase {
}
