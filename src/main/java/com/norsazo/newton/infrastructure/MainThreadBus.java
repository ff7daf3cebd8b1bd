/*
 * An Otto event bus that can also pass an event to the injected main-thread executor, so post, and
 * with it every subscriber, runs on that thread whatever thread calls postOnMainThread.
 */
package com.norsazo.newton.infrastructure;

import com.norsazo.newton.base.Threading;
import com.squareup.otto.Bus;

import java.util.concurrent.Executor;

public class MainThreadBus extends Bus {

	private final Executor mainThreadExecutor;

	public MainThreadBus(@Threading.MainThread Executor mainThreadExecutor) {
		this.mainThreadExecutor = mainThreadExecutor;
	}
		
	public void postOnMainThread(final Object event) {
		// Delivery happens when the executor runs the task, which may be after this method
		// returns.
		mainThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				MainThreadBus.this.post(event);
			}
		});		
		
	}
	
}
