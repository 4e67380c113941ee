/*
 * Checked exception type with only the default constructor and no fields.
 */
package jet.web.dhtml.scene;

public class SceneException extends Exception{
}
