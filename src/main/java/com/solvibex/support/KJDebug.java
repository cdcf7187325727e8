/*
 * Routes log messages and debug alerts from Java to native code. Each log method queues a
 * nativeLog call, tagged with a fixed level string, onto the GLSurfaceView of the current
 * AxmolActivity, so native code receives it on that view's thread. showAlert first asks native
 * code on that same thread whether this is a debug build, and only then shows a dialog on the UI
 * thread.
 */
package com.solvibex.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.axmol.lib.AxmolActivity;

public class KJDebug {

	static native boolean nativeIsDebug();
	static native void nativeLog(String type, String message);

	/**
	 * Unlike the other methods, this calls native code directly on the caller's thread.
	 */
	public static boolean isDebug() {
		return KJDebug.nativeIsDebug();
	}


	/**
	 * Each queuing method requires AxmolActivity.getContext() to return an AxmolActivity; any
	 * other context fails the cast with ClassCastException.
	 */
	public static void logDebugging(final String message) {	
		((AxmolActivity)AxmolActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {				
					nativeLog("debugging", message);
				}
		});
	}
	public static void logError(final String message) {	
		((AxmolActivity)AxmolActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeLog("error", message);
				}
		});
	}
	public static void logWarnings(final String message) {	
		((AxmolActivity)AxmolActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeLog("warnings", message);					
				}
		});
	}
	public static void logInformation(final String message) {	
		((AxmolActivity)AxmolActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeLog("information", message);					
				}
		});
	}
	public static void logVerbose(final String message) {	
		((AxmolActivity)AxmolActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeLog("verbose", message);					
				}
		});
	}
	public static void logTrace(final String message) {	
		((AxmolActivity)AxmolActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeLog("trace", message);
				}
		});
	}

	/**
	 * The work makes two hops: the debug check runs in the GLSurfaceView queue, then the dialog is
	 * built with runOnUiThread. When nativeIsDebug returns false the message is dropped without
	 * any output.
	 */
	public static void showAlert(final String message) {	
		((AxmolActivity)AxmolActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {

					if(nativeIsDebug()){
						((AxmolActivity)AxmolActivity.getContext()).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(AxmolActivity.getContext());

									alertDialog.setTitle("[Debug]");
									alertDialog.setMessage(message);


									alertDialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int which) {
												((AxmolActivity)AxmolActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
														@Override
														public void run() {
														
														}
												});
											}
									});


									alertDialog.show();
								}
						});
					}
					
				}
		});
	}

}
