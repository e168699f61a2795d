/*
 * Keeps one cancel flag that cancelRequests sets and isCancelled reads; volatile makes the write
 * visible to other threads.
 */
package com.drabetro.ctmediacloud;

/**
 * Handle of a request to the CMS server; cancelling it drops the reply.
 */
public class OpenCmsClient {
    private volatile boolean cancelled;

    public void cancelRequests() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
