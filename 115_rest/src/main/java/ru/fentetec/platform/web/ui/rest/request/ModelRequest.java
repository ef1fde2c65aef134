package ru.fentetec.platform.web.ui.rest.request;

import com.google.inject.Inject;

import ru.fentetec.platform.web.ui.rest.model.IMetaModel;

/**
 * A request on one class: its id, the short name of a member (method, view, transition) and an
 * object id.
 */
public abstract class ModelRequest<T> extends Request<T> {

	@Inject
	protected IMetaModel metaModel;

	protected String classId;
	protected String shortName;
	protected String objectId;

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
