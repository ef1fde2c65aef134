/*
 * Reply to a macros query: a PrintMacros element holding one PrintMacro child for each list entry,
 * in list order.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintMacros")
public class PrintMacrosMacrosResult extends Result {

	/**
	 * Initialised empty, so an unfilled reply marshals with no children. The setter replaces the
	 * list reference rather than copying entries.
	 */
	@XmlElement(name = "PrintMacro")
	private List<PrintMacro> macros = new ArrayList<PrintMacro>();

	public void setMacros(List<PrintMacro> macros) {
		this.macros = macros;
	}

	public List<PrintMacro> getMacros() {
		return macros;
	}
}
