/*
 * An empty FileProvider subclass that adds nothing to the support library's file sharing.
 */
package com.ixlerel.dev19481.app690711;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
