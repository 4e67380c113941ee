package jet.webreport.service.provider;

/**
 * The bursting provider that a report set of an RSD (data-only) report keeps while it is open;
 * the report set holds and drops it, nothing more is asked of it.
 */
public class RSDBurstingProviderImpl {
}
