package com.w3i.common;

/**
 * Told once when a Request is done: whether it succeeded, and its Response (null on failure).
 */
public interface OnRequestCompletedListener
{
	public void requestCompleted(boolean succeded, Response response);
}
