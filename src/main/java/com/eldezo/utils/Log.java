/*
 * Wraps android.util.Log under one fixed tag and puts the simple class name of the passed object
 * in front of each message. ISDEBUG gates every call, and because it is true, all messages are
 * written.
 */
package com.eldezo.utils;

public class Log {
	private static final String TAG = "cydebug";
	private static final boolean ISDEBUG = true;
	
	/**
	 * t must be non-null, because its class is read. For example, v(new Foo(), "x") logs "Foo x".
	 */
	public static void v(Object t, String msg) {
		if(ISDEBUG) android.util.Log.v(TAG, t.getClass().getSimpleName()+" "+msg);
	}
	public static void d(Object t, String msg) {
		if(ISDEBUG) android.util.Log.d(TAG, t.getClass().getSimpleName()+" "+msg);
	}
	public static void i(Object t, String msg) {
		if(ISDEBUG) android.util.Log.i(TAG, t.getClass().getSimpleName()+" "+msg);
	}
	public static void w(Object t, String msg) {
		if(ISDEBUG) android.util.Log.w(TAG, t.getClass().getSimpleName()+" "+msg);
	}
	public static void e(Object t, String msg) {
		if(ISDEBUG) android.util.Log.e(TAG, t.getClass().getSimpleName()+" "+msg);
	}
	/**
	 * Logs the exception's string form, then one error line for each stack frame, each starting
	 * with ": ".
	 */
	public static void errorStack(Exception e) {
		if(ISDEBUG) {
			android.util.Log.e(TAG, ""+e);
			StackTraceElement[] stack = e.getStackTrace();
			for(int i = 0; i < stack.length; i++) {
				android.util.Log.e(TAG, ": "+ stack[i]);
			}
		}
	}
	
}
