// Stand-in for the payment plug-in SDK's InstallReadyListener (outside billing service).
package com.valnenex.callback2;

public interface InstallReadyListener {

	void onReady();
}
