package com.support.google;

public final class A2Closure implements ConfigSync.SyncListener {
	
	final CrossAdListener callback;
	
	public A2Closure(CrossAdListener callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(String str) {
		if (callback != null) {
			callback.onReceiveServerExtra(str);
		}
	}

	@Override
	public final void onFailure(String message) {
		if (callback != null) {
			callback.onReceiveServerExtra(message);
		}
	}
}
