/*
 * Hands each value that a service delivers to every registered observer. addObserver appends to a
 * copy-on-write list. setData calls each observer's update on the caller's thread, in order of
 * registration, with a new empty parameter array.
 */
package com.ibm.rational.test.mobile.android.runtime.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Data that arrives from a service, handed to each observer as it comes.
 */
public class ServiceObservableData<T> {

	public interface Observer<T> {
		void update(ServiceObservableData<T> observable, T data, Object[] parameters);
	}

	/**
	 * Copy-on-write, so setData can iterate while another thread adds an observer. An observer
	 * added during a delivery does not receive that value.
	 */
	private final List<Observer<T>> observers = new CopyOnWriteArrayList<Observer<T>>();

	public void addObserver(Observer<T> observer) {
		observers.add(observer);
	}

	public void setData(T data) {
		// No value is kept, so an observer added after a setData call gets nothing until the next
		// call.
		for (Observer<T> observer : observers) {
			observer.update(this, data, new Object[0]);
		}
	}
}
