package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Запрос на получение справочных классов
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "GuidesGet")
public class GuidesCommand extends CommandBase {
}
