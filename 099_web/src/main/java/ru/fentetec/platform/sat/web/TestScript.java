/*
 * A JUnit 3 test in which each instance runs one player script by id under a build label, passing
 * when Player.testRun returns "1". Static builders make either a one-test suite or a suite from
 * ScriptLoader's rows, and the runSuite methods run them with a TestRunner. Its printer writes
 * each id on its own line and, before each test, checks the shared fStop flag set by pleaseStop,
 * aborting the whole run by throwing. The single-id run prints into an in-memory buffer and
 * returns the error count; the named run writes to a log file named after the suite.
 */
package ru.fentetec.platform.sat.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.ResultPrinter;
import junit.textui.TestRunner;

import ru.fentetec.platform.business.runtime.test.framework.DB;
import ru.fentetec.platform.business.runtime.test.framework.pass;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DateUtil;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.orm.Scripts;

public class TestScript extends TestCase {

    private static ILogger log = Logger.getLogger(TestScript.class);

	/**
	 * Set from a servlet request thread and read on the thread running the suite, hence volatile.
	 * The printer clears it when it honours it, so one stop request ends one run.
	 */
	private static volatile boolean fStop = false;
	
    private String build="";
    private String id = "";

    public TestScript(String id, String build){
    	// "test" names the method JUnit calls by reflection, so every instance runs test().
    	super("test");
    	setId(id);
    	setBuild(build);
    }

    public void setId(String id){
    	this.id = id;
    }

    public String getId(){
    	return id;
    }

    public void setBuild(String build){
    	this.build = build;
    }

    public String getBuild(){
    	return build;
    }
	
    public void test(){
    	
    	log.debug("Запуск теста " + id);
		// The script passes only when testRun returns "1"; pass.is_equal checks any other result
		// against that.
		pass.is_equal(Player.testRun(new Varchar2(id), Null.toNumber(), Null.toBoolean(), Null.toBoolean(), new Varchar2(build)), new Varchar2("1"));
		log.debug("Тест " + id + " завершен.");
    }

    /**
     * Runs before each test, so every script starts from DB.initialize().
     */
    public void setUp(){
    	
    	DB.initialize();
	
    }

    public static void pleaseStop() {
        fStop = true;
    }
    
	/**
	 * If building the test throws, the error is printed and an empty suite is returned.
	 */
	private static Test suite(String scriptID){

		TestSuite testSuite = new TestSuite();
		String buildName = getBuildName();

		try{

			testSuite.addTest(new TestScript(scriptID, buildName));

		}catch(Exception e){

			e.printStackTrace();
    	}

    	return testSuite;
    }

	/**
	 * Every test gets the same build label. If getScripts throws, for example on bad SQL, the
	 * error is printed and the suite keeps whatever tests were added before it, so a failed query
	 * yields an empty run.
	 */
	private static Test suite(ScriptLoader loader){

    	TestSuite testSuite = new TestSuite();
    	List<Scripts> lst = null;
    	String buildName = getBuildName();

    	try{

			lst = loader.getScripts();

			for(Scripts script : lst){

				testSuite.addTest(new TestScript(script.getId().toString(), buildName));

			}

		}catch(Exception e){

			e.printStackTrace();
    	}

    	return testSuite;
    }

	/**
	 * A null or empty id returns 0 without running anything, which doGet reports as success. Only
	 * errors are counted, not failures.
	 */
	public static int runSuite(String scriptID) throws FileNotFoundException {
        
        if(scriptID==null || scriptID.isEmpty()) {
        	return 0;
        }
        
        String scriptName = "junit_tests_" + scriptID;
		TestRunner runner = new TestRunner();
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    PrintStream ps = new PrintStream(baos);
		
		runner.setPrinter(new ResultPrinter(ps) {

			@Override
			public void startTest(Test test) {
			    if (fStop) {
			        fStop = false;
                    // Thrown from startTest, outside the test's own protected run, so it escapes
                    // doRun and ends the whole run. doGet then turns it into -1.
                    getWriter().print(((TestScript)test).getId() + "...stopped by user!"); 
                    throw new CoreRuntimeException(-99999);
			    }
			    // The cast holds because both suite builders add only TestScript instances.
			    getWriter().print(((TestScript)test).getId());
			    super.startTest(test);
			}
			@Override
			public void endTest(Test test) {
				getWriter().println();
				super.endTest(test);
			}
			
		});

		TestResult result = runner.doRun(suite(scriptID));
		// The buffered report is dropped; only the error count leaves this method.
		baos = null;
		ps = null;
		return result.errorCount();
	}

	public static void runSuite(String script, String checkSuccess) throws FileNotFoundException {

        ScriptLoader loader = new ScriptLoader(script, checkSuccess);
		
		if(loader!=null){

			TestRunner runner = new TestRunner();

			// The log is written in the working directory under the scriptName, e.g.
			// junit.tests.log for typed SQL. A new PrintStream on a File truncates it, so each run
			// replaces the last log.
			final PrintStream logStream = new PrintStream(new File(loader.getScriptName()+".log"));

			runner.setPrinter(new ResultPrinter(logStream) {

			@Override
			public void startTest(Test test) {
			    if (fStop) {
			        fStop = false;
                    getWriter().print(((TestScript)test).getId() + "...stopped by user!"); 
                    throw new CoreRuntimeException(-99999);
			    }
			    getWriter().print(((TestScript)test).getId());
			    super.startTest(test);
			}
			@Override
			public void endTest(Test test) {
				getWriter().println();
				super.endTest(test);
			}
		}); 
				// The finally closes the log even when a stop request aborts the run.
				try {
					runner.doRun(suite(loader));
				} finally {
					logStream.close();
				}
	 
		}

	}

	private static String getBuildName(){

		// The label has minute resolution, so suites started in the same minute share it.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMddHHmm"); 

		return "junit2mca-build-"+sdf.format(DateUtil.getSysDate());
	}
}
