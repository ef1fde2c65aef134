/*
 * Response rooted at MethodsGroups with one MethodsGroup child per list entry, the same XML shape
 * as ClassMethodsGroupsSystemResult. The setter stores the given reference as is.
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
@XmlRootElement(name = "MethodsGroups")
public class ClassMethodsGroupsUserResult extends Result {
    @XmlElement(name = "MethodsGroup")
    private List<MethodsGroup> groups = new ArrayList<>();

	public void setMethodsGroups(List<MethodsGroup> group) {
		groups = group;
	}

	public List<MethodsGroup> getMethodsGroups() {
		return groups;
	}
}
