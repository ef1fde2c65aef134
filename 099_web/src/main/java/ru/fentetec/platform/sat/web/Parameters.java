/*
 * Names container setting keys. ScriptLoader maps the suite codes "1" to "4" onto the first four
 * keys and reads the SQL query stored under the chosen key.
 */
package ru.fentetec.platform.sat.web;

public class Parameters {

	public final static String JUNIT_SHORT_SUCCESS_TESTS_IN_JAVA = "junit.short-success-tests-in-java";

	public final static String JUNIT_SHORT_SUCCESS_TESTS_IN_PLSQL_1 = "junit.short-success-tests-in-plsql-1";

	public final static String JUNIT_SHORT_SUCCESS_TESTS_IN_PLSQL_2 = "junit.short-success-tests-in-plsql-2";

	public final static String JUNIT_SUCCESS_TESTS_IN_PLSQL = "junit.success-tests-in-plsql";

	public final static String JUNIT_REFRESH_TIME = "junit.refresh-time";
}
