/*
 * Holds a single ContextWrapper, set at construction, in a package-visible field.
 */
package com.obnorel;

import android.content.ContextWrapper;

// 上下文持有器 - 持有ContextWrapper引用
public final class ContextHolder {

	ContextWrapper wrappedContext; // 包装的上下文

	ContextHolder(ContextWrapper wrapper) {
		wrappedContext = wrapper;
	}
}
