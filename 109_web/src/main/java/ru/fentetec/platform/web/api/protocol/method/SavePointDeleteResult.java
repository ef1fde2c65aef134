package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Событие "Точка сохранения удалена". Принимается в ответ на команду
 * {@link ru.fentetec.platform.web.api.protocol.method.SavePointDeleteCommand}.
 * 
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "Done")
public class SavePointDeleteResult extends Result {

}
