package com.tendyron.liveness.impl;

/**
 * Stand-in for the liveness SDK's com.tendyron.liveness.impl.LivenessInstance (not served by any
 * registry): the action sequence for a difficulty. This one asks for one action per level.
 */
public class LivenessInstance {

    private static final LivenessInstance INSTANCE = new LivenessInstance();

    public static LivenessInstance getInstance() {
        return INSTANCE;
    }

    public int[] getSequences(int difficulty) {
        return new int[Math.max(difficulty, 1)];
    }
}
