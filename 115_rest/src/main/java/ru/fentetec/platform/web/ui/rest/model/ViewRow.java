/*
 * One data row of a view, serialized as its items inside a wrapper element; the getter returns the
 * live list, so callers add items directly.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "row")
public class ViewRow
{
	private List<ViewRowItem> items = Lists.newArrayList();

	@XmlElementWrapper
	@XmlElementRef
	public List<ViewRowItem> getItems()
	{
		return items;
	}
}
