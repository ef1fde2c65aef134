/*
 * XML root "reference" that extends ModelLinks and carries a list of MetaView entries, wrapped in
 * one element, which callers fill through the returned list.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "reference")
public class ViewGetReferenceResponse extends ModelLinks
{
	private List<MetaView> views = new ArrayList<MetaView>();

	@XmlElementWrapper
	@XmlElementRef
	public List<MetaView> getViews()
	{
		return views;
	}
}
