/*
 * Lets subclasses write a doInBackground with no arguments. The final varargs override ignores the
 * arguments given to execute and casts the result to T without a check, so a wrong type fails only
 * where T is used.
 */
package com.peldevik.overseas.sdk.common.util;

import android.app.Activity;
import android.os.AsyncTask;

/** A background task bound to an activity: doInBackground() off the main thread, onPostExecute on it. */
public abstract class ActivityTask<T> extends AsyncTask<Object, Void, T> {
	public abstract Activity getActivity();

	protected abstract Object doInBackground();

	@SuppressWarnings("unchecked")
	@Override
	protected final T doInBackground(Object... params) {
		return (T) doInBackground();
	}
}
