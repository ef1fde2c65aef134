/*
 * Fixed message texts; the %s slots take String.format arguments in order.
 */
package ru.fentetec.platform.web.util;

public class StringMessages {
	public static final String MSG_BAD_LICENSE = "RemoteService Bad License";
	public static final String MSG_BAD_LICENSE_4OPERATION = "RemoteService Bad License for Operation %s";
	public static final String MSG_INVALID_OPERATION_SENSOR = "Invalid operation sensor (%s) value: %s";
}
