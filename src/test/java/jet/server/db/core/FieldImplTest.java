package jet.server.db.core;

import static org.junit.Assert.assertEquals;

import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;

import org.junit.Test;

/**
 * Values as a field holds them for its column type.
 */
public class FieldImplTest {

	@Test
	public void aNumberSetOnACharacterColumnIsKeptAsItsText() {
		FieldValue value = new FieldImpl("T", "NAME", JDBCType.VARCHAR, 32, 0, 0).createFieldValue();
		value.setValue(new Integer(42));
		assertEquals("42", value.getValue());
	}
}
