// Stand-in for xUtils 2's HttpHandler: the running request, which the caller may cancel.
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {

    private volatile boolean cancelled;
    private Future<?> future;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
