package android.support.shadow.interfaces;

/**
 * Gives the executor that runs the ad report tasks.
 */
public interface AdEventBus {

    TaskExecutor getExecutor();
}
