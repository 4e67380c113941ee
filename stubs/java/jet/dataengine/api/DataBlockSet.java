/*
 * Stand-in for the report engine's class jet.dataengine.api.DataBlockSet, which is not in this tree.
 * Plain: the data blocks of one bursting part, in a chain; it keeps what it is given and hands it back.
 * The burstor links the parts as it makes them: the next part is waited for until it is linked.
 */
package jet.dataengine.api;

public class DataBlockSet {
    private final int id;
    private final String keyStr;
    private final String burstingSchemaName;
    private final DataBlock[] dataBlocks;
    private final Object recipients;
    private DataBlockSet next;

    public DataBlockSet(int id, String keyStr, String burstingSchemaName, DataBlock[] dataBlocks, Object recipients) {
        this.id = id;
        this.keyStr = keyStr;
        this.burstingSchemaName = burstingSchemaName;
        this.dataBlocks = dataBlocks;
        this.recipients = recipients;
    }

    public String getBurstingSchemaName() { return burstingSchemaName; }
    public DataBlock[] getDataBlocks() { return dataBlocks; }
    public int getId() { return id; }
    public String getKeyStr() { return keyStr; }
    public synchronized DataBlockSet getNext() {
        while (next == null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return next;
    }
    public Object getRecipients() { return recipients; }
    public synchronized void setNext(DataBlockSet next) {
        this.next = next;
        notifyAll();
    }
}
