/*
 * Unchecked exception that takes a Varchar2 message as plain text, with one fixed class-wide code
 * returned by getCode.
 */
package ru.fentetec.platform.crypto.bcr;

import ru.fentetec.platform.core.runtime.type.Varchar2;

public class RemoteException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private static final int code=-20777;

	public RemoteException(Varchar2 message) {
		super(message.getValue());
	}
	
	public static int getCode(){
		return code;
	}

}
