/*
 * Holds a help file name, topic ID and condition, marshalled as three attributes of a HelpData
 * element; the three-argument constructor assigns them through the setters and the empty one lets
 * JAXB create instances.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlRootElement (name = "HelpData")
public class HelpData
{
	@XmlAttribute (name = "HelpFileName")
	private String helpFileName;

	@XmlAttribute (name = "HelpTopicID")
	private String helpTopicID;

	// Kept as an uninterpreted string; this class neither parses nor checks it.
	@XmlAttribute (name = "HelpCondition")
	private String helpCondition;

	public HelpData()
	{
	}

	// Any argument may be null; a null field is left out of the marshalled element.
	public HelpData(String helpFileName, String helpTopicID, String helpCondition)
	{
		setHelpFileName(helpFileName);
		setHelpTopicID(helpTopicID);
		setHelpCondition(helpCondition);
	}

	public String getHelpFileName()
	{
		return helpFileName;
	}

	public void setHelpFileName(String helpFileName)
	{
		this.helpFileName = helpFileName;
	}

	public String getHelpTopicID()
	{
		return helpTopicID;
	}

	public void setHelpTopicID(String helpTopicID)
	{
		this.helpTopicID = helpTopicID;
	}

	public String getHelpCondition()
	{
		return helpCondition;
	}

	public void setHelpCondition(String helpCondition)
	{
		this.helpCondition = helpCondition;
	}
}
