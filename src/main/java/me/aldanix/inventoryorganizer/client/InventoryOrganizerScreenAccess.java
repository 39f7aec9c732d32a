package me.aldanix.inventoryorganizer.client;

/** Implemented by screens that support hover-expand; ticked once per client tick. */
public interface InventoryOrganizerScreenAccess {
    /**
     * Called from the client tick only while this screen is the open one, so implementations need
     * no own tick hook.
     */
    void inventoryorganizer$tickHoverExpand();
}
