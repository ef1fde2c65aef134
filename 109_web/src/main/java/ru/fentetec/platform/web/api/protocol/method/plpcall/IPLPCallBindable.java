/*
 * Contract for call items that point at a method by id and, optionally, at one of that method's
 * sub-methods by key.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

public interface IPLPCallBindable {

	public abstract String getMethodId();

	public abstract void setMethodId(String methodID);

	public abstract String getSubMethodKey();

	public abstract void setSubMethodKey(String subMethodKey);

}
