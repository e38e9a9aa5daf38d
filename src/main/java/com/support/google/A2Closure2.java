package com.support.google;

public final class A2Closure2 implements ConfigSync.SyncListener {
	
	@Override
	public final void onSuccess(String message) {
	}
	
	@Override
	public final void onFailure(String message) {
	}
}
