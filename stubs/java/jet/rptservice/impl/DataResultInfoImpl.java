/*
 * Stand-in for the report engine's class jet.rptservice.impl.DataResultInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.impl;

public class DataResultInfoImpl implements jet.rptservice.api.IDataResultInfo {
}
