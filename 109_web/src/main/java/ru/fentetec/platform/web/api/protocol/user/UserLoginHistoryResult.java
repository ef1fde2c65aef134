/*
 * Reply holding login history records, marshalled as a UserLoginInfos element with one
 * UserLoginInfo child per list entry in list order.
 */
package ru.fentetec.platform.web.api.protocol.user;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserLoginInfos")
public class UserLoginHistoryResult extends Result {

	/**
	 * Starts empty, so an empty history gives a childless UserLoginInfos element; setInfos
	 * replaces the list rather than merging into it.
	 */
	@XmlElement(name = "UserLoginInfo")
	private List<UserLoginInfo> infos = new ArrayList<UserLoginInfo>();

	public void setInfos(List<UserLoginInfo> infos) {
		this.infos = infos;
	}

	public List<UserLoginInfo> getInfos() {
		return infos;
	}

}
