/*
 * Qualifier annotations that tell apart injected bindings of the same type meant for the main
 * thread or for network work, plus a main-thread check.
 */
package com.norsazo.newton.base;

import android.os.Looper;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

public final class Threading {

	private Threading() {
		// Prevent construction of this class.
	}

	@Documented
	@Qualifier
	@Retention(RetentionPolicy.RUNTIME)
	public @interface MainThread {
	}

	@Documented
	@Qualifier
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Network {
	}

	public static boolean isOnMainThread() {
		// True only when the current thread owns the main looper.
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}
}
