package com.mirevo.web.util.concurrent;

import com.mirevo.web.util.ID;

/** A task that the TaskManager runs, named by its id. */
public abstract class GeneralTask {

    private final ID id;

    protected GeneralTask(ID id) {
        // Fixed at construction; the same id names every run of this task.
        this.id = id;
    }

    public ID getID() {
        return id;
    }

    /** one run of the task; subclasses do their work and then call this, which has nothing to add */
    public void execute() {
    }
}
