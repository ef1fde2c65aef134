package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда, запрашивающая информацию о блокировании объекта.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ObjectLockInformationGet")
public class ObjectLockInformationCommand extends CommandBase {
}
