package ru.fentetec.platform.sat.script;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The JUnit XML report of one run of the script runner (TestReport.xml): the counts and the cases.
 */
public class TestSuiteXml {

	public String name;
	public String tests;
	public String errors;
	public String failures;
	public String skipped;
	public String time;

	private final List<TestCaseXml> testCases = new ArrayList<TestCaseXml>();

	public synchronized void addTestCase(TestCaseXml testCase) {
		if (testCase != null) {
			testCases.add(testCase);
		}
	}

	/**
	 * A file that cannot be written is reported on the error stream, like the runner's other
	 * failures.
	 */
	public synchronized void saveTo(File file) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<testsuite");
		TestCaseXml.attribute(xml, "name", name);
		TestCaseXml.attribute(xml, "tests", tests);
		TestCaseXml.attribute(xml, "errors", errors);
		TestCaseXml.attribute(xml, "failures", failures);
		TestCaseXml.attribute(xml, "skipped", skipped);
		TestCaseXml.attribute(xml, "time", time);
		xml.append(">\n");
		for (TestCaseXml testCase : testCases) {
			testCase.writeTo(xml);
		}
		xml.append("</testsuite>\n");
		try {
			Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
