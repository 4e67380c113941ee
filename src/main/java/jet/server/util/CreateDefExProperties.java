package jet.server.util;

import jet.cs.ExProperties;

/**
 * The property set of a settings file that is created with its defaults when it is missing: the
 * owner fills the defaults first, then loads the file over them.
 */
public class CreateDefExProperties extends ExProperties {

    private boolean createDefault;

    public CreateDefExProperties(boolean createDefault) {
        super();
        this.createDefault = createDefault;
    }
}
