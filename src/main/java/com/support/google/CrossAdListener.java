package com.support.google;

public interface CrossAdListener {
	
	void onReceiveServerExtra(String data);
	void onCrossAdClicked(String apkPackage);
}
