package jet.cs.jacl;

/**
 * A named policy a permission may be given on.
 */
public interface JPolicy
{
	public String getName();
}
