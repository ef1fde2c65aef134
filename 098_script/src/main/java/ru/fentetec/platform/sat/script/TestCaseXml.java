package ru.fentetec.platform.sat.script;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One test case of the JUnit XML report (TestReport.xml): a script run, with its error or failure.
 */
public class TestCaseXml {

	public String name;
	public String classname;
	public String time;

	private Throwable error;
	private boolean failed;

	public void addError(Throwable error) {
		this.error = error;
	}

	public void addFailed() {
		this.failed = true;
	}

	/**
	 * The error message, with the stack trace when withStackTrace; null without an error.
	 */
	public String getErrorText(boolean withStackTrace) {
		if (error == null) {
			return null;
		}
		if (!withStackTrace) {
			return error.getMessage();
		}
		StringWriter text = new StringWriter();
		error.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	void writeTo(StringBuilder xml) {
		xml.append("  <testcase");
		attribute(xml, "classname", classname);
		attribute(xml, "name", name);
		attribute(xml, "time", time);
		if (error == null && !failed) {
			xml.append("/>\n");
			return;
		}
		xml.append(">\n");
		if (error != null) {
			xml.append("    <error");
			attribute(xml, "type", error.getClass().getName());
			attribute(xml, "message", error.getMessage());
			xml.append(">").append(EscapeChars.forXML(getErrorText(true))).append("</error>\n");
		} else {
			xml.append("    <failure/>\n");
		}
		xml.append("  </testcase>\n");
	}

	static void attribute(StringBuilder xml, String name, String value) {
		if (value != null) {
			xml.append(' ').append(name).append("=\"").append(EscapeChars.forXML(value)).append('"');
		}
	}
}
