/*
 * Default child store for containers. It keeps children in insertion order in a list and returns
 * that list itself, not a copy, from getAsCollection.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseContainerChildren implements IContainerChildren {

	private final List<IFormControl> children = new ArrayList<>();

	@Override
	public void addChild(IFormControl child) {
		children.add(child);
	}

	@Override
	public Collection<? extends IFormControl> getAsCollection() {
		return children;
	}

	@Override
	public void clear() {
		children.clear();
	}
}
