/*
 * Stand-in for the report engine's interface jet.dataservice.api.adapter.ValuesDataModel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api.adapter;

import java.util.List;

public interface ValuesDataModel extends DataFragment {
    List getAvailableIndexs();
    int getTotalCount();
    List getUnAvailableValues();
    List getValues();
    List getValuesArra();
}
