/*
 * Exposes the file converter to the business runtime as the CONVERT and GET_TIMEOUT procedures.
 * CONVERT unwraps the Blob and Varchar2 arguments and parses the two property strings as JSON
 * maps. It then calls ConverterAPI.convert, which writes the log row and runs the converter class
 * named by P_IMPLEMENTATION. A null mime is raised as a "not implemented" application error. Any
 * other failure marks the log entry through set_error and raises the generic conversion error.
 */
package ru.fentetec.platform.business.app.converter_tune;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.converter.ConverterAPI;
import ru.fentetec.platform.converter.Messages;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(version = 1, compiler = "plp2java")
public class LIB_JAVA extends BusinessPackage {
@Override
	public void initialize(){
	
	}

@Override
	public String getClassId(){
		// Together with getShortName this matches the "CONVERTER_TUNE.LIB" source name passed to
		// app_error in CONVERT.
		return "CONVERTER_TUNE";
	
	}
@Override
	public String getShortName(){
		return "LIB";
	
	}
	
	
	
	
    /**
     * Calls SET_ERROR of the converter_logs package by reflection with the log id and the number
     * 500. Every reflection failure falls into an empty catch, so it never replaces the error that
     * CONVERT raises next.
     */
    private <T extends ru.fentetec.platform.core.runtime.type.Package> void set_error(final ru.fentetec.platform.core.runtime.type.Varchar2 P_PREPARE_LOG){
    	   try
    	    {
    	      Class<T> clas = (Class<T>) Class.forName("ru.fentetec.platform.business.app.converter_logs.SET_ERROR");
    	      Method meth = clas.getMethod("SET_ERROR",
    	        new Class[] {ru.fentetec.platform.core.runtime.type.Varchar2.class, ru.fentetec.platform.core.runtime.type.Number.class});
    	      final T pack = Context.getPackage(clas); 
    	      meth.invoke(pack, new Object[]{P_PREPARE_LOG, new ru.fentetec.platform.core.runtime.type.Number(500)});
    	    }
    	    catch(ClassNotFoundException ex)
    	    {
    	     
    	    } catch (NoSuchMethodException e) {
			 
			} catch (SecurityException e) {
				 
			} catch (IllegalAccessException e) {
		
			} catch (IllegalArgumentException e) {
				 
			} catch (InvocationTargetException e) {
				 
			}
   
    }
    
	@Redirect (proc = "CONVERT")
	public ru.fentetec.platform.core.runtime.type.Blob CONVERT(final ru.fentetec.platform.core.runtime.type.Blob P_IN, final ru.fentetec.platform.core.runtime.type.Varchar2 P_IN_FORMAT, final ru.fentetec.platform.core.runtime.type.Varchar2 P_OUT_FORMAT, 
            final ru.fentetec.platform.core.runtime.type.Varchar2 P_IN_PROPS, final ru.fentetec.platform.core.runtime.type.Varchar2 P_OUT_PROPS, final ru.fentetec.platform.core.runtime.type.Varchar2 P_IMPLEMENTATION, 
            final ru.fentetec.platform.core.runtime.type.Varchar2 P_PREPARE_LOG){
	
// Set only on the null-mime path, so the catch below can tell that error apart from a real
// conversion failure.
boolean unsupported = false;
try {
try (ByteArrayInputStream in = new ByteArrayInputStream(P_IN.getValue()); 
		ByteArrayOutputStream out = new ByteArrayOutputStream()){
		 	 // A null property string gives a null map; otherwise the text must be a JSON object
		 	 // such as {"PageFilter":2}. Malformed JSON throws into the generic error path.
		 	 String mime = ConverterAPI.convert(
		 		P_IMPLEMENTATION.getValue(),
				 in,
				 P_IN_FORMAT.getValue(),
				 P_IN_PROPS.isNull_booleanValue() ? null
				: new ObjectMapper().readValue(P_IN_PROPS.getValue(), HashMap.class),
				 out,
				 P_OUT_FORMAT.getValue(),
				 P_OUT_PROPS.isNull_booleanValue() ? null
				: new ObjectMapper().readValue(P_OUT_PROPS.getValue(), HashMap.class),
				 P_PREPARE_LOG.getValue()
			);
	 	if (mime == null) {
	 		unsupported = true;
	 		Context.getPackage(message.class).app_error(new Varchar2("CONVERTER_TUNE.LIB"),new Varchar2(String.format(
	 				Messages.notImplementedConvert,
	 				P_IN_FORMAT.getValue(),
					P_OUT_FORMAT.getValue()
			)));
	 		// CONVERT declares no checked exceptions, so this is unchecked; if it is a
	 		// RuntimeException, the catch below rethrows it unchanged.
	 		throw Context.getException();
	 	}
	 	Blob ret = new Blob();
		ret.assign(out.toByteArray());
		return ret;
    }
} catch (Exception e) {
	// Keeps the "not implemented" error as raised, without marking the log or swapping in the
	// generic message.
	if (unsupported && e instanceof RuntimeException) {
		throw (RuntimeException) e;
	}
	// Marks the entry named by P_PREPARE_LOG; an id that convert generated itself is not passed
	// here.
	set_error(P_PREPARE_LOG);
	Context.getPackage(message.class).app_error(new Varchar2("CONVERTER_TUNE.LIB"),new Varchar2(Messages.errorConvert));	
	throw Context.getException();
}
	
    }


	@Redirect (proc = "GET_TIMEOUT")
	public ru.fentetec.platform.core.runtime.type.Number GET_TIMEOUT(final ru.fentetec.platform.core.runtime.type.Varchar2 P_IMPLEMENTATION){
	
	// Seconds reported by the converter class; resolving it may first initialise the engine.
	return new ru.fentetec.platform.core.runtime.type.Number(ConverterAPI.getTimeout(P_IMPLEMENTATION.getValue()));

    }
    
}
