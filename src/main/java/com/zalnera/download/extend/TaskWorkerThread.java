/*
 * Executes the Runnables that DownloadBinder and the service place on service.taskQueue. It
 * removes the head of the queue and runs it while holding the queue's lock. An idle wait on
 * service.workerThread has no timeout, so only a notify on that object wakes it, and requestStop
 * ends the loop at its next check.
 */
package com.zalnera.download.extend;

import com.zalnera.download.util.LogUtils;

final class TaskWorkerThread extends Thread {

    /**
     * The loop continues while this is false; requestStop sets it true.
     */
    private volatile boolean running = false;
    final DownloadManagerService service;

    private TaskWorkerThread(DownloadManagerService s) {
        service = s;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void requestStop() {
        running = true;
    }

    public final void run() {
        // runs queued tasks one by one and waits on the thread when the queue is empty
        while (running != true) {
            try {
                synchronized (service.taskQueue) {
                    if (service.taskQueue.size() > 0) {
                        Runnable task = (Runnable) service.taskQueue.remove(0);
                        try {
                            task.run();
                        } catch (Exception e) {
                            // A failing task is logged and dropped, and the loop moves on to the
                            // next one.
                            LogUtils.error("download add task error! " + e);
                        }
                    } else {
                        synchronized (service.workerThread) {
                            service.workerThread.wait();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.error("download update download error! " + e);
            }
        }
    }

    /**
     * The byte argument is unused; this constructor only delegates to the private one.
     */
    TaskWorkerThread(DownloadManagerService s, byte marker) {
        this(s);
    }
}
