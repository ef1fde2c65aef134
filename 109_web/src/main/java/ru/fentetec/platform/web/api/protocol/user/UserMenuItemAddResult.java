/*
 * A JAXB result type with FIELD access, so the id field is read and written directly and its
 * accessors serve Java callers only.
 */
package ru.fentetec.platform.web.api.protocol.user;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Добавленный пункт меню: его идентификатор, как атрибут ID элемента UserMenuItem.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserMenuItem")
public class UserMenuItemAddResult extends Result {

	/**
	 * Converted by StringRequiredAdapter both ways. The required flag affects only a schema JAXB
	 * generates.
	 */
	@XmlAttribute(name = "ID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
