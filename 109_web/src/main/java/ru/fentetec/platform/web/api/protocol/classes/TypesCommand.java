package ru.fentetec.platform.web.api.protocol.classes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Запрос на получение типов ИПС
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TypesGet")
public class TypesCommand extends CommandBase {
}
