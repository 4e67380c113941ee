package com.mirevo.web.modules.component.service.util.error;

/** The text the task auditor records for an error that ended a task. */
public class Description {

    /** the error's class and message, then those of each cause: "A: m; caused by B: n" */
    public static String getMessage(Throwable e) {
        StringBuilder sb = new StringBuilder();
        // The loop stops when a throwable names itself as its cause, so such a throwable is
        // written once.
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (sb.length() > 0) {
                sb.append("; caused by ");
            }
            sb.append(t.getClass().getName());
            // A null message adds only the class name, for example
            // "java.lang.IllegalStateException; caused by java.lang.NullPointerException".
            if (t.getMessage() != null) {
                sb.append(": ").append(t.getMessage());
            }
        }
        return sb.toString();
    }
}
