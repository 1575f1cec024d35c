// Stand-in for the payment plug-in SDK's result callback interface (outside billing service).
package com.valnenex.callback2;

public interface ResultCallback {

	void onSuccess(String payOrderId);

	void onFailure(String orderId, String errorCode, String errorMessage);
}
