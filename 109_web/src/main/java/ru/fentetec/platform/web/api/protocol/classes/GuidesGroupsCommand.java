package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Запрос на получение групп справочников
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "GuidesGroupsGet")
public class GuidesGroupsCommand extends CommandBase {
}
