/*
 * A single-value enum: CONTENT is the only placement.
 */
package com.ixlerel.dev19481.app690711.ads;

/**
 * Where on a screen an ad banner is placed.
 */
public enum AdPlacement {
    CONTENT
}
