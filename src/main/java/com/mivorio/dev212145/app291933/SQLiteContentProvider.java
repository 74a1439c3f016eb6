/*
 * Abstract ContentProvider base whose one field holds a Boolean per thread.
 */
package com.mivorio.dev212145.app291933;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<Boolean>();
}
