package com.isseiaoki.simplecropview.callback;

/** Stand-in for SimpleCropView 1.1 (com.isseiaoki:simplecropview), which no registry here serves. */
public interface Callback {
    void onError();
}
