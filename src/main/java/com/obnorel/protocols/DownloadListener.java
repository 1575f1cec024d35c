package com.obnorel.protocols;

/**
 * 下载监听器
 */
public interface DownloadListener {

}
