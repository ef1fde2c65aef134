/*
 * One-dimension composer variant that reports only a single visible indicator as acceptable.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

public abstract class BaseJSON1D1IResponseComposer extends BaseJSON1DResponseComposer {

	protected BaseJSON1D1IResponseComposer() {}
	
	@Override
	protected boolean isAcceptableOnlyOneVisibleIndicator() {
		return true;
	}
	
}
