/*
 * A callback that takes the position of the photo that was selected.
 */
package com.ixlerel.dev19481.app690711;

public interface PhotoSelectionListener {
    void onPhotoSelected(int position);
}
