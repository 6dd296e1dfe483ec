// Stand-in for LeanCloud's AVCallback: the base of LeanCloud callbacks; internalDone hands the result to internalDone0.
package com.avos.avoscloud;

public abstract class AVCallback<T> {

    /**
     * Runs the callback on the calling thread, where LeanCloud may post it to the main thread.
     */
    public void internalDone(T t, AVException e) {
        internalDone0(t, e);
    }

    protected abstract void internalDone0(T t, AVException e);
}
