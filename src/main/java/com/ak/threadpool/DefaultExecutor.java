package com.ak.threadpool;

import java.util.concurrent.Executor;

/**
 * Runs each command on a new thread of its own.
 */
public class DefaultExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        new Thread(command).start();
    }
}
