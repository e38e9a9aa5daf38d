package com.support.google;

public final class ServerExtraListener implements ConfigSync.SyncListener {
	
	final CrossAdListener callback;
	
	public ServerExtraListener(CrossAdListener callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(String str) {
		if (callback != null) {
			callback.onReceiveServerExtra(str);
		}
	}

	/**
	 * failure reaches the same callback as success, so the callback cannot tell the two apart
	 */
	@Override
	public final void onFailure(String message) {
		if (callback != null) {
			callback.onReceiveServerExtra(message);
		}
	}
}
