/*
 * Mutable holder for one PaymentManager reference, null until assigned.
 */
package com.support.google.payment;

public final class PaymentHolder {
	public PaymentManager manager;
}
