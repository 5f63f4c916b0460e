/*
 * Calls a method on a freshly created instance of a class named at runtime, passing every argument
 * as a String, and returns the method's String result. Reflection failures are printed and come
 * back as text instead of being thrown.
 */
package com.jaldelor.http.security;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StringFromReflection {
	public static String get(String className, String methodName, String[] parms) {
		String val = null;
		try {
			Class<?> appClass = Class.forName(className);
			// newInstance needs an accessible no-argument constructor, so each call builds a new
			// object and no state carries over between calls.
			Object classObj = appClass.newInstance();
			Class<?>[] parmClass = new Class[parms.length];
			Object[] parmValues = new Object[parms.length];
			for (int i = 0; i < parms.length; i++) {
				// Every parameter type is String, so the target must declare exactly parms.length
				// String parameters.
				parmClass[i] = String.class;
				parmValues[i] = parms[i];
			}
			// getDeclaredMethod only finds methods declared on the class itself, not inherited
			// ones.
			Method method = appClass.getDeclaredMethod(methodName, parmClass);
			Object obj = method.invoke(classObj, parmValues);
			if (obj != null) {
				val = (String) obj;
			}
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException
				| SecurityException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
			// Callers can tell a failure from a real result only by the "Error: " prefix.
			val = "Error: " + e.getMessage();
		}
		return val;
	}
	
	public static void main(String[] args) {
		String cls = "mrc.google_oauth.ValidationGoogleOAuth";
		String method = "googleOAuthUrl";
		String[] parms = {"state"};
		String url = StringFromReflection.get(cls, method, parms);
		System.out.println(url);
	}

}
