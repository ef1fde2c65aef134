/*
 * Control that holds child controls and includes them in its description and in its removal. A
 * child is added only when this container accepts it and the child also accepts this container;
 * otherwise the error names both types. The children array is written only when at least one child
 * exists.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.util.Collection;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public abstract class BaseContainer extends BaseSimpleControl implements IFormContainerControl {

	private static final String CHILD_CONTROLS_OF_TYPE_NOT_SUPPORTED_ERROR_TEXT =
			"Контролы типа %s не могут быть дочерними для контролов типа %s";

	private static final String CHILDREN_FIELD_NAME = "children";

	/**
	 * This is created during superclass field initialization, so an override of createChildren
	 * runs before the subclass's own fields are set.
	 */
	private final IContainerChildren children = createChildren();

	protected BaseContainer() {}

	protected IContainerChildren createChildren() {
		return new BaseContainerChildren();
	}

	@Override
	public void addChild(IFormControl child) throws UIException {
		if (canAccept(child) && child.acceptedBy(this)) {
			children.addChild(child);
		} else {
			throw new UIException(
					String.format(CHILD_CONTROLS_OF_TYPE_NOT_SUPPORTED_ERROR_TEXT, child.getType(), getType()));
		}
	}

	/**
	 * Accepts every child by default; subclasses can narrow this.
	 */
	protected boolean canAccept(IFormControl child) {
		return true;
	}

	@Override
	protected void addSpecific(JSONObject description) {
		Collection<? extends IFormControl> childrenCollection = children.getAsCollection();
		if (!childrenCollection.isEmpty()) {
			final JSONArray childrenDescriptions = new JSONArray();
			for (IFormControl child : childrenCollection) {
				childrenDescriptions.put(child.composeDescription());
			}
			description.put(CHILDREN_FIELD_NAME, childrenDescriptions);
		}
	}

	@Override
	public void remove() throws UIException {
		// Children are removed before the list is cleared and before this control's own removal
		// runs.
		for (IFormControl child : children.getAsCollection()) {
			child.remove();
		}
		children.clear();
		super.remove();
	}

	protected IContainerChildren getChildren() {
		return children;
	}
}
