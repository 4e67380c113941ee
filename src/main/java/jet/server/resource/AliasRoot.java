package jet.server.resource;

/**
 *	This class is represent the root node of the alias tree.
 */
public class AliasRoot extends AliasNode {
    /**
     *	Its name is always "/"
     */
    public AliasRoot(String rscName) {
        // The fixed name "/" starts every full path; the root cannot be renamed or deleted.
        super("/", rscName);
    }

    public boolean isEditable() {
        return false;
    }

    public boolean isTextValid(String newName) {
        return false;
    }

    public void setText(String newName) {}

    public void deleted() {}
}
