package ru.fentetec.platform.core.runtime.exception;

/**
 * Using a LOB locator after the transaction that selected it ended: code -22990.
 */
public class LOBlocatorsCannotSpanTransactionsException extends CoreRuntimeException {

	private static final long serialVersionUID = 1L;

	public LOBlocatorsCannotSpanTransactionsException() {
		super("lob_locators_cannot_span_transactions", -22990,
				"указатели LOB не могут охватывать несколько транзакций");
	}
}
