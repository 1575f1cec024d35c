// Stand-in for the payment plug-in SDK's DownloadListener (outside billing service).
// The project's code only passes it along; it calls none of its methods.
package com.valnenex.callback2;

public interface DownloadListener {
}
