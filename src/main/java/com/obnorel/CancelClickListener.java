/*
 * Cancel button listener for the playlist rename screen: it finishes that activity, so no new name
 * is written.
 */
package com.obnorel;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final RenamePlaylist playlist; // 重命名播放列表界面实例

    // 构造方法，初始化playlist字段
    CancelClickListener(RenamePlaylist playlist) {
        this.playlist = playlist;
    }

    // 点击事件处理，关闭重命名播放列表界面
    @Override
    public final void onClick(View view) {
        playlist.finish();
    }
}
