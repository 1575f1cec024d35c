/*
 * Serves the play-service Binder interface: an abstract Binder that registers itself under the
 * interface descriptor and turns each incoming transaction code into a call on an IMusicService
 * method that a subclass implements. onTransact reads the arguments from the data parcel in a
 * fixed order, calls the method, and writes a no-exception marker and then any result to the
 * reply. asInterface is the client entry point: it returns the local object when the service is in
 * the same process and wraps the binder in PlayServiceProxy otherwise.
 */
package com.obnorel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class YYMusicPlayServiceStub extends Binder
    implements IMusicService
{
  @Override
  public IBinder asBinder()
  {
    // Returns this Binder, so callers of asBinder get the object that receives the transactions.
    return this;
  }

  public YYMusicPlayServiceStub()
  {
    // Registering the descriptor lets queryLocalInterface in asInterface return this object to
    // callers in the same process.
    attachInterface(this, "com.obnorel.IYYMusicPlayService");
  }

  /**
   * Each handled case first checks the caller's interface token with enforceInterface, which
   * throws SecurityException on a mismatch. Unknown codes go to Binder.onTransact, and its answer
   * is returned.
   */
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
  {
    // flag is the return value for handled codes and also the true value used when decoding
    // booleans.
    boolean flag = true;
    switch(code)
    {
    default:
      flag = super.onTransact(code, data, reply, flags);
      break;
    case 1:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s22 = data.readString();
      boolean flag22 = false;
      // Booleans arrive as ints: any non-zero value reads as true, so 2 gives true and 0 gives
      // false.
      if (data.readInt() != 0)
        flag22 = flag;
      playFileAndAutoStart(s22, flag22);
      reply.writeNoException();
      break;
    case 2:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      playFile(data.readString());
      reply.writeNoException();
      break;
    case 3:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      // The id array is read first and then the index, so a proxy must write them in that same
      // order.
      long al22[] = data.createLongArray();
      int i22 = data.readInt();
      setPlaylist(al22, i22);
      reply.writeNoException();
      break;
    case 4:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int l = getCurrentIndex();
      // writeNoException comes before the result, so the proxy can read the exception marker first
      // and then the int.
      reply.writeNoException();
      reply.writeInt(l);
      break;
    case 5:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      boolean flag21 = isPlaying();
      reply.writeNoException();
      // Writes 1 for true and 0 for false, matching the decoding in case 1.
      reply.writeInt(flag21?1:0);
      break;
    case 6:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      pause();
      reply.writeNoException();
      break;
    case 7:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      stop();
      reply.writeNoException();
      break;
    case 8:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      next();
      reply.writeNoException();
      break;
    case 9:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      previous();
      reply.writeNoException();
      break;
    case 10:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      resume();
      reply.writeNoException();
      break;
    case 11:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      // The position goes back as a long.
      long l21 = getPosition();
      reply.writeNoException();
      reply.writeLong(l21);
      break;
    case 12:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      long l20 = getDuration();
      reply.writeNoException();
      reply.writeLong(l20);
      break;
    case 13:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      // This code takes a long argument and returns a long; code 28 takes an int index and returns
      // an int.
      long l19 = getSongIdAt(data.readLong());
      reply.writeNoException();
      reply.writeLong(l19);
      break;
    case 14:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s21 = getTitle();
      reply.writeNoException();
      reply.writeString(s21);
      break;
    case 15:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s20 = getArtist();
      reply.writeNoException();
      reply.writeString(s20);
      break;
    case 16:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k20 = getPlaylistSize();
      reply.writeNoException();
      reply.writeInt(k20);
      break;
    case 17:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s19 = getAlbum();
      reply.writeNoException();
      reply.writeString(s19);
      break;
    case 18:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int j20 = getPlayMode();
      reply.writeNoException();
      reply.writeInt(j20);
      break;
    case 19:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      long al21[] = data.createLongArray();
      int i21 = data.readInt();
      // Reads its arguments like code 3 (id array, then int) but calls appendPlaylist.
      appendPlaylist(al21, i21);
      reply.writeNoException();
      break;
    case 20:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      long al20[] = getPlaylistIds();
      reply.writeNoException();
      // A null array is written as length -1, which createLongArray reads back as null.
      reply.writeLongArray(al20);
      break;
    case 21:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k = data.readInt();
      int i20 = data.readInt();
      // The two ints are passed in the order they were read.
      setRepeatRange(k, i20);
      reply.writeNoException();
      break;
    case 22:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int j21 = data.readInt();
      setPlayMode(j21);
      reply.writeNoException();
      break;
    case 23:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s18 = getPath();
      reply.writeNoException();
      reply.writeString(s18);
      break;
    case 24:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      long l18 = getSongId();
      reply.writeNoException();
      reply.writeLong(l18);
      break;
    case 25:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k19 = data.readInt();
      removeAt(k19);
      reply.writeNoException();
      break;
    case 26:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int j19 = getBufferPercent();
      reply.writeNoException();
      reply.writeInt(j19);
      break;
    case 27:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k2 = data.readInt();
      int i19 = data.readInt();
      // Takes two int arguments and returns one int.
      int j2 = getAudioSessionValue(k2, i19);
      reply.writeNoException();
      reply.writeInt(j2);
      break;
    case 28:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int l10 = data.readInt();
      int i18 = getSongIdAtIndex(l10);
      reply.writeNoException();
      reply.writeInt(i18);
      break;
    case 29:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k18 = data.readInt();
      seekTo(k18);
      reply.writeNoException();
      break;
    case 30:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int j18 = getVolume();
      reply.writeNoException();
      reply.writeInt(j18);
      break;
    case 31:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      int i17 = getRepeatMode();
      reply.writeNoException();
      reply.writeInt(i17);
      break;
    case 32:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      clearPlaylist();
      reply.writeNoException();
      break;
    case 33:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      saveState();
      reply.writeNoException();
      break;
    case 34:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      boolean flag11 = false;
      // Decodes the boolean the same way as code 1.
      if (data.readInt() != 0)
        flag11 = flag;
      setShuffle(flag11);
      reply.writeNoException();
      break;
    case 35:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      enableChangeSong();
      reply.writeNoException();
      break;
    case 36:
      data.enforceInterface("com.obnorel.IYYMusicPlayService");
      disableChangeSong();
      reply.writeNoException();
      break;
    // This is the standard Binder interface-query code (IBinder.INTERFACE_TRANSACTION). It replies
    // with the descriptor only, with no enforceInterface and no exception marker.
    case 1598968902:
      reply.writeString("com.obnorel.IYYMusicPlayService");
      break;
    }
    // true for every code handled here; for other codes, whatever Binder.onTransact returned.
    return flag;
  }

  /**
   * Returns null for a null binder. It returns the local service when queryLocalInterface finds an
   * IMusicService, and otherwise a PlayServiceProxy, so remote callers go through the parcel
   * protocol above.
   */
  public static IMusicService asInterface(IBinder ibinder) {
    IMusicService ret;
    if (ibinder == null)
      ret = null;
    else {
      IInterface iinterface = ibinder
          .queryLocalInterface("com.obnorel.IYYMusicPlayService");
      if (iinterface == null || !(iinterface instanceof IMusicService))
        ret = new PlayServiceProxy(ibinder);
      else
        ret = (IMusicService) iinterface;
    }
    return ret;
  }
}
