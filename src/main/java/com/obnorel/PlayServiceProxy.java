package com.obnorel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client side of the play service's binder when it lives in another process: each call goes
 * across with the transaction code and arguments that YYMusicPlayServiceStub.onTransact reads.
 */
final class PlayServiceProxy implements IMusicService {
	private static final String DESCRIPTOR = "com.obnorel.IYYMusicPlayService";

	private final IBinder remote;

	PlayServiceProxy(IBinder binder) {
		remote = binder;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private static Parcel request() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		return data;
	}

	/**
	 * Sends data (and recycles it); the reply comes back past its exception header.
	 */
	private Parcel send(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	private void call(int code) throws RemoteException {
		send(code, request()).recycle();
	}

	private int callInt(int code) throws RemoteException {
		return readInt(send(code, request()));
	}

	private long callLong(int code) throws RemoteException {
		return readLong(send(code, request()));
	}

	private String callString(int code) throws RemoteException {
		Parcel reply = send(code, request());
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}

	/**
	 * The reply's int (and recycles it).
	 */
	private static int readInt(Parcel reply) {
		try {
			return reply.readInt();
		} finally {
			reply.recycle();
		}
	}

	private static long readLong(Parcel reply) {
		try {
			return reply.readLong();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public void playFileAndAutoStart(String url, boolean autoStart) throws RemoteException {
		Parcel data = request();
		data.writeString(url);
		data.writeInt(autoStart ? 1 : 0);
		send(1, data).recycle();
	}

	@Override
	public void playFile(String path) throws RemoteException {
		Parcel data = request();
		data.writeString(path);
		send(2, data).recycle();
	}

	@Override
	public void setPlaylist(long[] ids, int position) throws RemoteException {
		Parcel data = request();
		data.writeLongArray(ids);
		data.writeInt(position);
		send(3, data).recycle();
	}

	@Override
	public int getCurrentIndex() throws RemoteException {
		return callInt(4);
	}

	@Override
	public boolean isPlaying() throws RemoteException {
		return callInt(5) != 0;
	}

	@Override
	public void pause() throws RemoteException {
		call(6);
	}

	@Override
	public void stop() throws RemoteException {
		call(7);
	}

	@Override
	public void next() throws RemoteException {
		call(8);
	}

	@Override
	public void previous() throws RemoteException {
		call(9);
	}

	@Override
	public void resume() throws RemoteException {
		call(10);
	}

	@Override
	public long getPosition() throws RemoteException {
		return callLong(11);
	}

	@Override
	public long getDuration() throws RemoteException {
		return callLong(12);
	}

	@Override
	public long getSongIdAt(long position) throws RemoteException {
		Parcel data = request();
		data.writeLong(position);
		return readLong(send(13, data));
	}

	@Override
	public String getTitle() throws RemoteException {
		return callString(14);
	}

	@Override
	public String getArtist() throws RemoteException {
		return callString(15);
	}

	@Override
	public int getPlaylistSize() throws RemoteException {
		return callInt(16);
	}

	@Override
	public String getAlbum() throws RemoteException {
		return callString(17);
	}

	@Override
	public int getPlayMode() throws RemoteException {
		return callInt(18);
	}

	@Override
	public void appendPlaylist(long[] ids, int position) throws RemoteException {
		Parcel data = request();
		data.writeLongArray(ids);
		data.writeInt(position);
		send(19, data).recycle();
	}

	@Override
	public long[] getPlaylistIds() throws RemoteException {
		Parcel reply = send(20, request());
		try {
			return reply.createLongArray();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public void setRepeatRange(int start, int end) throws RemoteException {
		Parcel data = request();
		data.writeInt(start);
		data.writeInt(end);
		send(21, data).recycle();
	}

	@Override
	public void setPlayMode(int mode) throws RemoteException {
		Parcel data = request();
		data.writeInt(mode);
		send(22, data).recycle();
	}

	@Override
	public String getPath() throws RemoteException {
		return callString(23);
	}

	@Override
	public long getSongId() throws RemoteException {
		return callLong(24);
	}

	@Override
	public void removeAt(int index) throws RemoteException {
		Parcel data = request();
		data.writeInt(index);
		send(25, data).recycle();
	}

	@Override
	public int getBufferPercent() throws RemoteException {
		return callInt(26);
	}

	@Override
	public int getAudioSessionValue(int first, int second) throws RemoteException {
		Parcel data = request();
		data.writeInt(first);
		data.writeInt(second);
		return readInt(send(27, data));
	}

	@Override
	public int getSongIdAtIndex(int index) throws RemoteException {
		Parcel data = request();
		data.writeInt(index);
		return readInt(send(28, data));
	}

	@Override
	public void seekTo(int position) throws RemoteException {
		Parcel data = request();
		data.writeInt(position);
		send(29, data).recycle();
	}

	@Override
	public int getVolume() throws RemoteException {
		return callInt(30);
	}

	@Override
	public int getRepeatMode() throws RemoteException {
		return callInt(31);
	}

	@Override
	public void clearPlaylist() throws RemoteException {
		call(32);
	}

	@Override
	public void saveState() throws RemoteException {
		call(33);
	}

	@Override
	public void setShuffle(boolean shuffle) throws RemoteException {
		Parcel data = request();
		data.writeInt(shuffle ? 1 : 0);
		send(34, data).recycle();
	}

	@Override
	public void enableChangeSong() throws RemoteException {
		call(35);
	}

	@Override
	public void disableChangeSong() throws RemoteException {
		call(36);
	}
}
