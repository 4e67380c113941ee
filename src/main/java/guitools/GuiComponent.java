package guitools;

import java.awt.Component;

/**
 * The base of the light-weight components of the toolkit.
 */
public abstract class GuiComponent extends Component {
	public GuiComponent() {
	}
}
