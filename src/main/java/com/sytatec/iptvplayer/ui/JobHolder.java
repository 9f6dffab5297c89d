/*
 * Holds a single nullable coroutine Job that callers read and overwrite; setting a new job does
 * not cancel the old one.
 */
package com.sytatec.iptvplayer.ui;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.Nullable;

final class JobHolder {
    @Nullable
    private Job job;

    @Nullable
    public final Job getJob() {
        return this.job;
    }

    public final void setJob(@Nullable Job job) {
        this.job = job;
    }
}
