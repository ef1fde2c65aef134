/*
 * Main form control that reports whether it occupies the full screen.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

public interface IFormMainControl extends IFormBaseMainControl {
	public boolean isFullScreen();
}
