/*
 * Defines the contract for a billing provider, which takes an Activity and reports price, purchase
 * and system-status results through a PaymentListener.
 */
package com.support.google.payment;

import android.app.Activity;
import android.content.Intent;

import com.support.google.SdkConfig;

public interface PaymentManager {

	void init(Activity activity);
	
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	void pay(Activity activity, SdkConfig.PaymentConfig config, PaymentListener listener);
	
	void queryProducts(int type, PaymentListener listener);
	
	void purchase(int extraData, PaymentListener listener);
	
	String getProvider();
	
	void release();
}
