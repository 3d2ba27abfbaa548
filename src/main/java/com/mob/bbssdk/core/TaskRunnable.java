/*
 * Runs a TaskRunner's work on a pool thread and routes any throwable: a socket timeout goes to
 * onTimeout and everything else goes to onError. A SocketException whose message reports a
 * connection reset by peer gets one retry after 500 ms. If that retry throws, its error goes to
 * onError even when it is a timeout.
 */
package com.mob.bbssdk.core;

import java.net.SocketException;
import java.net.SocketTimeoutException;

class TaskRunnable implements Runnable {
    final TaskRunner task;
    TaskRunnable(TaskRunner owner){
        task = owner;
    }
    @Override
    public void run() {
        try {
             task.runTask();
        } catch (Throwable t) {
            Throwable error = t;
            if (error instanceof SocketTimeoutException) {
                // 执行超时
                task.onTimeout(error);
            } else if (error instanceof SocketException) {
                String msg = error.getMessage();
                LoggerHolder.getLogger().info(msg);
                if(msg!=null && msg.contains("recvfrom failed: ECONNRESET (Connection reset by peer)")){
                    // 连接被重置时稍后重试一次
                    try {
                        Thread.sleep(500);
                        task.runTask();
                        return;
                    } catch (Throwable e1) {
                        error = e1;
                    }
                }
                task.onError(error);
            }else {
                task.onError(error);
            }
        }
    }
}
