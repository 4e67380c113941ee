package jet.server.api.engine;

import static org.junit.Assert.*;

import jet.JSRuntimeException;

import org.junit.Test;

/**
 * The engine factory runs the licence handshake before it makes an engine: without a licence the
 * handshake refuses, and the refusal's message is what the factory throws, in both forms.
 */
public class ReportEngineFactoryTest {

    @Test
    public void licenceHandshakeRefuses() {
        try {
            ReportEngineFactory.getInstance();
            fail("an engine was made without a licence");
        } catch (JSRuntimeException e) {
            assertNotNull(e.getMessage());
        }
        try {
            ReportEngineFactory.getInstance(true);
            fail("an engine was made without a licence");
        } catch (JSRuntimeException e) {
            assertNotNull(e.getMessage());
        }
    }
}
