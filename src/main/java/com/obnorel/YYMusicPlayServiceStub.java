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
    return this;
  }

  public YYMusicPlayServiceStub()
  {
    attachInterface(this, "com.obnorel.IYYMusicPlayService");
  }

  @Override
  public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
      throws RemoteException
  {
    boolean flag = true;
    switch(i)
    {
    default:
      flag = super.onTransact(i, parcel, parcel1, j);
      break;
    case 1:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s22 = parcel.readString();
      boolean flag22 = false;
      if (parcel.readInt() != 0)
        flag22 = flag;
      playFileAndAutoStart(s22, flag22);
      parcel1.writeNoException();
      break;
    case 2:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      playFile(parcel.readString());
      parcel1.writeNoException();
      break;
    case 3:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      long al22[] = parcel.createLongArray();
      int i22 = parcel.readInt();
      setPlaylist(al22, i22);
      parcel1.writeNoException();
      break;
    case 4:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int l = getCurrentIndex();
      parcel1.writeNoException();
      parcel1.writeInt(l);
      break;
    case 5:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      boolean flag21 = isPlaying();
      parcel1.writeNoException();
      parcel1.writeInt(flag21?1:0);
      break;
    case 6:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      pause();
      parcel1.writeNoException();
      break;
    case 7:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      stop();
      parcel1.writeNoException();
      break;
    case 8:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      next();
      parcel1.writeNoException();
      break;
    case 9:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      previous();
      parcel1.writeNoException();
      break;
    case 10:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      resume();
      parcel1.writeNoException();
      break;
    case 11:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      long l21 = getPosition();
      parcel1.writeNoException();
      parcel1.writeLong(l21);
      break;
    case 12:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      long l20 = getDuration();
      parcel1.writeNoException();
      parcel1.writeLong(l20);
      break;
    case 13:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      long l19 = getSongIdAt(parcel.readLong());
      parcel1.writeNoException();
      parcel1.writeLong(l19);
      break;
    case 14:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s21 = getTitle();
      parcel1.writeNoException();
      parcel1.writeString(s21);
      break;
    case 15:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s20 = getArtist();
      parcel1.writeNoException();
      parcel1.writeString(s20);
      break;
    case 16:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k20 = getPlaylistSize();
      parcel1.writeNoException();
      parcel1.writeInt(k20);
      break;
    case 17:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s19 = getAlbum();
      parcel1.writeNoException();
      parcel1.writeString(s19);
      break;
    case 18:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int j20 = getPlayMode();
      parcel1.writeNoException();
      parcel1.writeInt(j20);
      break;
    case 19:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      long al21[] = parcel.createLongArray();
      int i21 = parcel.readInt();
      appendPlaylist(al21, i21);
      parcel1.writeNoException();
      break;
    case 20:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      long al20[] = getPlaylistIds();
      parcel1.writeNoException();
      parcel1.writeLongArray(al20);
      break;
    case 21:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k = parcel.readInt();
      int i20 = parcel.readInt();
      setRepeatRange(k, i20);
      parcel1.writeNoException();
      break;
    case 22:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int j21 = parcel.readInt();
      setPlayMode(j21);
      parcel1.writeNoException();
      break;
    case 23:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      String s18 = getPath();
      parcel1.writeNoException();
      parcel1.writeString(s18);
      break;
    case 24:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      long l18 = getSongId();
      parcel1.writeNoException();
      parcel1.writeLong(l18);
      break;
    case 25:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k19 = parcel.readInt();
      removeAt(k19);
      parcel1.writeNoException();
      break;
    case 26:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int j19 = getBufferPercent();
      parcel1.writeNoException();
      parcel1.writeInt(j19);
      break;
    case 27:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k2 = parcel.readInt();
      int i19 = parcel.readInt();
      int j2 = getAudioSessionValue(k2, i19);
      parcel1.writeNoException();
      parcel1.writeInt(j2);
      break;
    case 28:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int l10 = parcel.readInt();
      int i18 = getSongIdAtIndex(l10);
      parcel1.writeNoException();
      parcel1.writeInt(i18);
      break;
    case 29:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int k18 = parcel.readInt();
      seekTo(k18);
      parcel1.writeNoException();
      break;
    case 30:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int j18 = getVolume();
      parcel1.writeNoException();
      parcel1.writeInt(j18);
      break;
    case 31:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      int i17 = getRepeatMode();
      parcel1.writeNoException();
      parcel1.writeInt(i17);
      break;
    case 32:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      clearPlaylist();
      parcel1.writeNoException();
      break;
    case 33:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      saveState();
      parcel1.writeNoException();
      break;
    case 34:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      boolean flag11 = false;
      if (parcel.readInt() != 0)
        flag11 = flag;
      setShuffle(flag11);
      parcel1.writeNoException();
      break;
    case 35:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      enableChangeSong();
      parcel1.writeNoException();
      break;
    case 36:
      parcel.enforceInterface("com.obnorel.IYYMusicPlayService");
      disableChangeSong();
      parcel1.writeNoException();
      break;
    case 1598968902:
      parcel1.writeString("com.obnorel.IYYMusicPlayService");
      break;
    }
    return flag;
  }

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
