/*
 * Keeps the feedback screen's address field to single-byte text: when a multi-byte character is
 * typed, it clears the field and shows a warning.
 */
package com.obnorel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

final class AsciiOnlyWatcher implements TextWatcher {
    final YYMusicAdviceActivity activity; // 音乐播放意见界面活动对象

    AsciiOnlyWatcher(YYMusicAdviceActivity yymusicadviceactivity) {
        activity = yymusicadviceactivity;
    }

    // 在文本改变后执行的方法，无需处理
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    // 在文本改变前执行的方法，无需处理
    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    // 在文本改变时执行的方法
    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // This reads addressEdit directly rather than the passed text. Under the default UTF-8
        // charset, "ab" is 2 bytes for 2 chars and stays, while "é" is 2 bytes for 1 char and
        // clears the field. The setText("") call fires this method again, which finds an empty
        // string and stops.
        String s = activity.addressEdit.getText().toString();
        // 如果输入的字符串包含多字节字符
        if (s.getBytes().length != s.length()) {
            activity.addressEdit.setText(""); // 清空输入框内容
            Toast.makeText(activity, R.string.input_info, Toast.LENGTH_LONG).show(); // 显示警告信息
        }
    }
}
