package com.mirevo.web.beans;

/** Told of each node as a resource tree is built; answering false leaves the node (and what is below it) out. */
public interface JNodeListener {

    /**
     * Returning true keeps the node in the tree being built.
     */
    boolean onCteating(JNode node);
}
