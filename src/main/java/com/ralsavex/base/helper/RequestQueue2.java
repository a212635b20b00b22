/*
 * Runs downloads one at a time through shared static state: pendingRequests holds the waiting
 * request and currentRequest the one in progress. enqueue hands listeners to a request for the
 * same URL if one exists; otherwise it cancels everything waiting and queues the new request, then
 * calls dispatchNext when idle. dispatchNext downloads on an RxJava io thread and, from its
 * finally block, moves on to the next request until the queue is empty.
 */
package com.ralsavex.base.helper;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import android.support.annotation.NonNull;

import com.dortefen.wos.download.DiskCacheDownloader;
import com.dortefen.wos.download.DownloadListener;
import com.dortefen.wos.download.DownloadResult;
import com.dortefen.wos.download.Downloader;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;


/**
 * <p/>不用Volley的一个简单请求队列
 */
public class RequestQueue2 {

    private static ConcurrentLinkedQueue<QueuedRequest> pendingRequests
            = new ConcurrentLinkedQueue<QueuedRequest>();

    private static QueuedRequest currentRequest;

    /**
     * If a waiting request already has this URL, the new downloader's listeners go to it through
     * setListeners. Returning true then stops a second download of the same URL.
     */
    private static synchronized boolean attachToPending(@NonNull String url,
                                                        Downloader downloader) {
        Iterator<QueuedRequest> it = pendingRequests.iterator();
        QueuedRequest request;
        while(it.hasNext()) {
            request = it.next();
            if(request.url.equals(url)) {
                // The existing request takes the new downloader's listeners; the new Downloader
                // itself is never run.
                request.downloader.setListeners(downloader.getListeners());
                return true;
            }
        }
        return false;
    }

    /**
     * Add a new request to the Queue
     */
    public static synchronized void enqueue(@NonNull String url, @NonNull Downloader downloader) {
        // Same URL as the running download: its result goes to the new listeners and no second
        // download starts.
        if(currentRequest != null && currentRequest.url.equals(url)) {
            currentRequest.downloader.setListeners(downloader.getListeners());
        } else if (!attachToPending(url, downloader)){
            // Every offer follows cancel, so at most one request ever waits: with A running and B
            // waiting, enqueuing C notifies B's listeners and leaves only C queued.
            cancel();
            QueuedRequest request = new QueuedRequest();
            request.url = url;
            request.downloader = downloader;
            pendingRequests.offer(request);
        }

        // currentRequest is null only before the first dispatch or after dispatchNext found the
        // queue empty.
        if(currentRequest == null) {
            dispatchNext();
        }
    }

    /**
     * Cancel all pending requests in the Queue
     */
    public static synchronized void cancel() {
        Iterator<QueuedRequest> it = pendingRequests.iterator();
        while(it.hasNext()) {
            QueuedRequest request = it.next();
            // remove returns true only for the call that removed the request, so its listeners are
            // notified once each.
            if(pendingRequests.remove(request)) {
                for (DownloadListener tDownloadListener : request.downloader.getListeners()) {
                    if (tDownloadListener != null) {
                        DownloadResult tDownloadResult = new DownloadResult();
                        // A new, empty DownloadResult is what a cancelled request's listeners
                        // receive.
                        tDownloadListener.onResult(tDownloadResult);
                    }
                }
            }
        }
    }

    private static synchronized void dispatchNext() {
        // A null poll clears currentRequest, which marks the queue idle for the next enqueue.
        currentRequest = pendingRequests.poll();
        if(currentRequest != null) {
            Observable.just(currentRequest)
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<QueuedRequest>() {
                        @Override
                        public void call(QueuedRequest o) {
                            download(o);
                        }

                        public void download(QueuedRequest queuedRequest) {
                            try {
                                DiskCacheDownloader.newInstance().download(queuedRequest.url, queuedRequest.downloader);
                            } catch(Exception e1) {
                                e1.printStackTrace();
                            } finally {
                                // Runs after failures too, so one exception does not stall the
                                // requests behind it.
                                dispatchNext();
                            }
                        }
                    });
        }
    }
}
