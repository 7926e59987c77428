package com.lorrenix.bentley.scan.motion.view;

/** A countdown indicator of a liveness step. */
public interface ProgressIndicator {
    void setProgress(float progress);

    void hide();

    void show();

    int getMaxTime();
}
