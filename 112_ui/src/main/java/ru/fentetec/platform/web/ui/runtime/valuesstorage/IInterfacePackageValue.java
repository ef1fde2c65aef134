/*
 * A single string value that reports server updates and accepts new values sent from the client.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IInterfacePackageValue extends IInterfacePackageUpdatable {
	String getValue() throws UIException;
	void updateValueFromClient(String value) throws UIException;
}
