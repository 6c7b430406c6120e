package com.w3i.common;

/**
 * Told when an executed request is done, with the raw response body.
 */
public interface OnTaskCompletedListener
{
	public void onTaskCompleted(String response);
}
