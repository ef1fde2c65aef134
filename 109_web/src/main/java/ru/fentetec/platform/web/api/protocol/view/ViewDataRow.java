/*
 * One result row, written as a "Row" element holding one RowItem element per name/value pair, in
 * the order the pairs were added. It is also marked with the project's SpecialSymbolsEnabled and
 * XmlFragment annotations.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.SpecialSymbolsEnabled;
import ru.fentetec.platform.web.util.xml.XmlFragment;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Row")
@SpecialSymbolsEnabled
@XmlFragment
public class ViewDataRow extends Result{
	/**
	 * Starts as an empty list, so addItem works on a new row without any setup.
	 */
	@XmlElement(name = "RowItem")
	private List<ViewDataRowItem> rowItems = new ArrayList<ViewDataRowItem>();

	/**
	 * Returns the result of ArrayList.add, which is always true.
	 */
	public boolean addItem(String name, String value){
		return rowItems.add(new ViewDataRowItem(name, value));
	}

	public List<ViewDataRowItem> getRowItems(){
		return rowItems;
	}
}
