/*
 * Stand-in for the report engine's jet.connect.DbNumber: the base of the numeric column values.
 */
package jet.connect;

public abstract class DbNumber extends DbValue {
	public int intValue() {
		return nullValue ? 0 : ((Number) getObject()).intValue();
	}

	public long longValue() {
		return nullValue ? 0 : ((Number) getObject()).longValue();
	}

	public double doubleValue() {
		return nullValue ? 0 : ((Number) getObject()).doubleValue();
	}
}
