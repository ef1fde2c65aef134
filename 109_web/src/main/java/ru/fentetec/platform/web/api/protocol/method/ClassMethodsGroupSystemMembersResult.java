/*
 * Response rooted at MethodGroupMembers that holds a flat list of MethodInfo children, one per
 * list entry. The list starts empty, so an empty result marshals as a bare root element. The
 * setter stores the given list reference and does not copy it.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodGroupMembers")
public class ClassMethodsGroupSystemMembersResult extends Result {
    @XmlElement(name = "MethodInfo")
    private List<MethodInfo> members = new ArrayList<>();

	public void setMethodGroupMembers(List<MethodInfo> group) {
		members = group;
	}

	public List<MethodInfo> getMethodGroupMembers() {
		return members;
	}
}
