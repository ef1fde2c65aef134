/*
 * Control that manages embedded subforms by id. Adding one by type and removing one each return an
 * Integer, and a single subform's description can be composed as JSON.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface ISubformsSetControl extends IControl {
	public boolean hasEmbeddedSubform(Long embeddedSubformId);

	public Integer addEmbeddedSubform(Long embeddedSubformId, String type) throws UIException;

	public Integer removeEmbeddedSubform(Long embeddedSubformId) throws UIException;

	public JSONObject composeEmbeddedSubformDescription(Long embeddedSubformId) throws UIException;
}
