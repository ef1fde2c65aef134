package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда получения информации о протоколе.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ProtocolInfoGet")
public class ProtocolInfoCommand extends CommandBase {
}
