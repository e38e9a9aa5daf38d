/*
 * Callbacks through which a PaymentManager reports prices as one string, per-pid purchase outcomes
 * and billing-system status.
 */
package com.support.google.payment;

public interface PaymentListener {

	void onReceiveBillPrices(String billPrices);

	void onPaymentSuccess(int pid);

	void onPaymentFail(int pid);
	
	void onPaymentCanceled(int pid);
	
	void onPaymentSystemValid();
	
	void onPaymentSystemError(int errorCode, String error);
}
