/*
 * Abstract dual-action button base. It holds a blob object binding and a blob requisite, both
 * protected so that subclasses can read them, plus a private filename binding.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.FILENAMEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.OBJECTBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.REQUISITERequisite;

public abstract class ServerDataExchangeControl extends DualActionButtonControl {
	protected final OBJECTBinding blobObjectRef = new OBJECTBinding(this);
	protected final REQUISITERequisite blobRequisite = new REQUISITERequisite(this);

	private final FILENAMEBinding filename = new FILENAMEBinding(this);

	protected ServerDataExchangeControl() {
		// The no-argument constructor passes createActions true; subclasses that need another
		// value call the protected overload.
		this(true);
	}

	protected ServerDataExchangeControl(boolean createActions) {
		super(createActions);
	}
}
