/*
 * Single no-argument callback for an implementer to be told a task completed.
 */
package com.ralredor.audiocategory;

public interface onTaskComplete {
	public void onTaskCompletedListener();
}
