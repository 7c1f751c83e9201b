/*
 * Adds a per-instance flag that stays true until a subclass calls
 * setNeedNextStrategyHandle(false); callers read it through isNeedNextStrategyHandle.
 */
package com.belrozo.videobox.push.strategy;

/** A strategy that runs before the others and tells whether they still need to handle the push. */
public abstract class ZMPushBaseNeedNextHandleStrategy extends ZMPushBaseStrategy {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to true, so a subclass that never sets it lets the later strategies run.
     */
    private boolean needNextStrategyHandle = true;

    public boolean isNeedNextStrategyHandle() {
        return needNextStrategyHandle;
    }

    protected void setNeedNextStrategyHandle(boolean needNextStrategyHandle) {
        this.needNextStrategyHandle = needNextStrategyHandle;
    }
}
