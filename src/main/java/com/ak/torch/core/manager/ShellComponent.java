package com.ak.torch.core.manager;

/**
 * A part of the shell that loads in the background once; ShellManager asks every registered
 * component that is not loaded yet to load when the core has loaded.
 */
public interface ShellComponent {

    boolean isLoaded();

    void load();
}
