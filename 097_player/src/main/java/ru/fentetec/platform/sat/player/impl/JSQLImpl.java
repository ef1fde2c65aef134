/*
 * Replays recorded test actions through the JSQL engine. Each `action` overload turns the action's
 * string fields into runtime types (`Varchar2`, `Number`, `Boolean`). It then hands them to
 * `executor`, to the `valmgr` proxy service, or to the `MethodProvider` that `getMethod` finds or
 * creates on the `MethodStack` for the action's method id. Header values from `SetParam` and `Set`
 * are staged in the provider's IPP; `Set` submits the staged IPP and then clears it. The remaining
 * members trim error text to a bounded message, create and remove per-script files through `slib`,
 * and synchronize the user context.
 */
package ru.fentetec.platform.sat.player.impl;

import java.sql.SQLException;
import java.util.NoSuchElementException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.MethodProvider;
import ru.fentetec.platform.core1.method.plpcall.InterfacePackagePLPCallParameters;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.Values;
import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.Parameter;
import ru.fentetec.platform.sat.player.api.actions.Bindings;
import ru.fentetec.platform.sat.player.api.actions.ChangeState;
import ru.fentetec.platform.sat.player.api.actions.Clear;
import ru.fentetec.platform.sat.player.api.actions.DefDestructor;
import ru.fentetec.platform.sat.player.api.actions.Executor;
import ru.fentetec.platform.sat.player.api.actions.NewObject;
import ru.fentetec.platform.sat.player.api.actions.PlpCall;
import ru.fentetec.platform.sat.player.api.actions.RequestLock;
import ru.fentetec.platform.sat.player.api.actions.Set;
import ru.fentetec.platform.sat.player.api.actions.SetParam;
import ru.fentetec.platform.sat.player.api.actions.SetValue;
import ru.fentetec.platform.sat.player.api.actions.Validator;
import ru.fentetec.platform.sat.player.orm.Scripts;
import ru.fentetec.platform.sat.player.util.executor;
import ru.fentetec.platform.sat.player.util.slib;

/**
 * Engine binding for JSQL; the `Action` subtype picks which `action` overload runs.
 */
public class JSQLImpl extends BaseImpl {
	/**
	 * The logger is keyed to `Player`, so debug output from this engine appears under `Player`'s
	 * logger.
	 */
	private static final ILogger log = Logger.getLogger(Player.class);


	@Override
	public MethodProvider getMethod(Action action) {
		// An unknown method id raises `NoSuchElementException`, so a fresh `MethodProvider` is
		// pushed and read back with `peek`, which relies on `peek` returning the element just
		// pushed. An adapter of another type raises `ClassCastException`, which becomes a
		// `RuntimeException`.
		MethodProvider method;
		try {
			method = (MethodProvider) MethodStack.get().getMethodAdapter(action.getMethodId());
		} catch (NoSuchElementException e) {
			MethodStack.get().push(new MethodProvider(action.getMethodId()));
			method = (MethodProvider) MethodStack.get().peek();
		} catch (ClassCastException e) {
			throw new RuntimeException("core1-core2 method mix not implemented");
		}

		// A committing action is refused unless `Player.Version("7.4")` holds; the message
		// includes both the required and the current version strings.
		if (action.isCommit() && !Player.Version("7.4")) {
			throw new NotImplemented(String.format("\u0414\u043b\u044f \u0432\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u044f JSQL-\u0442\u0435\u0441\u0442\u0430 \u0441 \u0444\u0438\u043a\u0441\u0430\u0446\u0438\u0435\u0439 \u0442\u0440\u0430\u043d\u0437\u0430\u043a\u0446\u0438\u0438 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u0430 \u041c\u0422 \u0432\u0435\u0440\u0441\u0438\u0438 %s(\u0442\u0435\u043a\u0443\u0449\u0430\u044f %s)", new Version("7.4").getStringVersion(), Player.getVersion().getStringVersion()));
		}

		return method;
	}
	
	/**
	 * Needs no method provider: the three ids are wrapped and passed straight to
	 * `executor.def_destructor`.
	 */
	public void action(DefDestructor d) {
		Varchar2 objectId = new Varchar2(d.getObjectId());
		Varchar2 constrId = new Varchar2(d.getConstrId());
		Varchar2 classId  = new Varchar2(d.getClassId());
	    
		executor.def_destructor(objectId, constrId, classId);
	}
	
	public void action(ChangeState cs) throws Exception {
		Varchar2 objectId   = new Varchar2(cs.getObjectId());
		Varchar2 newState   = new Varchar2(cs.getNewState());
		Varchar2 methodName = new Varchar2(cs.getMethodName());
		Varchar2 classId    = new Varchar2(cs.getClassId());
		// The async flag arrives as text and becomes a runtime `Boolean` through `rtl.char_bool`.
		ru.fentetec.platform.core.runtime.type.Boolean async = rtl.char_bool(new Varchar2(cs.getAsync()));
	    
		executor.change_state(objectId, newState, methodName, classId, async);	
	}


	public void action(RequestLock rl) throws Exception {
		MethodProvider method = this.getMethod(rl);
		Varchar2 obj = new Varchar2(rl.getObjectId());
		Varchar2 cls  = new Varchar2(rl.getClassId());
		ru.fentetec.platform.core.runtime.type.Boolean self = rtl.char_bool(new Varchar2(rl.getSelf()));
		ru.fentetec.platform.core.runtime.type.Boolean chk  = rtl.char_bool(new Varchar2(rl.getChk()));
		// The lock key is parsed with `toNumber`, so a key that is not numeric fails here, before
		// `requestLock` is called.
		ru.fentetec.platform.core.runtime.type.Number key = new Varchar2(rl.getKey()).toNumber(); 
		Varchar2 info = new Varchar2(rl.getInfo());
		
		method.getInterfacePackage().requestLock(obj, cls, self, chk, key, info);
	}


	public void action(NewObject newObject) throws Exception {
		Varchar2 class_id = new Varchar2(newObject.getClassId());
		// The collection id is passed as is to the runtime `Number` constructor, unlike the text
		// fields, which go through `Varchar2`.
		ru.fentetec.platform.core.runtime.type.Number collection_id = new ru.fentetec.platform.core.runtime.type.Number(newObject.getCollectionId());
		valmgr.getProxyService().new_object(class_id, collection_id);
	}
	
	public void action(SetValue setValue) throws Exception {
		Varchar2 objectId = new Varchar2(setValue.getObjectId());
		Varchar2 classId  = new Varchar2(setValue.getClassId());
		Varchar2 qual     = new Varchar2(setValue.getQual());
		Varchar2 value    = new Varchar2(setValue.getValue());
		valmgr.getProxyService().set_value(objectId, qual, value, classId);
	}
	
	public void action(Clear clear) throws Exception {
		MethodProvider method = this.getMethod(clear);
		method.clear(clear.getSet());
	}
	
	public void action(Bindings bindings) throws Exception {
		MethodProvider method = this.getMethod(bindings);
		method.check(bindings.getSet());
	}
	
	/**
	 * Inside this method the parameter `executor` shadows the imported `executor` utility class,
	 * so that class cannot be reached by its simple name here.
	 */
	public void action(Executor executor) throws Exception {
		MethodProvider method = this.getMethod(executor);
		try {
			method.execute(executor.getSet());
		} finally {
			// `get` runs even when `execute` throws, and its own exceptions are swallowed. This
			// lets the exception from `execute` propagate unchanged, but also hides a failure of
			// `get` after a successful `execute`.
			try {
				 method.get();
			} catch (Exception ignored) {
			}
		}
	}

	public void action(Validator validator) throws Exception {
		MethodProvider method = this.getMethod(validator);
		try {
			method.validate("4", validator.getSet());
		} finally {
			try {
				 // As in the executor action, the result fetch is attempted and any failure of it
				 // is swallowed.
				 method.get();
			} catch (Exception ignored) {
			}
		}
	}
	
	public void action(SetParam setParam) throws Exception {
		MethodProvider method = this.getMethod(setParam);
		
		// Only non-null header fields overwrite the staged IPP values; null ones leave earlier
		// values in place.
		if (setParam.getThis() != null)
			method.getIPP().setObjectId(setParam.getThis());

		if (setParam.getClassId() != null)
			method.getIPP().setClassId(setParam.getClassId());
		
		for (Parameter p : setParam.getParameters()) {
			// Each `qual` must name a feature of the current method; otherwise
			// `ValueErrorException` quoting that `qual` stops the loop, and parameters already
			// applied stay set.
			MetaMethodFeature dst = method.getMethod().getFeature(p.getQual());
			if (dst == null) {
				throw new ValueErrorException("'" + p.getQual() + "'");
			}
			String value = null;
			// `identifyFeature` classifies the raw value. PAR, VAR and UNKNOWN resolve a name
			// through a feature of the method that the value refers to, so that method must
			// already be on the stack. RES takes that method's result name, and any other type
			// passes the raw string through.
			Values.SetParamFeature feature = Values.identifyFeature(p.getValue());
			switch (feature.type) {
				case PAR:
				case VAR:
				case UNKNOWN: {
					value = InterfacePackagePLPCallParameters.z$u$GetParVarName(feature.metod_id, MethodStack.get().getMethodAdapter(feature.metod_id).getMethod().getFeature(feature.qual));
					break;
				}
				case RES: {
					value = InterfacePackagePLPCallParameters.z$u$GetResultName(feature.metod_id);
					break;
				}
				default: {
					value = p.getValue(); // String
				}
			}
			method.setObjectValue(dst, value);	
		}
	}
	
	public void action(PlpCall plpCall) throws Exception {
		MethodProvider method = this.getMethod(plpCall);
		
		for (Parameter p : plpCall.getParameters()) {
			// `getParamName` derives the feature name from `qual`, while `setObjectValue` still
			// receives the full `qual`. A parameter with no matching feature aborts with
			// `NotImplemented`, after earlier parameters were already set.
			MetaMethodFeature feature = method.getMethod().getFeature(MethodProvider.getParamName(p.getQual()));
			if (feature != null) {
				method.setObjectValue(feature, p.getQual(), p.getValue());
			} else {
				throw new NotImplemented("Unsupported PLPCALL.");
			}
		}
	}

	public void action(Set set) throws Exception {
		MethodProvider method = this.getMethod(set);

		if (set.getThis() != null)
			method.getIPP().setObjectId(set.getThis());

		if (set.getMessage() != null)
			method.getIPP().setMessage(set.getMessage());

		if (set.getInfo() != null)
			method.getIPP().setInfo(set.getInfo());

		if (set.getClassId() != null)
			method.getIPP().setClassId(set.getClassId());

		if (set.getClassLock() != null)
			method.getIPP().setLockObjectClassId(set.getClassLock());

		if (set.getDebugLevel() != null)
			method.getIPP().setDebugLevel(set.getDebugLevel());

		if (set.getLockClear() != null)
			method.getIPP().setLockClear(set.getLockClear());

		// Parameters are applied in list order; grid-event parameters run their event against the
		// provider instead of setting a control value.
		for (Parameter p : set.getParameters()) {
			if (p.isGridEvent()) {
				p.getGridEvent().run(method);
			} else {
				method.setControlValueByQual(p.getQual(), p.getValue());
			}
		}

		// The staged IPP is submitted and then cleared, so values staged by this action are not
		// carried into a later one.
		method.set(method.getIPP());
		method.clearIPP();
	}

	
	/**
	 * Returns the text to report for an error. An `SQLException` cause's message is preferred over
	 * the wrapper's, and a null error gives "".
	 */
	public String convertErrorMessage(CoreRuntimeException error) {
		String res = "";
		final int MAX_LENGTH = 4000;
		if (error == null) return "";
		if (error.getCause() != null && (error.getCause() instanceof SQLException)) {
			res = error.getCause().getMessage();
		} else {
			res = error.getMessage();
		}
		// When the chosen message is itself null, null is returned unchanged.
		if (res != null) {
			// A fixed phrase in the message is rewritten to "User-Defined Exception"; `replaceAll`
			// treats that phrase as a regular expression.
			if (res.indexOf("PL/SQL: \u043d\u0435\u043e\u0431\u0440\u0430\u0431\u043e\u0442\u0430\u043d\u043d\u043e\u0435 \u0438\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435, \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u043d\u043e\u0435 \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u0435\u043c") >= 0) {
				res = res.replaceAll("PL/SQL: \u043d\u0435\u043e\u0431\u0440\u0430\u0431\u043e\u0442\u0430\u043d\u043d\u043e\u0435 \u0438\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435, \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u043d\u043e\u0435 \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u0435\u043c", "User-Defined Exception");
			}
			// The cut is `substring(0, MAX_LENGTH - 1)`, so the result keeps at most 3999
			// characters: a 5000-character message becomes 3999 characters long.
			if (res.length() > MAX_LENGTH) {
				res = res.substring(0, MAX_LENGTH - 1);
			}
		}
		return res;
	}


	public String getEngineName() {
		return "JSQL";
	}
	
	/**
	 * Files are created through `slib`, keyed by the script's id; `removeInputFiles` deletes by
	 * the same id.
	 */
	public void createInputFiles(Scripts script) {
		log.debug("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u0444\u0430\u0439\u043b\u043e\u0432, \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u044b\u0445 \u0434\u043b\u044f \u0432\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u044f \u0442\u0435\u0441\u0442\u0430 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0435 \u0411\u0414");
		slib.createFiles(script.getId());
	}

	public void removeInputFiles(Scripts script) {
		log.debug("\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u0444\u0430\u0439\u043b\u043e\u0432, \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u044b\u0445 \u0434\u043b\u044f \u0432\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u044f \u0442\u0435\u0441\u0442\u0430 \u043d\u0430 \u0441\u0435\u0440\u0432\u0435\u0440\u0435 \u0411\u0414");
		slib.removeFiles(script.getId());
	}
	

	/**
	 * Left empty, so this engine sends no result files.
	 */
	public void sendResultFiles(Long session, ru.fentetec.platform.core.runtime.type.Number sc_test, ru.fentetec.platform.core.runtime.type.Number repl_id) {}
	
	/**
	 * Brings the user context in line through `Context.synchronizeUserContext` before actions are
	 * replayed.
	 */
	public void initContext() {
		log.debug("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u044c\u0441\u043a\u043e\u0433\u043e \u043a\u043e\u043d\u0442\u0435\u043a\u0441\u0442\u0430");
		Context.synchronizeUserContext();
	}
	
}
