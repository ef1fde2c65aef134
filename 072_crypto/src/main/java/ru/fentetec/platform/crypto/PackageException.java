package ru.fentetec.platform.crypto;

public class PackageException extends Exception {
	private static final long serialVersionUID = -6742609468472167040L;

	public PackageException(String message) {
		super(message);
	}
	
	/**
	 * If e's message contains a known code, a new exception carrying only that code is thrown
	 * instead of this one. With no match, this object carries e's message and e as its cause. e
	 * must have a non-null message.
	 */
	public PackageException(Exception e) throws PackageException {
		super(e.getMessage(), e);
        String msg = e.getMessage();
        if (msg.contains("BAD_TYPE_ID")) {
        	throw new PackageException("BAD_TYPE_ID");
        } else if (msg.contains("EDOCS_ARE_ABSENT")) {
        	throw new PackageException("EDOCS_ARE_ABSENT");
        } else if (msg.contains("BAD_CLS_EDT_MAP_METH")) {
        	throw new PackageException("BAD_CLS_EDT_MAP_METH");
        } else if (msg.contains("BAD_CLS_FRM_MAP_METH")) {
        	throw new PackageException("BAD_CLS_FRM_MAP_METH");
        } else if (msg.contains("EMPTY_OR_BAD_EDOCS")) {
        	throw new PackageException("EMPTY_OR_BAD_EDOCS");
        }
	}
}
