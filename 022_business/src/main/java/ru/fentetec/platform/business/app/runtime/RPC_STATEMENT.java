/*
 * Builds a remote method call step by step, runs it in-process through reflection, or carries it
 * as XML through XStream. Callers reset state, name the target with SET_METHOD, and add typed
 * parameters by 1-based position. Each parameter has a direction code: "1" for input, "2" for
 * output, "3" for in-out. INVOKE then runs the target, or the request and response travel as XML.
 * The request's parameter list also holds the results, which the GET_ methods read back by
 * position. METHOD_IS_SET gates INVOKE.
 */
package ru.fentetec.platform.business.app.runtime;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.remote.RemoteProcedureCallCommand;
import ru.fentetec.platform.business.remote.RemoteProcedureCallError;
import ru.fentetec.platform.business.remote.RemoteProcedureCallParam;
import ru.fentetec.platform.business.remote.RemoteProcedureCallRequest;
import ru.fentetec.platform.business.remote.RemoteProcedureCallResponse;
import ru.fentetec.platform.business.remote.RemoteProcedureCallResult;
import ru.fentetec.platform.business.remote.XStreamFactory;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Работа с удаленным вызовом методов
 */
public class RPC_STATEMENT extends Package {
	
	private static final long serialVersionUID = 5492286905268300641L;
	/**
	 * Holds the command that INVOKE runs, and the list that GET_ methods read back.
	 */
	RemoteProcedureCallRequest REQUEST;
	/**
	 * Holds the last result or error; GET_ERROR and GET_RESPONSE_XML read it.
	 */
	RemoteProcedureCallResponse RESPONSE;
	/**
	 * INVOKE refuses to run while this is false. SET_METHOD or SET_REQUEST_XML sets it, and
	 * INITIALIZE or SET_RESPONSE_XML clears it.
	 */
	boolean METHOD_IS_SET = false;	
	XStream xstream;
	
	/**
	 * Only this lowercase initializer creates the XStream instance, so it must run before any XML
	 * method; INITIALIZE resets the call state but keeps this serializer.
	 */
	public void initialize(){
		REQUEST = new RemoteProcedureCallRequest(new RemoteProcedureCallCommand());
		RESPONSE = new RemoteProcedureCallResponse(new RemoteProcedureCallResult());		
		xstream = XStreamFactory.newXStream();
		restrictTypes(xstream);
	}

	/**
	 * Starts by denying every type, then allows back only null, primitives, String, any
	 * Collection, and classes in the package of the RPC request types; any other type in incoming
	 * XML is rejected when it is read.
	 */
	private static void restrictTypes(XStream xs) {
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.allowTypes(new Class[] { String.class });
		xs.allowTypeHierarchy(Collection.class);
		xs.allowTypesByWildcard(new String[] { RemoteProcedureCallRequest.class.getPackage().getName() + ".*" });
	}
	
	public void INITIALIZE() {
		REQUEST = new RemoteProcedureCallRequest(new RemoteProcedureCallCommand());
		// Unlike initialize, the response is built here without a result object; GET_ERROR still
		// works because it only checks for an error.
		RESPONSE = new RemoteProcedureCallResponse();
		METHOD_IS_SET = false;
	}

	public void SET_VARCHAR2(Number P_INDEX, Varchar2 P_VALUE) {
		// A null index makes the call silently add nothing.
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Varchar2", "1"); //1inp;2out;3inout
			param.setValue(P_VALUE.getValue());
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			// List.add at index-1 inserts rather than replaces, so positions must be filled in
			// ascending order without gaps. For example, index 1 goes to slot 0, but index 3 on an
			// empty list throws IndexOutOfBoundsException. Reusing an index shifts later
			// parameters right.
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}
	}	
	
	public void REGISTER_VARCHAR2(Number P_INDEX) {
		if(!P_INDEX.isNull_booleanValue()){
			// Output-only parameters carry no value; invoke blanks them anyway before the call.
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Varchar2", "2"); //1inp;2out;3inout
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}		
	}
	
	public void REGISTER_VARCHAR2(Number P_INDEX, Varchar2 P_VALUE) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Varchar2", "3"); //1inp;2out;3inout
			param.setValue(P_VALUE.getValue());
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}		
	}
	
	public void SET_NUMBER(Number P_INDEX, Number P_VALUE) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Number", "1"); //1inp;2out;3inout
			// Numbers travel as their value's string form; getRemoteObject parses them back into
			// the target argument type.
			param.setValue(P_VALUE.getValue().toString());
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}
	}
	
	public void REGISTER_NUMBER(Number P_INDEX) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Number", "2"); //1inp;2out;3inout
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}				
	}

	public void REGISTER_NUMBER(Number P_INDEX, Number P_VALUE) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Number", "3"); //1inp;2out;3inout
			param.setValue(P_VALUE.getValue().toString());
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}				
	}
	
	public void SET_BOOLEAN(Number P_INDEX, Boolean P_VALUE) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Boolean", "1"); //1inp;2out;3inout
			param.setValue(P_VALUE.getValue().toString());
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}
	}
	
	public void REGISTER_BOOLEAN(Number P_INDEX) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Boolean", "2"); //1inp;2out;3inout
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}				
	}

	public void REGISTER_BOOLEAN(Number P_INDEX, Boolean P_VALUE) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Boolean", "3"); //1inp;2out;3inout
			param.setValue(P_VALUE.getValue().toString());
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}				
	}
	
	public void SET_DATE(Number P_INDEX, Date P_VALUE) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Date", "1"); //1inp;2out;3inout
			// Dates are sent via toString, but results are written and read with the "YYYY-MM-DD
			// HH24:MI:SS" pattern.
			param.setValue(P_VALUE.getValue().toString());
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}
	}

	public void REGISTER_DATE(Number P_INDEX) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Date", "2"); //1inp;2out;3inout
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}				
	}

	public void REGISTER_DATE(Number P_INDEX, Date P_VALUE) {
		if(!P_INDEX.isNull_booleanValue()){
			RemoteProcedureCallParam param = new RemoteProcedureCallParam("Date", "3"); //1inp;2out;3inout
			param.setValue(P_VALUE.getValue().toString());
			List<RemoteProcedureCallParam> params = REQUEST.getRpcc().getParams();
			params.add(P_INDEX.getIntValue() - 1, param);
			REQUEST.getRpcc().setParams(params);
		}				
	}

	public void SET_METHOD(Varchar2 P_CLASS_ID, Varchar2 P_METHOD_ID) {
		// If either name is null, nothing is set and INVOKE will later fail with "method not
		// defined".
		if(!P_CLASS_ID.isNull().booleanValue() && !P_METHOD_ID.isNull().booleanValue()){
			REQUEST.getRpcc().setMethodSN(P_METHOD_ID.getValue());
			REQUEST.getRpcc().setClassSN(P_CLASS_ID.getValue());
			METHOD_IS_SET = true;
		}
	}
	
	public void SET_RESPONSE_XML(String P_XML) {
		// The XML must hold a RemoteProcedureCallResponse, or the cast throws ClassCastException.
		RESPONSE = (RemoteProcedureCallResponse) xstream.fromXML(P_XML);
		// A loaded response cannot be invoked again until a method or request is set.
		METHOD_IS_SET = false;		
		// This copies the returned parameters into the request list so GET_ methods can read them.
		// That list holds only the return value (at slot 0, when there is one) and the out/in-out
		// parameters, so input-only positions drop out and indexes can differ from those used when
		// building the request.
		REQUEST.getRpcc().setParams(RESPONSE.getRpcr().getParams());		
	}
	
	public void SET_RESPONSE_CLOB_XML(Clob P_XML) {
		SET_RESPONSE_XML(P_XML.getValue());
	}	
	
	public void SET_RESPONSE_XML(Varchar2 P_XML) {
		SET_RESPONSE_XML(P_XML.getValue());
	}
	
	public void SET_REQUEST_XML(String P_XML) {
		REQUEST = (RemoteProcedureCallRequest) xstream.fromXML(P_XML);
		// Marks the call ready without checking that the parsed command names a class or method.
		METHOD_IS_SET = true;		
	}
	
	public void SET_REQUEST_CLOB_XML(Clob P_XML) {
		SET_REQUEST_XML(P_XML.getValue());
	}	
	
	public void SET_REQUEST_XML(Varchar2 P_XML) {
		SET_REQUEST_XML(P_XML.getValue());
	}
	
	public void GET_VARCHAR2(Number P_INDEX, Varchar2 P_VALUE) {
		// With no command object, nothing is assigned. An empty list throws error -20454, and an
		// index past the end throws IndexOutOfBoundsException from List.get.
		if(REQUEST.getRpcc() != null ){
			if(REQUEST.getRpcc().getParams().size() > 0){
				P_VALUE.assign(REQUEST.getRpcc().getParams().get(P_INDEX.getIntValue() - 1).getValue());
			} else {
				throw new CoreRuntimeException("RPC_REFLECTION", -20454, "Parameters not initialized");
			}
		}
	}

	public void GET_NUMBER(Number P_INDEX, Number P_VALUE) {
		if(REQUEST.getRpcc() != null ){
			if(REQUEST.getRpcc().getParams().size() > 0){
				P_VALUE.assign(new Number(REQUEST.getRpcc().getParams().get(P_INDEX.getIntValue() - 1).getValue()));
			} else {
				throw new CoreRuntimeException("RPC_REFLECTION", -20454, "Parameters not initialized");
			}
		}
	}
	
	public void GET_BOOLEAN(Number P_INDEX, Boolean P_VALUE) {
		if(REQUEST.getRpcc() != null ){
			if(REQUEST.getRpcc().getParams().size() > 0){
				// The text value is turned into a Boolean by valmgr.char2bool, not by parsing
				// "true" or "false" directly.
				P_VALUE.assign(valmgr.char2bool(new Varchar2(REQUEST.getRpcc().getParams().get(P_INDEX.getIntValue() - 1).getValue())));
			} else {
				throw new CoreRuntimeException("RPC_REFLECTION", -20454, "Parameters not initialized");
			}
		}
	}
	
	public void GET_DATE(Number P_INDEX, Date P_VALUE) {
		if(REQUEST.getRpcc() != null ){
			if(REQUEST.getRpcc().getParams().size() > 0){
				// Uses the same pattern that getRemoteValue writes, so dates returned by invoke
				// parse back here.
				P_VALUE.assign(new Date(REQUEST.getRpcc().getParams().get(P_INDEX.getIntValue() - 1).getValue(), "YYYY-MM-DD HH24:MI:SS"));
			} else {
				throw new CoreRuntimeException("RPC_REFLECTION", -20454, "Parameters not initialized");
			}
		}
	}
	
	public void GET_ERROR(Varchar2 P_VALUE) {
		if(RESPONSE.getError() != null ){
				P_VALUE.assign(RESPONSE.getError().getText());
		}else{
			// Assigns an empty Varchar2 when there is no error, so a caller's variable is cleared
			// rather than left with an old value.
			P_VALUE.assign(new Varchar2());
		}
	}
	
	public Clob GET_RESPONSE_CLOB_XML() {
		return new Clob(xstream.toXML(RESPONSE));
	}
	
	public Varchar2 GET_RESPONSE_XML() {
		return new Varchar2(xstream.toXML(RESPONSE));
	}
	
	public Clob GET_REQUEST_CLOB_XML() {
		return new Clob(xstream.toXML(REQUEST));
	}
	
	public Varchar2 GET_REQUEST_XML() {
		return new Varchar2(xstream.toXML(REQUEST));
	}
	
	public void INVOKE()
	{
		try{
			if(!METHOD_IS_SET) 
				throw new CoreRuntimeException("RPC_REFLECTION", -20454, "Не определен метод!");
			// invoke works on the request's own command, so its parameter list is updated in
			// place.
			RESPONSE = new RemoteProcedureCallResponse(invoke(REQUEST.getRpcc()));
		}catch (CoreRuntimeException e){
			// The assignment above is skipped on failure, so the error is attached to the previous
			// response object before the exception is re-thrown.
			RESPONSE.setError(new RemoteProcedureCallError(e.getMessage()));
			throw e;
		}
	}
	

	/**
	 * Resolves the target class and method, converts each parameter to an argument object, calls
	 * the method reflectively, and reads output values back from those same argument objects. Any
	 * failure, checked or not, leaves as a CoreRuntimeException with code -20454.
	 */
	public RemoteProcedureCallResult invoke(RemoteProcedureCallCommand params) throws CoreRuntimeException
	{
		try
		{		  		
			Class<? extends Package> javaClass;
			try
			{
				javaClass = MethodUtils
					.getMethodClass(params.getClassSN(), params.getMethodSN());
			}
			catch (ClassNotFoundException e)
			{
				throw new Exception("Не найден ТБП: " + e.getMessage());
			}
				// The instance is obtained from Context for the resolved class, not constructed
				// here.
				Object obj = Context.getPackage(javaClass);

			// The Java method name is the method short name, upper-cased, with "_EXECUTE" appended
			// and passed through getMethodShortName. The -1 is handed to MethodUtils as given.
			Method javaMethod = MethodUtils
				.getMethodWithParameters(
					javaClass.getMethods(),
						MethodUtils.getMethodShortName(params.getMethodSN().toUpperCase() + "_EXECUTE"), -1);
			if (javaMethod == null)
				throw new Exception("Не найдена операция: " + params.getMethodSN());
			Class<?>[] argClasses = javaMethod.getParameterTypes();
			Class<?> retClass = null;
			if (javaMethod.getReturnType() != void.class)
				retClass = javaMethod.getReturnType();

			RemoteProcedureCallParam retParam = null;
			// For a non-void target, parameter 1 must be the return slot. It is taken out so the
			// remaining parameters line up with the Java arguments from position 0.
			if (retClass != null)
			{
				//Если есть возвращаемое значение - удаляем его из параметров, но запоминаем
				retParam = params.getParams().get(0);
				params.getParams().remove(0);
			}

			MetaMethod method = MetamodelDataAccess.getInstance().getMethodByShortName(params.getMethodSN(), params.getClassSN());
			if (method == null)
				throw new Exception("Не найдена операция: " + params.getMethodSN());

			// Library, trigger and attribute operations are refused even if a Java method was
			// found.
			if (method.getMethodType() == MethodType.LIBRARY || method.getMethodType() == MethodType.TRIGGER || method.getMethodType() == MethodType.ATTRIBUTE)
				throw new Exception("Вызов данного типа операции запрещён: " +
					params.getMethodSN());

			Object[] argValues = null;
			int retSize = params.getParams().size();
			argValues = new Object[retSize];      		    	  
			RemoteProcedureCallParam p = null;
			// argClasses is indexed by parameter position, so more parameters than Java arguments
			// throws ArrayIndexOutOfBoundsException, which the outer catch wraps.
			for (int i = 0; i <= retSize - 1; i++)
			{
				p = params.getParams().get(i);
				// Output parameters get an empty string, so getRemoteObject creates an argument
				// object with a blank starting value.
				if (p.getDir().equals("2"))
				{
					//out-переменные
					//в чистое поле для заполнения
					p.setValue("");
				}
				argValues[i] = getRemoteObject(argClasses[i], p.getValue());
			}
  		
			// Output values come back through the mutable argument objects that the method assigns
			// into, not through the return value.
			Object retObject = javaMethod.invoke(obj, argValues);  		
			RemoteProcedureCallResult result = new RemoteProcedureCallResult(new ArrayList<RemoteProcedureCallParam>());
			// Example: a function with one input and one output, sent as [ret, in, out]. It is
			// called with [in, out] and returns [ret, out'], while the request list becomes [ret,
			// in, out'], keeping its original indexes.
			for(int i = 0; i <= retSize - 1; i++)
			{
				p = params.getParams().get(i);
				//Если out варьируемый - записываем в параметры, которые потом вернём
				if (p.getDir().equals("2") || p.getDir().equals("3"))
				{
					// Fresh parameter objects carry the same type and direction with the new
					// value, and the same object is stored in both the result and the request
					// list.
					RemoteProcedureCallParam param = new RemoteProcedureCallParam(p.getType(), p.getDir());
					param.setValue(getRemoteValue(argValues[i]).toString());
					result.getParams().add(param);
					params.getParams().set(i, param);
				}
			}
			if (retClass != null)
			{
				// The saved return slot reuses the caller's type and direction and is put back at
				// the front of both lists.
				retParam.setValue(getRemoteValue(retObject).toString());
				//Добавим возвращаемое значение в самое начало
				result.getParams().add(0, retParam);
				params.getParams().add(0, retParam);
			}   
			return result;
		}
		catch (Throwable e1)
		{
			// InvocationTargetException from Method.invoke has a null message and holds the
			// target's exception as its cause, so that cause's message is reported instead.
			if (e1.getMessage() == null && e1.getCause() != null)
				throw new CoreRuntimeException("REFLECTION_ERROR", -20454,
					"Ошибка в ходе выполнения операции: " + e1.getCause().getMessage(), e1.getCause());
			throw new CoreRuntimeException("REFLECTION_ERROR", -20454,
				"Ошибка в ходе выполнения операции: " + e1.getMessage(), e1);
		}
	}
	
	/**
	 * Converts any argument or return object to text with the same date pattern that
	 * getRemoteObject and GET_DATE parse.
	 */
	private Varchar2 getRemoteValue(Object obj)
	{
		return MethodAdapter.getVarchar2ValueFromObject(obj, "YYYY-MM-DD HH24:MI:SS");
	}
	
	private Object getRemoteObject(Class<?> cls, String remoteValue)
	{
		Object instance = null;
		try
		{
			// Each argument type needs an accessible no-argument constructor; otherwise the
			// reflection error is wrapped in CoreRuntimeException.
			instance = cls.newInstance();
		}catch (Exception e)
		{
			throw new CoreRuntimeException(e);
		}
		// Date arguments get a Date parsed with the shared pattern, while every other type is set
		// straight from the string.
		MethodAdapter.setParamObjValue(instance,
			(instance instanceof Date
				? new Date(remoteValue, "YYYY-MM-DD HH24:MI:SS" )
				: remoteValue));
		
		return instance;
	}
		
}
