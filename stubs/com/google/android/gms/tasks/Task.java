// Stand-in for the Google Play services Task (not the real library): a task that has already finished.
package com.google.android.gms.tasks;

public class Task<T> {
	private final T result;
	private final Exception exception;

	/** A finished task: it failed when exception is not null. */
	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	/** Runs the listener at once, since the task has finished. */
	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public Exception getException() {
		return exception;
	}

	public T getResult() {
		return result;
	}
}
