/*
 * Static helpers for unwrapping JDK dynamic proxies and for recognising the exception raised on a
 * proxy handle that is no longer valid.
 */
package ru.fentetec.platform.hibernate.util;

import java.lang.reflect.Proxy;

public class HibernateProxyUtil {

	@SuppressWarnings("unchecked")
	public static <T> T getInvocationHandler(Class<T> packageClass, Object obj) {
		// Objects that are not proxies are returned unchanged, and both casts are unchecked.
		if (Proxy.isProxyClass(obj.getClass())) {
			return (T) Proxy.getInvocationHandler(obj);
		}
		return (T) obj;
	}
	
	public static boolean isResultSetNotValid(Exception e) {
		// Any other message has its stack trace printed and yields false.
		if ("proxy handle is no longer valid".equals(e.getMessage())) {
			return true;
		}
		e.printStackTrace();
		return false;
	}
}
