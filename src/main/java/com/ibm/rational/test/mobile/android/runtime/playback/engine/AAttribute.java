/*
 * Evaluates a text expression against an Android View by reflection, in one of three forms picked
 * by the expression type: a no-argument getter on the view, a static method that takes the view,
 * or a dotted chain of fields starting at the view. getViewAttributeValue strips spaces and lets a
 * shape parser check the text and extract the names. It then hands those names to a reflective
 * reader. For getters and fields, the reader walks up the class hierarchy until it finds the
 * member. Text that does not fit the chosen form yields null rather than an error.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.view.View;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.DeviceId;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AAttribute {

	public static class AttributeExpressionNotFoundException extends Exception {
		public AttributeExpressionNotFoundException(String attributeOrMethodName, String className) {
			super("Missing attribute or method "+attributeOrMethodName+" in class "+className);
		}
	}
	
	/**
	 * Any expType other than the three handled cases also yields null. For fields, each link is
	 * read on the runtime class of the previous value, so "a.b" reads field a from v and then
	 * field b from whatever a holds.
	 */
	public static Object getViewAttributeValue(View v, String expression, DeviceId.ExpType expType) throws Exception {
		Object ret = null;
		String exps = cleanExp(expression);
		// Single-element arrays act as out-parameters that the parser helpers fill in only on
		// success.
		String[] name = new String[1];
		String[] className = new String[1];
		ArrayList<String> names = new ArrayList<String>();
		switch(expType) {
		case getter:
			if (isAViewMethodCall(exps, name)) {
				ret = callGetter(v, v.getClass(), name[0]);
			}
			break;
		case staticGetter:
			if (isAStaticMethodCall(exps, className, name)) {
				ret = callStaticMethod(v, className[0], name[0]);
			}
			break;
		case field:
			if (isAnAttribute(exps, names)) {
				Object o = v;
				for (String attr: names) {
					o = readAttribute(o, o.getClass(), attr);
					// A null link ends the chain with null, because getClass cannot be called on
					// it.
					if (o==null) return null;
				}
				ret = o;
			}
			break;
		}
		return ret;
	}
	
	private static String cleanExp(String exp) {
		// Only space characters are removed, so "getText ()" becomes "getText()", but tabs are
		// kept and then fail the identifier check.
		return exp.replaceAll(" ", "");
	}
	
	private static boolean isIdentifier(String exp) {
		boolean result = false;
		// An empty segment is never an identifier. The check is by character only, so reserved
		// words pass.
		if (exp.length() > 0) {
			if (Character.isJavaIdentifierStart(exp.charAt(0))) {
				result = true;
				for(int i = 1; i < exp.length(); ++i) {
					char c = exp.charAt(i);
					if (!Character.isJavaIdentifierPart(c)) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}
	
	//Typically com.a.b.c.Main.myMethod()
	private static boolean isAStaticMethodCall(String exp, String[] className, String[] name) {
		boolean result = false;
		// "com.a.Main.myMethod()" loses "()" and splits into [com, a, Main, myMethod]. All but the
		// last segment are rejoined as "com.a.Main", and the last becomes the method name. At
		// least two segments are required, so a bare "m()" is rejected.
		if (exp.endsWith("()")) {
			exp = exp.substring(0, exp.length()-2);
			String[] ns = exp.split("\\.");
			int size = ns.length;
			if (size >= 2) {
				result = true;
				StringBuilder sb = new StringBuilder();
				for(int i=0; i<size; ++i) {
					if (!isIdentifier(ns[i])){
						result = false;
						break;
					} else {
						if (i != (size-1)) {
							if (i != 0) sb.append('.');
							sb.append(ns[i]);
						}
					}
				}
				if (result) {
					className[0] = sb.toString();
					name[0] = ns[size-1];
				}
			}
		}
		return result;
	}

	//o | o.x | o.x.y | ...
	private static boolean isAnAttribute(String exp, ArrayList<String> ids) {
		boolean result = true;
		// "a..b" yields an empty segment and fails; on failure ids may be partly filled, but the
		// caller then ignores it.
		String[] ns = exp.split("\\.");
		for(int i=0; i<ns.length; ++i) {
			if (isIdentifier(ns[i])) {
				ids.add(ns[i]);
			} else {
				result = false;
				break;
			}
		}
		return result;
	}

	private static boolean isAViewMethodCall(String e, String[] name) {
		boolean result = false;
		String exp = e;
		// Only a lone "name()" qualifies; "a.b()" fails because the dot is not an identifier part.
		if (exp.endsWith("()")) {
			exp = exp.substring(0, exp.length()-2);
			if (isIdentifier(exp)) {
				result = true;
				name[0] = exp;
			}
		}
		return result;
	}

	private static Object readAttribute(Object o, Class<?> c, String attribute) throws Exception{
		try{
			// getDeclaredField sees only fields declared on c itself, including private ones made
			// readable here. Any lookup or access failure falls through to the superclass.
			Field f = c.getDeclaredField(attribute);
			f.setAccessible(true);
			return f.get(o);
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		// Recursion climbs to Object. Once getSuperclass returns null, the search stops with the
		// not-found exception naming o's runtime class.
		try {
			Class<?> cp = c.getSuperclass();
			if (cp != null) {
				return readAttribute(o, cp, attribute);
			}
		} catch (ClassCastException e) {
		}
		throw new AttributeExpressionNotFoundException(attribute, o.getClass().getName());
	}
	
	private static Object callGetter(View v, Class<? extends View> c, String method) throws Exception{
		try{
			Method m = c.getDeclaredMethod(method);
			m.setAccessible(true);
			return m.invoke(v);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// the getter itself failed: its exception is the step's
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
		try {
			Class<? extends View> cp = (Class<? extends View>)c.getSuperclass();
			if (cp != null) {
				return callGetter(v, cp, method);
			}
		} catch (ClassCastException e) {
		}
		throw new AttributeExpressionNotFoundException(method, v.getClass().getName());
	}
	
	
	/**
	 * The class is loaded through this class's loader. On any failure, a second attempt uses the
	 * name with "_rtwrenamed" appended. The method must be declared on that exact class with one
	 * View parameter and is invoked with no receiver.
	 */
	private static Object callStaticMethod(View v, String className, String method) throws Exception {
		ClassLoader cl = AAttribute.class.getClassLoader();
		Class<?> c;
		try {
			c = cl.loadClass(className);
		} catch (Throwable t) {			
			try {
				String rtwClassName = className + "_rtwrenamed";
				c = cl.loadClass(rtwClassName);
			} catch (Exception e) {
				throw new Exception("Unable to load the class '"+className+"'");
			}
		}
		try{
			Method m = c.getDeclaredMethod(method,  View.class);
			m.setAccessible(true);
			return m.invoke(null, v);
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchMethodException e) {
			// A missing method gets its own message. Other reflective failures, including an
			// exception thrown by the method, end in the generic execute message below.
			throw new Exception("Unable to find the method '"+method+"'in the class '"+className+"'");
		} catch (InvocationTargetException e) {
		}
		throw new Exception("Unable to execute the method '"+method+"'in the class '"+className+"'");
	}
}
