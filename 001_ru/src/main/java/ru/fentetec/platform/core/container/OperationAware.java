package ru.fentetec.platform.core.container;

/**
 * Interface for components, that need notification about operation start.
 */
public interface OperationAware {
    
    /**
     * Called on operation start.
     */
    void prepareOperation();
    
}
