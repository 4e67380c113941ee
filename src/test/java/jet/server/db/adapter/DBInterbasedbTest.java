package jet.server.db.adapter;

import static org.junit.Assert.assertEquals;

import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.db.core.FieldImpl;

import org.junit.Test;

/**
 * Values as the InterBase adapter writes them into SQL text.
 */
public class DBInterbasedbTest {

	@Test
	public void aBlobValueIsWrittenAsItsBytes() {
		FieldValue value = new FieldImpl("T", "DATA", JDBCType.BLOB, 0, 0, 0).createFieldValue();
		value.setValue(new byte[] {0x0A, (byte) 0xFF});
		assertEquals("X'0aff'", new DBInterbasedb().valueToString(new StringBuffer(), null, value));
	}
}
