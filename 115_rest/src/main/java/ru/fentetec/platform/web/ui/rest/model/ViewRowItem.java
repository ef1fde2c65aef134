/*
 * One cell of a view row, pairing a column alias with its BaseValue content; the alias starts as
 * an empty string rather than null until set.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;

@XmlRootElement(name = "rowItem")
public class ViewRowItem
{
	private String alias = "";
	private BaseValue content;

	public String getAlias()
	{
		return alias;
	}

	public BaseValue getContent()
	{
		return content;
	}

	public void setAlias(final String alias)
	{
		this.alias = alias;
	}

	public void setContent(final BaseValue content)
	{
		this.content = content;
	}
}
