package com.obnorel.protocols;

public final class DownloadTask
{
  long taskId;
  String name = "";
  String url = "";
  String filePath = "";
  int totalSize;
  int downloadedSize;
  int status;
  String type;
  HttpDownloadWorker worker;
  DownloadListener listener;
  String cover;

  public final long getTaskId()
  {
    return this.taskId;
  }

  public final int getProgress()
  {
    if (this.totalSize == 0)
      return 0;
    return (int)(100.0F * (this.downloadedSize / (float)this.totalSize));
  }

  public final boolean isDownloading()
  {
    return this.status == 1;
  }

  public final boolean isPending()
  {
    return this.status == 4;
  }

  public final DownloadTask copy()
  {
    DownloadTask t = new DownloadTask();
    t.taskId = this.taskId;
    t.name = this.name;
    t.url = this.url;
    t.filePath = this.filePath;
    t.totalSize = this.totalSize;
    t.downloadedSize = this.downloadedSize;
    t.status = this.status;
    t.type = this.type;
    t.worker = null;
    t.cover = this.cover;
    return t;
  }
}
