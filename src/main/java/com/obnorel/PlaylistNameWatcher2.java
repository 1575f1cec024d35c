/*
 * Text watcher for the rename field. It calls RenamePlaylist.onNameChanged on every edit so that
 * screen can react while the user types; the before and after callbacks are empty.
 */
package com.obnorel;

import android.text.Editable;
import android.text.TextWatcher;

final class PlaylistNameWatcher2 implements TextWatcher {

    final RenamePlaylist playlist; // 重命名播放列表对象

    PlaylistNameWatcher2(RenamePlaylist playlist) {
        this.playlist = playlist;
    }

    // 在文本改变后调用，无具体实现
    @Override
    public final void afterTextChanged(Editable s) {
    }

    // 在文本改变前调用，无具体实现
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // 在文本改变时调用，通知重命名界面名称已改变
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        playlist.onNameChanged();
    }
}
