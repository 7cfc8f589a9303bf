/*
 * Holds one shared progress state in static fields: a title, status text, a numeric value, a done
 * flag and cancel flags. A sender object can claim the status and value through setSender until
 * clearSender is called. While it is set, only calls that pass that same object change them,
 * compared by identity.
 */
package com.elnetec.advisor.util.tasks;

import java.awt.Color;

public class Progress {

	private static String status;
	private static int value;
	private static Color color = new Color(0, 0, 128);
	/**
	 * Starts true, so Task.go treats nothing as running until createAndStartThread sets it false.
	 */
	private static boolean done = true;
	/**
	 * Volatile, so a value set on one thread, such as by the Cancel button in ProgressWindow, is
	 * seen by other threads without a lock.
	 */
	private static volatile boolean canceled;
	private static boolean canCancel;
	private static String title = "";
	private static Object sender; 

	public static synchronized void setStatus(String newStatus) {
		// Without a sender argument, this call is ignored whenever any sender is registered.
		if (sender == null) status = newStatus;
	}

	public static synchronized void setStatus(String newStatus, Object aSender) {
		if (sender == null  ||  sender == aSender) status = newStatus;
	}

	public static synchronized void setValue(int newValue) {
		if (sender == null) value = newValue;
	}

	public static synchronized void setValue(int newValue, Object aSender) {
		if (sender == null  ||  sender == aSender) value = newValue;
	}

	public static synchronized void setSender(Object sender) {
		Progress.sender = sender;	
	}

	public static void setTitle(String newTitle) {
		if (sender == null) title = newTitle;
	}

	public static String getTitle() { return title; }
	public static synchronized String getStatus() { return status; }
	public static synchronized int getValue() { return value; }
	public static Color getColor() { return color; }
	public static synchronized boolean isDone() { return done; }
	public static synchronized void setDone(boolean newDone) { done = newDone; }
	public static boolean isCanceled() { return canceled; }
	public static void setCanceled(boolean newCanceled) { canceled = newCanceled; }
	public static boolean isCanCancel() { return canCancel; }
	public static void setCanCancel(boolean newCanCancel) { canCancel = newCanCancel; }

	public static synchronized void clearSender() {
		sender = null;
	}

}
