/*
 * One worker thread drains a blocking queue and runs its Runnables one at a time, in order.
 * requestStop enqueues the private stop marker, so run ends only after every task queued before
 * it, and any enqueuePlayBack call after that is dropped. A task that throws is printed and
 * skipped, and when the loop ends, normally or by interrupt, all waiters on the shared lock are
 * woken.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the playback's work in the order it is enqueued, off the UI thread. Once a stop is
 * requested it ends after the work already queued and wakes whoever waits on the lock.
 */
public class PlayBackThread extends Thread {
	private final Object lock;
	private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	private volatile boolean stopRequested;

	/**
	 * Marks the end of the queued work
	 */
	private final Runnable stop = new Runnable() {
		public void run() {
		}
	};

	public PlayBackThread(Context context, Object lock) {
		super("PlayBackThread");
		this.lock = lock;
	}

	public void enqueuePlayBack(Runnable runnable) {
		if (!stopRequested) {
			queue.add(runnable);
		}
	}

	public void requestStop() {
		if (!stopRequested) {
			stopRequested = true;
			queue.add(stop);
		}
	}

	@Override
	public void run() {
		try {
			Runnable runnable;
			// The marker is compared by identity, so no Runnable from a caller can end the loop.
			while ((runnable = queue.take()) != stop) {
				try {
					runnable.run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
