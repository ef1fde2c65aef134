/*
 * Turns a suite choice into the list of Scripts rows to run. The constructor decides: a value
 * longer than one character is taken as SQL itself, under the name junit.tests, while a
 * one-character code from "1" to "4" selects a settings key. getScripts loads the SQL from that
 * setting when none was given, optionally flips its SUCCESS filter, and runs the query. The name
 * also becomes TestScript's log file name.
 */
package ru.fentetec.platform.sat.web;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.sat.player.orm.Scripts;

public class ScriptLoader {

    private static final String JUNIT_TESTS = "junit.tests";
    private static final String SHORT_SUCCESS_TESTS_IN_JAVA = "1";
    private static final String SHORT_SUCCESS_TESTS_IN_PLSQL_1 = "2";
    private static final String SHORT_SUCCESS_TESTS_IN_PLSQL_2 = "3";
    private static final String SUCCESS_TESTS_IN_PLSQL = "4";

    /**
     * Stays "1" when the script is null, empty, or a one-character code other than "1" to "4".
     * getScripts then looks up a setting named "1", and the log goes to 1.log.
     */
    private String scriptName="1";
    private String scriptSql="";
    private boolean scriptSuccess = true;

    private ScriptLoader(){}

    public String getScriptName() {
		return scriptName;
	}

	private void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

    private String getScriptSql() {
		return scriptSql;
	}

	private void setScriptSql(String scriptSql) {
		this.scriptSql = scriptSql;
	}

	private boolean getScriptSuccess(){
    	return scriptSuccess;
    }

    private void setScriptSuccess(boolean scriptSuccess){
    	this.scriptSuccess = scriptSuccess;
    }

	public ScriptLoader(String script, String checkSuccess){

		// A checkbox value of "on", in any case, keeps the successful scripts. Any other value,
		// including null, selects the scripts that did not succeed.
		setScriptSuccess(checkSuccess!=null&&checkSuccess.equalsIgnoreCase("on"));

		// One character is a suite code; anything longer is treated as SQL text.
		if(script!=null&&script.length()>1){

			setScriptName(JUNIT_TESTS);
			setScriptSql(script);

		}else{

			if(SHORT_SUCCESS_TESTS_IN_JAVA.equalsIgnoreCase(script)){

				setScriptName(Parameters.JUNIT_SHORT_SUCCESS_TESTS_IN_JAVA);

			}else if(SHORT_SUCCESS_TESTS_IN_PLSQL_1.equalsIgnoreCase(script)){

				setScriptName(Parameters.JUNIT_SHORT_SUCCESS_TESTS_IN_PLSQL_1);


			}else if(SHORT_SUCCESS_TESTS_IN_PLSQL_2.equalsIgnoreCase(script)){

				setScriptName(Parameters.JUNIT_SHORT_SUCCESS_TESTS_IN_PLSQL_2);

			}else if(SUCCESS_TESTS_IN_PLSQL.equalsIgnoreCase(script)){

				setScriptName(Parameters.JUNIT_SUCCESS_TESTS_IN_PLSQL);

			}
		}
	}

    public List<Scripts> getScripts() throws Exception {

    	List<Scripts> lst = new ArrayList<Scripts>();

    	// Only when no SQL was typed is the query read from the settings under scriptName.
    	if(getScriptSql()==null||getScriptSql().length()==0){

    		setScriptSql(GlobalSettings.get().getContainerSetting(getScriptName()));
    	}

    	// without the success check, select the scripts that did not succeed
    	if(!getScriptSuccess()){

    		// Matches only the exact text "in ('SUCCESS')". For example, "status in ('SUCCESS')"
    		// becomes "status not in ('SUCCESS')"; a query written any other way runs unchanged.
    		setScriptSql(getScriptSql().replace("in ('SUCCESS')","not in ('SUCCESS')"));
    	}

		// The query's columns must map to Scripts under the alias a1.
		List<Scripts>  list = OperationContext.get().getDAO().createSQLQuery(
				getScriptSql()
	    		).addEntity("a1", Scripts.class).list();

    	Iterator<Scripts> iterator = list.iterator(); 
    	while(iterator.hasNext()) {
    		Scripts script = iterator.next(); 
    		lst.add(script);
    	}
     	return lst;
    }
}
