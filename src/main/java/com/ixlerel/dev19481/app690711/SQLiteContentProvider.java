package com.ixlerel.dev19481.app690711;

import android.content.ContentProvider;

/**
 * SQLiteContentProvider is the base class for a content provider
 * using SQLite to store its data.
 */
public abstract class SQLiteContentProvider extends ContentProvider
{
    /**
     * Per-thread flag, so each thread tracks its own transaction state.
     */
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<>();
}
