package com.obnorel.protocols;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadDbHelper extends SQLiteOpenHelper
{

  private static final String dbName = "yymusic_downloader" + ".db";
  private static final int dbVersion = 3;

  DownloadDbHelper(Context context)
  {
    super(context, dbName, null, dbVersion);
  }

  public final void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE download_manager (_id INTEGER PRIMARY KEY,url TEXT,filepath TEXT,totalsize INTERGER,downloaded INTERGER,status INTERGER,name TEXT,type TEXT,cover TEXT)");
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    db.execSQL("DROP TABLE IF EXISTS download_manager");
    db.execSQL("CREATE TABLE download_manager (_id INTEGER PRIMARY KEY,url TEXT,filepath TEXT,totalsize INTERGER,downloaded INTERGER,status INTERGER,name TEXT,type TEXT,cover TEXT)");
  }
}
