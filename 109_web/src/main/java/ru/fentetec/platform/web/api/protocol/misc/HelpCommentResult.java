/*
 * Result marshalled as a HelpComments element with one HelpComment child per list entry; the list
 * starts empty, setHelpComment stores the given list object itself, and getHelpComment returns
 * that same list, so entries added through it are marshalled.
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
@XmlRootElement(name = "HelpComments")
public class HelpCommentResult extends Result
{
	@XmlElement (name = "HelpComment")
	private List <HelpComment> helpComment = new ArrayList <HelpComment>();

	public void setHelpComment(List <HelpComment> l)
	{
		this.helpComment = l;
	}

	public List <HelpComment> getHelpComment()
	{
		return helpComment;
	}
}
