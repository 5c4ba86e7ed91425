/*
 * Stand-in for the store library's OnCompleteListener (see ReviewInfo).
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
