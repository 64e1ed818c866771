package android.support.shadow.interfaces;

/**
 * Runs a task later, off the calling thread, in the order its priority allows.
 */
public interface TaskExecutor {

    void submit(Task task);
}
