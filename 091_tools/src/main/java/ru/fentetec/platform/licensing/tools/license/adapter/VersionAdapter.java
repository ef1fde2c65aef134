/*
 * Maps an OSGi Version to its string form and back; unmarshal uses the Version constructor, which
 * rejects malformed text with IllegalArgumentException.
 */
package ru.fentetec.platform.licensing.tools.license.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.osgi.framework.Version;

public class VersionAdapter extends XmlAdapter<String, Version> {
	
	@Override
	public String marshal(Version v) throws Exception {
		return v.toString();
	}

	@Override
	public Version unmarshal(String v) throws Exception {
		return new Version(v);
	}

}
