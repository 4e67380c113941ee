/*
 * Stand-in for the report engine's class jet.dataengine.api.BurstingSchemaOptimized, which is not in this tree.
 * Plain: each schema is a queue of its own (no two schemas are run over one query); only the members the tree calls.
 */
package jet.dataengine.api;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class BurstingSchemaOptimized {
    public static BurstingSchemaQueue[] optimize(BurstingSchema[] a0) {
        BurstingSchemaQueue[] queues = new BurstingSchemaQueue[a0 == null ? 0 : a0.length];
        for (int i = 0; i < queues.length; i++)
            queues[i] = new BurstingSchemaQueue(new BurstingSchema[] { a0[i] });
        return queues;
    }
}
