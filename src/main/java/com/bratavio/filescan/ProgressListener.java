package com.bratavio.filescan;

/**
 * Base class whose onProgress does nothing. Subclasses override only what they need.
 */
public abstract class ProgressListener {
	public void onProgress(int percent){
		// ignore Progress updates
	}
}
