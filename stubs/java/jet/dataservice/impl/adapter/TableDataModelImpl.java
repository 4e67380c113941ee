/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.TableDataModelImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.TableDataModel;

public class TableDataModelImpl implements TableDataModel {

}
