/*
 * Assignment step between two call items: assign reads the source item's value, passing the target
 * item along, and writes that value into the target on the same MethodStack. A
 * CoreRuntimeException from the write is dropped when its own error code is -25998, or when it
 * directly wraps a CoreRuntimeException with that code. Any other failure propagates.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "PLPCallParameter")
public class PLPCallExpression {

	@XmlElement(name = "SourcePLPCallItem")
	private PLPCallItem	sourcePLPCallItem;

	@XmlElement(name = "TargetPLPCallItem")
	private PLPCallItem	targetPLPCallItem;

	public void assign(MethodStack methodStack) throws ApplicationException {
		// Both SourcePLPCallItem and TargetPLPCallItem must be present, because each is
		// dereferenced without a null check.
		Object value = sourcePLPCallItem.getValue(methodStack, targetPLPCallItem);

		try {
			targetPLPCallItem.setValue(methodStack, value);
		} catch (CoreRuntimeException e) {
			// готов проглотить исключение.
			Throwable cause = e.getCause();
			// A wrapper with code -1 whose cause has code -25998 is swallowed. When the cause is
			// not a CoreRuntimeException, only the outer code is checked.
			if (!check25998Exception(e)
					&& (!(cause instanceof CoreRuntimeException) || !check25998Exception((CoreRuntimeException) cause))) {
				throw e;
			}
		}
	}

	private boolean check25998Exception(CoreRuntimeException e) {
		return e.getErrorCode().getIntValue() == -25998;
	}

	public PLPCallItem getSourcePLPCallItem() {
		return sourcePLPCallItem;
	}

	public void setSourcePLPCallItem(PLPCallItem sourcePLPCallItem) {
		this.sourcePLPCallItem = sourcePLPCallItem;
	}

	public PLPCallItem getTargetPLPCallItem() {
		return targetPLPCallItem;
	}

	public void setTargetPLPCallItem(PLPCallItem targetPLPCallItem) {
		this.targetPLPCallItem = targetPLPCallItem;
	}

}
