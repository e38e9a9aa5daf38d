package com.support.google;

/**
 * a listener for a sync whose outcome no one waits for: success and failure are both dropped
 */
public final class EmptySyncListener implements ConfigSync.SyncListener {
	
	@Override
	public final void onSuccess(String message) {
	}
	
	@Override
	public final void onFailure(String message) {
	}
}
