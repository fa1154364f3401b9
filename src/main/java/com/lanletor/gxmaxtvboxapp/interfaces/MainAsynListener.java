/*
 * Result callback of an asynchronous request, identified by its request code.
 */
package com.lanletor.gxmaxtvboxapp.interfaces;

public interface MainAsynListener<T> {
    void onPostSuccess(T result, int requestCode, boolean success);

    void onPostError(int requestCode);
}
