/*
 * Callback that reports, as one boolean, whether an operation succeeded.
 */
package com.ralredor.helper;

public interface ServiceData {

	public void OnComplete(boolean result);
	
}
