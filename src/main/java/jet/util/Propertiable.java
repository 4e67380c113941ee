package jet.util;

/**
 * A property of a report object: its value and where its last change came from.
 */
public interface Propertiable {
	/** The property's value. */
	Object getObject();

	/** The value in its plain Java form (a Vector for a list property). */
	Object getNormalObject();

	/** True when the value was changed by something other than the designer (formula, business logic). */
	boolean isChangeByOther();

	/** True when the value was changed by a format formula. */
	boolean isChagneByFmtt();

	/** True when the value was changed by business logic. */
	boolean isChangeByBL();
}
