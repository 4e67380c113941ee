package jet.server.schedule;

import java.util.Enumeration;

/**
 * Implemented by classes that expose initialization parameters.
 */
public interface InitParameterIntf
{
    /**
     * Returns an initialization parameter of the launchable object.
     */
    String          getInitParameter(String name);

    /**
     * Returns the names of the object's initialization parameters.
     */
    Enumeration     getInitParameterNames();
}
