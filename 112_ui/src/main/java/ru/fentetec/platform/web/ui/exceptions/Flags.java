/*
 * Holds a group of flags and has each one write its field into the same JSON object, in array
 * order.
 */
package ru.fentetec.platform.web.ui.exceptions;

import org.apache.tapestry5.json.JSONObject;

public class Flags {

	private final IFlag[] flags;

	public Flags(IFlag... flags) {
		this.flags = flags;
	}

	public void compose(JSONObject object) {
		for (IFlag flag : flags) {
			flag.compose(object);
		}
	}

}
