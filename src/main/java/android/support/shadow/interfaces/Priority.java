package android.support.shadow.interfaces;

/**
 * Order of a task in the executor's queue, highest first.
 */
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
