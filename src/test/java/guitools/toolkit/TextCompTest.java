package guitools.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text field's editing, without showing it (headless). */
public class TextCompTest {

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    public void undoInAFieldUndoesOnlyThatFieldsEdits() {
        TextComp name = new TextComp("abc"), city = new TextComp("xy");
        name.insert("Q");
        assertEquals("Qabc", name.getText());
        city.undo();
        assertEquals("xy", city.getText());
        name.undo();
        assertEquals("abc", name.getText());
    }
}
