/*
 * Stand-in for the report engine's class jet.dataengine.api.dbbuffer.JDbBufferData, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.dbbuffer;

public class JDbBufferData {

}
