/*
 * Stand-in for the report engine's drill filter information that DesignService.getDrillFilterInfo
 * hands back, which is not in this tree. Plain: it keeps the filters it is given and hands them back.
 */
package jet.rptservice.api.design;

import jet.rptservice.api.IDrillFilter;

public class DrillFilterInfo {
    private final IDrillFilter[] drillFilters;

    public DrillFilterInfo(IDrillFilter[] drillFilters) {
        this.drillFilters = drillFilters == null ? new IDrillFilter[0] : drillFilters;
    }

    public IDrillFilter[] getDrillFilters() {
        return drillFilters;
    }
}
