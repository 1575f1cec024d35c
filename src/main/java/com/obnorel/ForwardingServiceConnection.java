/*
 * Wraps a ServiceConnection and keeps AppState.playbackService in step with the playback service
 * binding, passing each event on to an optional delegate.
 */
package com.obnorel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// 服务连接转发器 - 转发服务连接事件
final class ForwardingServiceConnection implements android.content.ServiceConnection {

	ServiceConnection delegate; // 委托的连接对象

	ForwardingServiceConnection(ServiceConnection delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// Set before forwarding, so the delegate can already use AppState.playbackService in its
		// callback.
		AppState.playbackService = YYMusicPlayServiceStub.asInterface(service);
		if (delegate != null) {
			delegate.onServiceConnected(name, service);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		if (delegate != null) {
			delegate.onServiceDisconnected(name);
		}

		// Cleared after forwarding, so the delegate still sees the old proxy during its disconnect
		// callback.
		AppState.playbackService=null;
	}
}
