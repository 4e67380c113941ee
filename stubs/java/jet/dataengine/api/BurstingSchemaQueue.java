/*
 * Stand-in for the report engine's class jet.dataengine.api.BurstingSchemaQueue, which is not in this tree.
 * Plain: it keeps the schemas it is given and hands them back; only the members the tree calls.
 */
package jet.dataengine.api;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class BurstingSchemaQueue {
    private final BurstingSchema[] schemas;

    public BurstingSchemaQueue(BurstingSchema[] schemas) {
        this.schemas = schemas;
    }

    public BurstingSchema[] getBurstingSchemaQueue() { return schemas; }
}
