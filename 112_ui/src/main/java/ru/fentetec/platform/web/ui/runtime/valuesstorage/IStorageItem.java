/*
 * Lets a storage item clear its server or client update flag.
 */
package ru.fentetec.platform.web.ui.runtime.valuesstorage;

public interface IStorageItem {
	public void resetUpdated(boolean onServer);
}
