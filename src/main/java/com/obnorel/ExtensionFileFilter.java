/*
 * Used as a listFiles filter for its side effects. It collects audio files into
 * MediaScanThread.foundFiles and recurses into subdirectories, so one scanDirectory call walks a
 * whole tree.
 */
package com.obnorel;

import java.io.File;
import java.io.FileFilter;

final class ExtensionFileFilter implements FileFilter {

    private final String[] extensions;//扩展名过滤字符串
    /**
     * Read once per filter, and scanDirectory builds a new filter for each directory.
     */
    private final long minSize = AppState.getScanMinSize();

    ExtensionFileFilter(String[] extensions) {
        this.extensions = extensions;
    }

    @Override
    public final boolean accept(File file) {//参数File file是一个文件或者目录
        if (!file.isDirectory()) {//判断是否是目录
            String fileName = file.getName();//获取文件名
            int i = 0;
            for (int length = extensions.length; i < length; i++) {//遍历过滤字符串数组
                // Only the name is lowercased, so extensions must be lower case to match. A file
                // shorter than minSize is rejected for every extension.
                if (fileName.toLowerCase().endsWith(extensions[i]) && file.length() >= minSize) {//判断文件名是否以过滤字符串结尾
                    MediaScanThread.foundFiles.add(file);//将该文件加入到foundFiles列表中
                    return true;
                }
            }
            return false;//如果不是音频文件，直接返回false
        } else {
            MediaScanThread.scanDirectory(file, extensions);//调用MediaScanThread类的静态方法scanDirectory()，传入file和extensions两个参数
            return true;
        }
    }
}
