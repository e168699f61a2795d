/*
 * Callback interface that receives the tapped picture's position as an int index.
 */
package com.drabetro.cloud.listener;

/**
 * A tap on the picture at a position.
 */
public interface SingleTouchListener {
    void onSingleTouch(int position);
}
