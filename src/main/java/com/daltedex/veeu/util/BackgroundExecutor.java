/*
 * Runs Runnables on one of three separate thread pools, chosen by ThreadType. The static
 * initializer builds the pools once, when the class is loaded. execute passes a delay of zero to
 * scheduleTask, so each task is queued to run as soon as a thread of its pool is free.
 */
package com.daltedex.veeu.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    private static Map<ThreadType, Executor> executors;

    static {
        initExecutors();
    }

    public enum ThreadType {
        IO, NETWORK, CALCULATION
    }

    /**
     * Each type gets its own scheduled pool with 5 core threads, so a backlog of IO tasks does not
     * hold threads that network or calculation tasks need. The null check keeps the map from being
     * rebuilt if this is called again.
     */
    private static void initExecutors() {
        if (executors == null) {
            executors = new HashMap<>();
            Executor io = Executors.newScheduledThreadPool(5);
            Executor network = Executors.newScheduledThreadPool(5);
            Executor calculation = Executors.newScheduledThreadPool(5);
            executors.put(ThreadType.IO, io);
            executors.put(ThreadType.NETWORK, network);
            executors.put(ThreadType.CALCULATION, calculation);
        }
    }

    /**
     * The delay is in milliseconds. A positive delay needs a ScheduledExecutorService, and any
     * other executor is rejected with IllegalArgumentException. With no delay, an ExecutorService
     * returns a Future through submit, while a plain Executor runs the task and the result is
     * null.
     */
    private static Future<?> scheduleTask(Runnable task, long delay, ThreadType type) {
        Executor executor = executors.get(type);
        Future<?> future = null;
        if (delay > 0) {
            if (executor instanceof ScheduledExecutorService) {
                ScheduledExecutorService scheduledExecutor = (ScheduledExecutorService) executor;
                future = scheduledExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);
            } else {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
        } else {
            if (executor instanceof ExecutorService) {
                ExecutorService es = (ExecutorService) executor;
                future = es.submit(task);
            } else {
                executor.execute(task);
            }
        }
        return future;
    }

    public interface Token {

    }

    /**
     * Shared marker instance, also the starting value of currentToken.
     */
    public static final Token DEFAULT_TOKEN = new Token() {
    };

    private static Token currentToken = DEFAULT_TOKEN;

    /**
     * The Future from scheduleTask is dropped, so callers of this method cannot wait for the task
     * or cancel it.
     */
    public static void execute(final Runnable runnable, ThreadType type) {
        scheduleTask(runnable, 0, type);
    }

    private static final List<Object> pendingTasks = new ArrayList<>();

    private static final ThreadLocal<String> threadName = new ThreadLocal<>();

}
