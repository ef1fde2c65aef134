/*
 * Maps a short name to its Java name through one method.
 */
package ru.fentetec.platform.business.runtime.type;

public interface JavaName {
	String getJavaName(String shortName);
}
