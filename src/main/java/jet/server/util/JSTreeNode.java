package jet.server.util;

/**
 * Model node which is rendered on JSTree.
 */
public class JSTreeNode
{

    /** Path attached to this node */
    private String nodeName = null;

    /** HTML & JSP link string attached to this node */
    private String linkString = null;

    /** Name of image representing this node */
    private String imageName = null;

    /** Name of image representing the clicked state image of this node */
    private String clickImageName = null;

    /** Label of this node (if it is different from the node name) */
    private String text = "";

    /** Function to trigger the onClick operation on the selected node */
    private String onClickEvent = "";

    /** Function to trigger the double-click operation on the selected node */
    private String doubleClickEvent = "";

    /** Target window to use JSP link string */
    private String targetName = "";
    
    /** Is this a directory ? */
    private boolean directory = false;

    /** Is this the last node */
    private boolean last = false;

    /** Is this node the root */
    private boolean root = false;

    /** Color for display */
    private String displayColor = "";

    /**
     * Leaves displayColor at its default empty string. The flags directory, last and root start
     * false in both constructors and are only changed through their setters.
     */
    public JSTreeNode(String nodeName, String linkString, String imageName, String clickImageName,
            String text, String onClickEvent, String doubleClickEvent, String targetName)
    {
        this.nodeName = nodeName;
        this.linkString = linkString;
        this.imageName = imageName;
        this.clickImageName = clickImageName;
        this.text = text;
        this.onClickEvent = onClickEvent;
        this.doubleClickEvent = doubleClickEvent;
        this.targetName = targetName;
    }
    
    /**
     * Same as the eight-argument constructor, plus a display color. Every argument is stored as
     * given, so a null passed here replaces the empty-string or null field default.
     */
    public JSTreeNode(String nodeName, String linkString, String imageName, String clickImageName,
                      String text, String onClickEvent, String doubleClickEvent, String targetName, String displayColor)
    {
        this.nodeName = nodeName;
        this.linkString = linkString;
        this.imageName = imageName;
        this.clickImageName = clickImageName;
        this.text = text;
        this.onClickEvent = onClickEvent;
        this.doubleClickEvent = doubleClickEvent;
        this.targetName = targetName;
        this.displayColor = displayColor;
    }
    
    public String getNodeName()
    {
        return nodeName;
    }

    public String getLinkString()
    {
        return linkString;
    }

    public String getImageName()
    {
        return imageName;
    }

    /**
     * Image used for the node once it has been clicked.
     */
    public String getClickImageName()
    {
        // Falls back to the normal image when no click image was given, so a node built with a
        // null clickImageName still shows an image in its clicked state. An explicit empty string
        // is not null and is returned as is.
        return (clickImageName == null ? imageName : clickImageName);
    }

    public String getText()
    {
        return text;
    }

    public String getOnClickEvent()
    {
        return onClickEvent;
    }

    public String getDoubleClickEvent()
    {
        return doubleClickEvent;
    }

    public String getTargetName()
    {
        return targetName;
    }

    /**
     * Empty string unless the nine-argument constructor supplied a color.
     */
    public String getDisplayColor() { return displayColor; }

    public boolean isDirectory()
    {
        return directory;
    }

    public void setIsDirectory(boolean directory)
    {
        this.directory = directory;
    }

    public boolean isLast()
    {
        return last;
    }

    public void setIsLast(boolean last)
    {
        this.last = last;
    }

    public boolean isRoot()
    {
        return root;
    }

    public void setIsRoot(boolean root)
    {
        this.root = root;
    }
    
}
