package ru.fentetec.platform.core.runtime.exception;

/**
 * Text that is not well-formed XML: code -31011.
 */
public class XMLParsingFailedException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param id the failed call, as in "xmltype.createxml call"
	 */
	public XMLParsingFailedException(String id) {
		super(id, -31011, "ошибка синтаксического анализа XML");
	}
}
