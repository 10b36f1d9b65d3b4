/*
 * Immutable EventBus message carrying the type of an earned reward.
 */
package com.ellazo.clip.videosy.event;

public class RewardVideoEvent {
    private final int type;

    public RewardVideoEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
