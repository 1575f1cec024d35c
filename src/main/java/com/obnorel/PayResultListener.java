/*
 * Receives the outcome of FeeManager.doPay. onError carries a code string such as "-1" or the code
 * reported by the payment plugin.
 */
package com.obnorel;

public abstract interface PayResultListener {
	abstract public void onSuccess();
	abstract public void onError(String errorCode);
}
