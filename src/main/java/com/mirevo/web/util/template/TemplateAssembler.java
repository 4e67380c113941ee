package com.mirevo.web.util.template;

import java.io.IOException;
import java.io.Writer;

/** Binds values to a template and writes the template out with them. */
public class TemplateAssembler {

    /** a view logic with a node for each placeholder of the template */
    public static ViewLogic createViewLogic(Templates template) {
        // A name used twice in the template shares one node, so both places write the same value.
        ViewLogic root = new ViewLogic();
        for (int i = 0; i < template.size(); i++) {
            if (template.isPlaceholder(i)) {
                root.addViewLogic(template.getPart(i));
            }
        }
        return root;
    }

    /** the template's text with each placeholder replaced by its node's value (none, or invisible: nothing) */
    public static void write(Writer out, Templates template, ViewLogic viewLogic) throws IOException {
        for (int i = 0; i < template.size(); i++) {
            if (template.isPlaceholder(i)) {
                ViewLogic v = viewLogic.getViewLogic(template.getPart(i));
                // A missing node, an invisible node or a null value all write nothing, never the
                // text "null".
                if (v != null && v.isVisible() && v.getValue() != null) {
                    out.write(v.getValue());
                }
            } else {
                out.write(template.getPart(i));
            }
        }
        // The writer is flushed but left open for the caller.
        out.flush();
    }
}
