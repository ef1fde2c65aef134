/*
 * Command bound to the FileOnReportPathGetStream element, with the same RemotePath and MD5Hash
 * attributes and accessors as FileOnReportPathGetCommand; in this class only the XML root name
 * tells the two requests apart.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FileOnReportPathGetStream")
public class FileOnReportPathGetStreamCommand extends CommandBase
{

	@XmlAttribute (name = "RemotePath")
	private String remotePath;
	/**
	 * A null value is omitted from the marshalled XML, as with RemotePath.
	 */
	@XmlAttribute (name = "MD5Hash")
	private String md5Hash;

	public void setRemotePath(String s)
	{
		remotePath = s;
	}
	
	public String getRemotePath()
	{
		return remotePath;
	}
	
	public void setMD5Hash(String s)
	{
		md5Hash = s;
	}
	
	public String getMD5Hash()
	{
		return md5Hash;
	}

}
