package android.support.shadow.interfaces;

/**
 * A unit of background work (mostly one report) handed to a TaskExecutor.
 */
public interface Task {

    Priority getPriority();

    String getName();

    void run();
}
