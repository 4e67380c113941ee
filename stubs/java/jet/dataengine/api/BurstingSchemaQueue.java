/*
 * Stand-in for the report engine's class jet.dataengine.api.BurstingSchemaQueue, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class BurstingSchemaQueue {
    public BurstingSchema[] getBurstingSchemaQueue() { return null; }
}
