/*
 * Control that exposes its control index as a boxed Integer.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

public interface IIndexedControl {
	public Integer getControlIndex();
}
