/*
 * Exposes two redirected business procedures for the TESTING_IN_OSGI class. The validate entry
 * only evaluates its class argument against the reference. The execute entry wraps a
 * TestController run between a start log record and a finish log record. It takes the thread cap
 * and the package name from the passed reference, runs all tests synchronously, and prints the
 * collected results before writing the finish record.
 */
package ru.fentetec.platform.business.app.testing_in_osgi;

import ru.fentetec.platform.business.orm.TestingInOsgi;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class TEST_RUNNER extends BusinessPackage {

	@Redirect(proc = "TEST_RUNNER_VALIDATE")
	public void TEST_RUNNER_VALIDATE(TestingInOsgi.Ref THIS, Varchar2 PLP$CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
		TestingInOsgi.Ref plp$THIS = new TestingInOsgi.Ref(THIS);
		// A null or SQL-null class argument and a class argument matching the pattern $$$% both
		// fall back to the reference's own class id.
		if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
			if (PLP$CLASS.like("$$$%").booleanValue()) {
				new Varchar2(plp$THIS.getClassId());
			} else {
				new Varchar2(PLP$CLASS);
			}
		} else {
			new Varchar2(plp$THIS.getClassId());
		}
	}

	@Redirect(proc = "TEST_RUNNER_EXECUTE")
	public void TEST_RUNNER_EXECUTE(TestingInOsgi.Ref THIS, Varchar2 PLP$CLASS) {
		TestingInOsgi.Ref plp$THIS = new TestingInOsgi.Ref(THIS);
		if (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue()) {
			if (PLP$CLASS.like("$$$%").booleanValue()) {
				new Varchar2(plp$THIS.getClassId());
			} else {
				new Varchar2(PLP$CLASS);
			}
		} else {
			new Varchar2(plp$THIS.getClassId());
		}
		// The log key is "<id>.<classId>"; for example, id 42 and class id X give "42.X". The same
		// key opens and closes the log span.
		Varchar2 plp$THIS$Id = new Varchar2((Object) plp$THIS.getId());
		Varchar2 plp$THIS$ClassId = new Varchar2(plp$THIS.getClassId());
		write_log_start(new Varchar2("L"), plp$THIS$Id.concat(".").concat(plp$THIS$ClassId),
				new ru.fentetec.platform.core.runtime.type.Number());
		// The thread count caps how many tests run at once. The package string, in dotted form,
		// names the package inside this bundle that is scanned for tests.
		TestController tc = new TestController(plp$THIS.getThreadCount().getIntValue(),
				plp$THIS.getPackageTests().toString());
		tc.run();
		// This must follow run(). run() clears the static result maps at its start and returns
		// only after every test thread has ended, so the report reflects exactly this run.
		TestController.printTestResuts();
		write_log_finish(new Varchar2("L"), plp$THIS$Id.concat(".").concat(plp$THIS$ClassId),
				new ru.fentetec.platform.core.runtime.type.Number());
	}
	
	@Override
	public void initialize() {
		
	}

	@Override
	public String getClassId() {
		return "TESTING_IN_OSGI";
	}

	@Override
	public String getShortName() {
		return "TEST_RUNNER";
	}

	

}
