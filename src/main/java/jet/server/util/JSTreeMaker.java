/*
 * Builds an HTML and JavaScript fragment that draws a collapsible tree from a Vector of JSTreeNode
 * objects whose names are slash- or backslash-separated paths, with the first name as the root.
 * getTree drives it: getDirList classifies each node by scanning the names after it, and sortList
 * may regroup the order. Each name then becomes a table row, with writeRoot opening a hidden SPAN
 * per directory that addEndSpan closes when its subtree ends. A style block, the script and
 * optional opening calls come last. All output goes to the shared outJs buffer, and no list, map
 * or counter is ever reset, so each instance serves one getTree call.
 */
package jet.server.util;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.util.APIUtil;

/**
 * 此类作成javascript动画效果的树结构
 */
public class JSTreeMaker {

    //文件分割串
    public static final String DELIMITERS = "/";
    
    /**
     * Node names in rendering order. Entry 0 is the root that getDir, writeBehandImage and
     * expandTree compare against, so those methods need getDirList to have filled this first.
     */
    Vector ldir = new Vector();
    
    /**
     * Maps each node name to its JSTreeNode and is filled by getDirList. getTreeNodeAttrib and the
     * render methods read node flags from here, so every name they receive must be a key.
     */
    Hashtable treeHash = new Hashtable();
    
    //树维护用基础目录Vector
    Vector objectDir = new Vector();
    
    //根Tag节点
    int noTag = 0;
    /**
     * Running number for leaf rows that gives the ids src_N and color_N; writeChild raises it
     * after each row, as writeRoot does with noTag for directories.
     */
    int tagChild = 0;
    /**
     * Maps each directory name to the id menuTreeN of the SPAN that writeRoot opened for it;
     * expandTree reads the id back to build calls that open that span.
     */
    Hashtable floderTree = new Hashtable();
    /**
     * Names of the nodes classed as directories, in input order; sortList uses this as its
     * sequence of groups.
     */
    Vector dirList = new Vector();
    /**
     * Joined directly to the tree images' file names, so it needs its own trailing separator; for
     * example img/ gives img/menu_bar.gif.
     */
    String imgPath = null;
    /**
     * When true, getTree replaces ldir with the grouping from sortList before rendering.
     */
    boolean needSort = false;
    /**
     * Distinct node and click image names collected by addImageToVecotr; the script preloads each
     * of them, starting at myImg11.
     */
    Vector imageVector =new Vector();
    /**
     * CSS colours by class index: index i becomes class titleI in addStyle, and node colours are
     * appended during rendering.
     */
    Vector colorVector = new Vector();
    
    String fontColor = "blue";
    String fontWeight = "normal";
    String textDecoration = "none";
    String overFontColor = "blue";
    String overFontWeigth = "normal";
    String overTextDecoration = "underline";
    boolean overUppercase = false;
    
    // 生成代码缓存池
    StringBuffer outJs = new StringBuffer();


    /**
     * 构造函数,需要图片路径
     * @param objDir
     * @param imgPath
     */
    public JSTreeMaker(Vector objDir, String imgPath) {
        // Keeps the caller's Vector itself, and getDirList later calls setters on the caller's
        // node objects.
        this.objectDir = objDir;
        this.imgPath = imgPath;
        this.needSort = false;
        // Fixed entries that class names depend on: title0 (blue) is the highlight that
        // change_Color applies, and title1 (black) is the label colour for nodes without their
        // own.
        colorVector.insertElementAt("blue", 0);
        colorVector.insertElementAt("black", 1);
    }
    
    /**
     * 构造函数,需要图片路径和排序标识
     * @param objDir
     * @param imgPath
     * @param needSort
     */
    public JSTreeMaker(Vector objDir, String imgPath, boolean needSort) {
        // Same setup as the two-argument constructor; needSort decides whether getTree calls
        // sortList.
        this.objectDir = objDir;
        this.imgPath = imgPath;
        this.needSort = needSort;
        colorVector.insertElementAt("blue", 0);
        colorVector.insertElementAt("black", 1);
    }
    
    /**
     * 变换树的加载顺序
     * @return
     */
    public Vector sortList(){
        // Builds a new order in which each directory from dirList is followed at once by its leaf
        // children, meaning the non-directory ldir entries whose getDir parent equals it, ignoring
        // case. Directories keep their input order, so subdirectories come after their parent's
        // leaves. Example: ldir r, r/a, r/a/x, r/b gives dirList r, r/a and the result r, r/b,
        // r/a, r/a/x. A leaf is kept only if its parent is in dirList. The result replaces ldir,
        // so the first directory becomes the root for getDir.
        Vector tmpVector = new Vector();
        String rootName = "";
        String parentDir = "";

        for (int i = 0; i < dirList.size(); i++) {
            String dirName = (String) dirList.elementAt(i);
            tmpVector.addElement(dirName);
            for (int t = 0; t < ldir.size(); t++) {
                String childName = (String) ldir.elementAt(t);
                JSTreeNode tmpNode = (JSTreeNode) treeHash.get(childName);
                if (getDir(childName).equalsIgnoreCase(dirName) && tmpNode.isDirectory() == false) {
                    tmpVector.addElement(childName);
                }
            }
        }        
            
        return tmpVector;
    }

    /**
     * 返回树节点属性
     * @param rootName
     * @return
     */
    public String[] getTreeNodeAttrib(String rootName) {
        // Callers use slot 0 as the anchor href, 1 and 2 as the closed and open node images passed
        // to expand_shrink_tree, 3 as the label, 4 and 5 as click and double-click script, 6 as
        // the target and 7 as the colour. The name must be a key of treeHash.
        String recString[] = { null, null, null, null, null, null, null,
                null };
        JSTreeNode lastVisited = null;
        lastVisited = (JSTreeNode) treeHash.get(rootName);
        recString[0] = lastVisited.getLinkString();
        recString[1] = lastVisited.getImageName();
        recString[2] = lastVisited.getClickImageName();
        recString[3] = lastVisited.getText();
        recString[4] = lastVisited.getOnClickEvent();
        recString[5] = lastVisited.getDoubleClickEvent();
        recString[6] = lastVisited.getTargetName();
        recString[7] = lastVisited.getDisplayColor();

        return recString;
    }

    /**
     * 返回目录
     * @param dir
     * @return
     */
    public String getDir(String dir) {
        // Returns the parent path. Null stays null, and the root (ldir entry 0, compared ignoring
        // case) maps to the empty string. Otherwise one trailing / or \ is dropped, then the text
        // is cut at the last backslash and then at the last slash, each only if found past
        // position 0. Examples: r/a/x gives r/a, r/a/ gives r, and a name with no separator after
        // its first character comes back unchanged. ldir must hold at least one entry.
        if (dir == null) {
            return dir;
        } else {
            if (dir.equalsIgnoreCase((String) ldir.elementAt(0))) {
                return "";
            }else{
                if (dir.endsWith(DELIMITERS) || dir.endsWith("\\")) {
                    //删除末尾的分隔符
                    dir = dir.substring(0, dir.length() - 1);
                }
        
                if (dir.lastIndexOf("\\") > 0) {
                    dir = dir.substring(0, dir.lastIndexOf("\\"));
                }
        
                if (dir.lastIndexOf(DELIMITERS) > 0) {
                    dir = dir.substring(0, dir.lastIndexOf(DELIMITERS));
                }
        
                return dir;
            }
        }
    }

    /**
     * 返回系列属性，检测有无兄弟节点、子节点及更上层的节点
     * @param rootDir
     * @param childDir
     * @return
     */
    public boolean[] otherAttrib(String rootDir, Vector childDir) {
        // Classifies rootDir by looking only at the ldir entries after it, and returns the root
        // flag, the leaf flag and the last flag. Last stays true unless a later entry has the same
        // parent. The node is a directory once a later entry begins with rootDir followed by / or
        // \. The root flag turns false when a later entry is shorter than rootDir. Example for
        // ldir r, r/a, r/a/x, r/b and rootDir r/a: r/b shares parent r, so last is false; r/a/x
        // makes it a directory; and no later name is shorter, so the root flag stays true.
        boolean recB[] = { false, false, false };
        String recTemp = "";
        boolean isLast = true;
        boolean hasBlank = false;
        boolean hasPlus = false;
        boolean hasRoot = true;
        boolean childNull = true;
        boolean rootNull = true;

        // When rootDir is absent, indexOf gives -1 and the scan below covers the whole list.
        int index = ldir.indexOf(rootDir);
        if (index < 0 && index + 1 > ldir.size()) {
            isLast = false;
            hasBlank = true;
        }

        for (int i = index + 1; i < ldir.size(); i++) {
            recTemp = (String) ldir.elementAt(i);

            if (hasBlank == false) {
                if (getDir(recTemp).equalsIgnoreCase(getDir(rootDir))) {
                    isLast = false;
                    hasBlank = true;
                }
            }

            if (childNull == true) {
                if (recTemp.length() > rootDir.length()) {
                    // This prefix test is case sensitive, unlike the parent comparison above. It
                    // requires a separator right after the prefix, so r/ab is not taken as a child
                    // of r/a.
                    if (recTemp.substring(0, rootDir.length()).equals(rootDir)) {
                        if ((recTemp.substring(rootDir.length(), rootDir
                                .length() + 1).equals("\\"))
                                || (recTemp.substring(rootDir.length(),
                                        rootDir.length() + 1)
                                        .equals(DELIMITERS))) {
                            hasPlus = true;
                            childNull = false;
                        }
                    }
                }
            }

            if (rootNull == true) {
                // Only the lengths are compared here, not the paths themselves.
                if (recTemp.length() < rootDir.length()) {
                    hasRoot = false;
                    rootNull = false;
                }
            }

            // The scan stops early once all three findings are in, because none of them can change
            // back.
            if (rootNull == false && childNull == false && hasBlank == true) {
                break;
            }
        }

        recB[0] = hasRoot;
        recB[1] = !hasPlus;
        recB[2] = isLast;

        return recB;
    }
    
    /**
     * 加载树的节点路径并初始化各节点属性
     */
    public void getDirList() {
        // Needs two passes because otherAttrib looks at names later in ldir, so every name must be
        // in ldir before any node is classified. Calling this again appends all names a second
        // time, since ldir is not cleared.
        String dirname = "";
        JSTreeNode tmpNode = null;
        boolean recB[] = { false, false, false };

        //prepare
        for (int i = 0; i < objectDir.size(); i++) {
            tmpNode = (JSTreeNode) objectDir.elementAt(i);
            dirname = tmpNode.getNodeName();
            ldir.addElement(dirname);
            addImageToVecotr(tmpNode);
        }
        
        //init and categorized
        for (int i = 0; i < objectDir.size(); i++) {
            tmpNode = (JSTreeNode) objectDir.elementAt(i);
            dirname = tmpNode.getNodeName();
            recB = otherAttrib(dirname, ldir);
            tmpNode.setIsRoot(recB[0]);
            // recB[1] is true for a leaf, so it is negated to get the directory flag.
            tmpNode.setIsDirectory(!recB[1]);
            if(recB[1]==false){
                dirList.addElement(dirname);
            }
            tmpNode.setIsLast(recB[2]);
            treeHash.put(dirname, tmpNode);
        }
    }
    
    //为需要更换图片的节点加入图片路径
    public void addImageToVecotr(JSTreeNode tmpNode){
        // indexOf compares with equals, so a path shared by several nodes is listed, and
        // preloaded, only once.
        String image = tmpNode.getImageName();
        String clickImage = tmpNode.getClickImageName();
        if(imageVector.indexOf(image)<0){
            imageVector.addElement(image);
        }
        if(imageVector.indexOf(clickImage)<0){
            imageVector.addElement(clickImage);
        }
    }

    /**
     * 为生成树形图的dhtml代码树立做准备，自下而上查询各层节点
     * @param tmp
     * @param isLast
     * @param isOnly
     */
    public void writeBehandImage(String tmp, boolean isLast,
            boolean isOnly) {

        // Draws the indentation in front of a row. The first loop climbs from the node towards the
        // root, adding B for each level whose node is last among its siblings and V otherwise, so
        // the string starts at the node and ends at its topmost ancestor under the root. After one
        // blank image for the root column, the string is read from its end. Each ancestor gives a
        // blank for B or a bar for V. The node's own place gives a corner when isLast is true, a
        // tee when it is false, or nothing when isOnly is set, because writeRoot draws its own
        // toggle image.
        final String before = "B";
        final String after = "V";
        String prefix = "";
        String rootName = "";

        rootName = (String) ldir.elementAt(0);
        JSTreeNode tmpNode = null;
        
        while(!tmp.equalsIgnoreCase(rootName)){
            // A name no longer than the root also ends the climb.
            if(tmp.length()>rootName.length()){
                tmpNode = (JSTreeNode)treeHash.get(tmp);
                if(tmpNode.isLast()){
                    prefix = prefix + before;
                }else{
                    prefix = prefix + after;
                }
                tmp = getDir(tmp);
            }else{
                break;
            }
        }
        
        writeBlank();

        // Example: r/a/x, last, under r/a, not last, gives prefix BV; the output is a blank, then
        // a bar for r/a, then a corner for r/a/x.
        while (prefix.length() > 0) {
            if (prefix.length() == 1) {
                if (isOnly == false) {
                    if (isLast) {
                        appendLine(
                                        outJs,
                                        "<img src=\""
                                                + this.imgPath
                                                + "menu_corner.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
                    } else {
                        appendLine(
                                        outJs,
                                        "<img src=\""
                                                + this.imgPath
                                                + "menu_tee.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
                    }
                }
            } else {

                if (prefix.substring(prefix.length() - 1).equalsIgnoreCase(
                        before)) {
                    writeBlank();
                } else {
                    writeVertical();
                }
            }
            prefix = prefix.substring(0, prefix.length() - 1);
        }
    }

    /**
     * 返回主要树形代码
     * @return
     */
    public String getTree() {
        // With an empty path the generated script opens no branch.
        return getTree("");
    }
    
    /**
     * 返回主要树形代码，具有展开树的功能
     * @param openPath
     * @return
     */
    public String getTree(final String openPath) {

        String rootName = "";
        String preName = "";
        JSTreeNode lastVisited = null;
        JSTreeNode preVisited = null;
        int childCount = 0;

        // Classification must come before sorting, because sortList reads dirList and the
        // directory flags set here.
        getDirList();
        if(needSort==true){
            ldir = sortList();
        }
        
        
        //Step1 writeTree
        for (int i = 0; i < ldir.size(); i++) {
            preName = (String) ldir.elementAt(i);
            preVisited = (JSTreeNode) treeHash.get(preName);
            // A leaf row decides from the next entry whether it ends its group, and closes the
            // spans of any directories that end with it.
            if (preVisited.isDirectory() == false) {
                writeTableHead();
                childCount++;

                if (i + 1 < ldir.size()) {
                    String secondName = (String) ldir.elementAt(i + 1);
                    JSTreeNode secondVisited = (JSTreeNode) treeHash
                            .get(secondName);
                    // A sibling follows, so a tee is drawn and no span is closed.
                    if (getDir(preName).equalsIgnoreCase(
                            getDir(secondName))) {
                        writeChild(preName, false);
                    } else {
                        // The next entry is a directory elsewhere, so this leaf ends its group.
                        // addEndSpan closes each span from this leaf's parent up to, but not
                        // including, the next entry's parent. Example: ldir r, r/a, r/a/x, r/c,
                        // r/c/y; after r/a/x the next parent is r, so one tag closes the span of
                        // r/a.
                        if (secondVisited.isDirectory() == true) {
                            writeChild(preName, true);
                            addEndSpan(preName, getDir(secondName));
                        } else {
                            // A leaf under a different parent follows; it is handled the same way
                            // as a following directory.
                            if ((secondVisited.isDirectory() == false)
                                    && (!getDir(secondName)
                                            .equalsIgnoreCase(preName))) {
                                writeChild(preName, true);
                                addEndSpan(preName, getDir(secondName));
                            }
                        }
                    }
                } else {
                    // The final entry closes every span below the root; the root's own span is
                    // closed by the call after the loop.
                    writeChild(preName, true);
                    rootName = (String) ldir.elementAt(0);
                    addEndSpan(preName, rootName);
                }
            } else {
                // A directory opens its SPAN in writeRoot, and the span stays open around the
                // following rows until addEndSpan closes it.
                writeTableHead();
                writeRoot(preName, preVisited.isLast());
            }
        }

        //step2 addstyle and close end span 
        addEndSpan(null, null);
        // The style must follow all rows, because writeRoot and writeChild add node colours to
        // colorVector while rendering and addStyle emits one class per colour.
        addStyle();
        //step3 add the script
        getTreeScript(openPath);
        return outJs.toString();
    }

    /**
     * 这是树结构的根,相当于节点
     * @param tmpString
     * @param isLast
     */
    public void writeRoot(String tmpString, boolean isLast) {
        // Renders a directory row and leaves a SPAN open for its children. Every id in the row
        // uses the current noTag, which is raised only at the end: menuTreeN for the children
        // span, imgsrcN for the toggle image, srcN for the node image and lcolor_N for the label
        // span.
        String isRProperty[] = getTreeNodeAttrib(tmpString);
        String name = "";
        String isActiv = "";
        String isNoAction = null;
        int colorIndex =0;
        String img = null;
        String img1 = null;
        String img2 = null;
        String img3 = null;
        String img4 = null;
        
        
        String tmpNameStr = deleteSpace(tmpString);

        // Recorded before noTag changes, so that expandTree can find this directory's span id.
        floderTree.put(tmpString, "menuTree" + Integer.toString(noTag));
        JSTreeNode tmpNode = (JSTreeNode) treeHash.get(tmpString);
        // Nested directories get indentation and corner toggle images, using the _end variants
        // when the node is last; the root gets the plain plus and ext images.
        if (tmpNode.isRoot() == false) {
            writeBehandImage(tmpString, isLast, true);
            if (tmpNode.isLast())  {
                img = "menu_corner_plus_end.gif";
                img2 = "menu_corner_ext_end.gif";
            }
            else {
                img = "menu_corner_plus.gif";
                img2 = "menu_corner_ext.gif";
            }
        } else {
            img = "menu_plus.gif";
            img2 = "menu_ext.gif";
        }

        // A blank link becomes #, which further down also means no highlight on click.
        if (isRProperty[0] == null || isRProperty[0].trim().length() < 1) {
            isRProperty[0] = "#";
        }
        
        //命名
        String srcName = "";
        // Without a node image there is no srcN element, so the span id is passed in its place.
        if (isRProperty[1] == null || isRProperty[1].trim().length() <= 0) {
            srcName = "menuTree" + noTag;
        } else {
            srcName = "src" + noTag;
        }


        // The toggle image passes expand_shrink_tree the span id, the node image id, its own id,
        // the node's closed and open images, and the closed and open toggle images.
        String tmpStr = "<img ID=\"imgsrc" + noTag + "\" src=\""
                + this.imgPath + img
                + "\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" "
                + "onClick=\"expand_shrink_tree('menuTree" + noTag + "' , '"
                + srcName + "' , 'imgsrc" + noTag + "' , '"
                + isRProperty[1] + "' , '" + isRProperty[2] + "', '"
                + this.imgPath + img + "' , '" + this.imgPath + img2
                + "');return false\">";

        // The node image forwards a single click to the label anchor through the anchor's id, and
        // toggles the branch on double click.
        if ((isRProperty[1] != null) && (isRProperty[1].trim().length() > 0)) {
          //添加节点图片
            tmpStr = tmpStr
                + "<img ID=\""
                + srcName
                + "\" src=\""
                + isRProperty[1]
                + "\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" ";
            
            //单击事件
            tmpStr = tmpStr
                + " onclick = document.getElementById('" + tmpNameStr + "').click();";
            
            //双击事件
            tmpStr = tmpStr
                      + " ondblclick=\"expand_shrink_tree('menuTree"
                      + noTag
                      + "' , '"
                      + srcName
                      + "' , 'imgsrc"
                      + noTag
                      + "' , '"
                      + isRProperty[1]
                      + "' , '"
                      + isRProperty[2]
                      + "', '"
                      + this.imgPath + img
                      + "' , '" + this.imgPath + img2 + "');\"";
            
            if (isRProperty[6] != null) {
                tmpStr = tmpStr + "TARGET=\"" + isRProperty[6] + "\"";
            }

            tmpStr = tmpStr + ">";

        }

        //添加链接
        tmpStr = tmpStr + "<A HREF=\"" + isRProperty[0] + "\" ID=\""
                + tmpNameStr + "\"";

        // A missing click script becomes return true;, so the anchor's href is still followed.
        if (isRProperty[4] == null || isRProperty[4].trim().length() < 1) {
            isRProperty[4] = "return true;";
        }
        // With link #, change_Color gets an empty name and does nothing, so rows without a link
        // are never highlighted; all other rows pass their label span lcolor_N.
        if (isRProperty[0].equalsIgnoreCase("#")) {
            isNoAction = "";
            tmpStr = tmpStr + " onClick=\"change_Color('" + isNoAction
                    + "');" + isRProperty[4] + "\"";
        } else {
            isNoAction = "lcolor_" + noTag;
            tmpStr = tmpStr + " onClick=\"change_Color('" + isNoAction
                    + "');" + isRProperty[4] + "\"";
        }

        // Double-clicking the label also toggles the branch, and the node's own double-click
        // script is appended after that call inside the same attribute.
        tmpStr = tmpStr
                + " ondblclick=\"expand_shrink_tree('menuTree"
                + noTag
                + "' , '"
                + srcName
                + "' , 'imgsrc"
                + noTag
                + "' ,'"
                + isRProperty[1]
                + "' , '"
                + isRProperty[2]
                + "', '"
                + this.imgPath + img + "' , '" + this.imgPath + img2 + "');";
        if ((isRProperty[5] == null) || (isRProperty[5].trim() == null)) {
            tmpStr = tmpStr + "\" ";
        } else {
            tmpStr = tmpStr + isRProperty[5] + "\" ";
        }

        if ((isRProperty[6] != null) && (isRProperty[6].trim() != null)) {
            tmpStr = tmpStr + "TARGET=\"" + isRProperty[6] + "\"";
        }

        tmpStr = tmpStr + ">";
        appendLine(outJs, tmpStr);

        // A new colour is appended to colorVector and its index becomes the class number, so equal
        // colours share one class; a node without a colour uses title1.
        if ((isRProperty[7] != null) && (isRProperty[7].trim().length() > 0)) {
            if(colorVector.indexOf(isRProperty[7])<0){
                colorIndex = colorVector.size();
                colorVector.insertElementAt(isRProperty[7], colorIndex);
            }else{
                colorIndex = colorVector.indexOf(isRProperty[7]);
            }
        }else{
            colorIndex = 1; 
        }
        
        appendLine(outJs, "<span ID='lcolor_" + noTag + "' class='title"+colorIndex+"'>");
        // Without text, the label is APIUtil.getFileNameWithoutDir of the node name; either way
        // deleteSpace turns its spaces into &nbsp;.
        if ((isRProperty[3] == null) || (isRProperty[3].trim().length() < 1)) {
            appendLine(outJs, deleteSpace(APIUtil.getFileNameWithoutDir(tmpString)));
        } else {
            appendLine(outJs, deleteSpace(isRProperty[3]));
        }

        appendLine(outJs, "</span>");
        appendLine(outJs, "</a>");
        appendLine(outJs, "</td></tr></table>");
        // Left open on purpose: addEndSpan writes the closing tag after the rows of this subtree,
        // and the menu class keeps the span hidden until it is expanded.
        appendLine(outJs, "<SPAN CLASS=\"menu\" ID=\"menuTree" + noTag + "\">");
        // Raised last so that every id in this row shares one number.
        noTag++;
    }

    /**
     * 添加节点
     * @param tmpString
     * @param isLast
     */
    public void writeChild(String tmpString, boolean isLast) {
        // Renders a leaf row: indentation, an optional node image, and an anchor whose id is
        // deleteSpace of the node name, wrapping a span color_N where N is the current tagChild.
        String isChProperty[] = getTreeNodeAttrib(tmpString);

        String tmpStr = null;
        String isDecodeProperty = null;
        String name = "";
        
        String tmpNameStr = deleteSpace(tmpString);
        
        int colorIndex = 0;
        boolean haveImg = false;
        boolean haveClick = false;
        boolean haveTarget = false;
        boolean haveDbChick = false;

        writeBehandImage(tmpString, isLast, false);

        // The image tag stays open here so that event attributes can be added; its closing > is
        // written further down.
        if ((isChProperty[1] != null) && (isChProperty[1].trim().length() > 0)) {
            tmpStr = "<img name=\"src_" + tagChild + "\" src=\""
                    + isChProperty[1]
                    + "\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" ";
            haveImg = true;
        }

        // The change_Color highlight is added only when the node has both an image and a click
        // image; otherwise the anchor's onclick is just the node's click script, if it has one.
        if (haveImg
                && ((isChProperty[2] != null)
                        && (isChProperty[2].trim().length() > 0))) {
            isDecodeProperty = " onclick=\"change_Color('color_" + tagChild
                    + "');";
            haveClick = true;
            if ((isChProperty[4] != null) && (isChProperty[4].trim().length() > 0)) {
                isDecodeProperty += isChProperty[4];
            }
            isDecodeProperty += "\"";
        } else {
            if ((isChProperty[4] != null)
                    && (isChProperty[4].trim().length() > 0)) {
                isDecodeProperty = " onclick=\"" + isChProperty[4] + "\"";
                haveClick = true;
            }
        }
        
        // With both an image and a click handler, clicking the image clicks the anchor.
        if(haveClick&&haveImg){
            tmpStr = tmpStr + " onclick = document.getElementById('" + tmpNameStr + "').click();";
        }

        // The double-click script is appended to whatever attribute text has been collected so
        // far.
        if ((isChProperty[5] != null)
                && (isChProperty[5].trim().length() > 0)) {
            if (haveClick) {
                isDecodeProperty = isDecodeProperty + " ondblclick=\""
                        + isChProperty[5] + "\" ";
            } else {
                isDecodeProperty = " ondblclick=\"" + isChProperty[5] + "\" ";
            }
            haveDbChick = true;
        }

        if(haveDbChick && haveImg){
            tmpStr = tmpStr + " ondblclick = document.getElementById('" + tmpNameStr + "').dbclick();";
        }
        
        // A non-null target goes on the anchor, and also on the image when there is one.
        if ((isChProperty[6] != null) && (isChProperty[6].trim() != null)) {
            if (isDecodeProperty != null) {
                isDecodeProperty = isDecodeProperty + " TARGET=\""
                        + isChProperty[6] + "\"";
            } else {
                isDecodeProperty = " TARGET=\"" + isChProperty[6] + "\"";
            }
            haveTarget = true;
        }

        if (haveTarget) {
            if (haveImg) {
                if ((isChProperty[6] != null)
                        && (isChProperty[6].trim() != null)) {
                    tmpStr = tmpStr + " TARGET=\"" + isChProperty[6] + "\"";
                }
            }
        }

        // The collected attributes finish the anchor's opening tag, and the image tag, if any, is
        // written ahead of the anchor.
        String eventStr = isDecodeProperty + ">";
        if ((tmpStr != null) && (tmpStr.trim().length() > 0)) {
            appendLine(outJs, tmpStr + ">");
        }

        // An empty link becomes #.
        if ((isChProperty[0] == null) || (isChProperty[0].length() < 1)) {
            isChProperty[0] = "#";
        }

        tmpStr = "<a href=\"" + isChProperty[0] + "\" ID=\"" + tmpNameStr + "\" ";

        tmpStr = tmpStr + eventStr; 

        appendLine(outJs, tmpStr);
        
        
        // Same colour-to-class lookup as in writeRoot, sharing colorVector so class numbers match
        // across both kinds of row.
        if ((isChProperty[7] != null) && (isChProperty[7].trim().length() > 0)) {
            if(colorVector.indexOf(isChProperty[7])<0){
                colorIndex = colorVector.size();
                colorVector.insertElementAt(isChProperty[7], colorIndex);
            }else{
                colorIndex = colorVector.indexOf(isChProperty[7]);
            }
        }else{
            colorIndex = 1; 
        }
        
        appendLine(outJs, "<span ID='color_" + tagChild + "' class='title"+colorIndex+"'>");
        if ((isChProperty[3] == null) || (isChProperty[3].trim().length() < 1)) {
            appendLine(outJs, deleteSpace(APIUtil.getFileNameWithoutDir(tmpString)));
        } else {
            appendLine(outJs, deleteSpace(isChProperty[3]));
        }

        appendLine(outJs, "</span>");
        appendLine(outJs, "</a>");
        appendLine(outJs, "</td></tr></table>");
        // Each leaf takes the next number for its src_ and color_ ids.
        tagChild++;
    }

    /**
     * add the basic table
     */
    public void writeTableHead() {
        // Opens the table, row and cell that writeRoot and writeChild later close with
        // </td></tr></table>.
        appendLine(
                        outJs,
                        "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
        appendLine(outJs, "<tr valign=\"top\"><td>");
    }

    /**
     * add blank image
     */
    public void writeBlank() {
        // One 18 by 18 indentation cell without a line, used for the root column and for ancestors
        // that were last.
        appendLine(
                        outJs,
                        "<img src=\""
                                + this.imgPath
                                + "menu_blank.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
    }

    /**
     * add veritcal image
     */
    public void writeVertical() {
        // One 18 by 18 cell with a vertical line, used for ancestors that have more siblings below
        // them.
        appendLine(
                        outJs,
                        "<img src=\""
                                + this.imgPath
                                + "menu_bar.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
    }

    /**
     * add the end style
     * @param tmpString
     * @param endName
     */
    public void addEndSpan(String tmpString, String endName) {
        // With a null argument, writes one closing tag; this is used once after all rows.
        // Otherwise it climbs from tmpString's parent and writes one </SPAN> per level until the
        // parent equals endName, so endName must be an ancestor path as getDir produces it.
        // Example: r/a/b/x with endName r closes two spans, those of r/a/b and r/a.
        if ((tmpString == null) || (endName == null)) {
            appendLine(outJs, "</SPAN>");
        } else {
            while (!getDir(tmpString).equalsIgnoreCase(endName)) {
                appendLine(outJs, "</SPAN>");
                tmpString = getDir(tmpString);
            }
        }
    }

    /**
     * add the specified style
     */
    public void addStyle() {
        // The menu class hides every directory span at load, so the tree starts collapsed. Class
        // titleI gets colour i of colorVector, matching the numbers chosen in writeRoot and
        // writeChild.
        String bk1 = null;
        String tx1 = null;
        appendLine(outJs, "<STYLE TYPE=\"TEXT/CSS\">");
        appendLine(outJs, ".menu  {display:none; margin-left:0px;" + " }");
        
        for(int i=0;i<colorVector.size();i++){
            appendLine(
                    outJs,
                    ".title" + i + " {color: "
                            + (String)colorVector.elementAt(i)
                            + "}");
        }
        appendLine(outJs, "</STYLE>");
    }

    /**
     * add the specified treescript 
     * @param openPath
     */
    public void getTreeScript(final String openPath) {
        // clickName and clickClass remember the highlighted span and its former class, so that
        // change_Color can restore it.
        appendLine(outJs, "<script language=\"javascript\">");
        appendLine(outJs, "<!--");
        appendLine(outJs, "clickName=\"\"");
        appendLine(outJs, "clickClass=\"\"");
        appendLine(outJs, "clickUpImage=\"\"");

        //此处使用预装载图片，提高加载速度
        appendLine(outJs, "var myImg1 = new Image();");
        // The ten fixed tree images are loaded as myImg1 to myImg10, and node images continue the
        // numbering after them.
        appendLine(outJs, "myImg1.src = '" + this.imgPath + "menu_bar.gif'");
        appendLine(outJs, "var myImg2 = new Image();");
        appendLine(outJs, "myImg2.src = '" + this.imgPath + "menu_blank.gif'");
        appendLine(outJs, "var myImg3 = new Image();");
        appendLine(outJs, "myImg3.src = '" + this.imgPath + "menu_corner.gif'");
        appendLine(outJs, "var myImg4 = new Image();");
        appendLine(outJs, "myImg4.src = '" + this.imgPath + "menu_tee.gif'");
        appendLine(outJs, "var myImg5 = new Image();");
        appendLine(outJs, "myImg5.src = '" + this.imgPath + "menu_corner_ext.gif'");
        appendLine(outJs, "var myImg6 = new Image();");
        appendLine(outJs, "myImg6.src = '" + this.imgPath + "menu_corner_plus.gif'");
        appendLine(outJs, "var myImg7 = new Image();");
        appendLine(outJs, "myImg7.src = '" + this.imgPath
                + "menu_corner_plus_end.gif'");
        appendLine(outJs, "var myImg8 = new Image();");
        appendLine(outJs, "myImg8.src = '" + this.imgPath
                + "menu_corner_ext_end.gif'");
        appendLine(outJs, "var myImg9 = new Image();");
        appendLine(outJs, "myImg9.src = '" + this.imgPath + "menu_plus.gif'");
        appendLine(outJs, "var myImg10 = new Image();");
        appendLine(outJs, "myImg10.src = '" + this.imgPath + "menu_ext.gif'");

        String tmpImgStr = null;
        int startCount = 1;
        int rc = 0;

        if (this.imageVector.size() > 0) {
            tmpImgStr = null;
            startCount = 1;
            rc = 0;
            for (int i=0;i<this.imageVector.size();i++) {
                tmpImgStr = (String)this.imageVector.elementAt(i);
                // rc is 11 for i = 0, just past the fixed images; for example, the third entry
                // becomes myImg13.
                rc = i + 10 + startCount;
                appendLine(outJs, "var myImg" + rc + " = new Image();");
                appendLine(outJs, "myImg" + rc + ".src = '" + tmpImgStr + "'");
            }
        }

        // These opening calls run while the page loads. The script follows the tree markup, so the
        // spans and images already exist, and the function declarations below are hoisted, so
        // calling expand_shrink_tree before its text works.
        if (openPath != null && openPath.trim().length() != 0) {
            final String ustr = expandTree(openPath);
            appendLine(outJs, ustr);
        }

        // change_Color puts the previous span back to its saved class and gives the new span
        // title0; clicking the highlighted span again changes nothing.
        appendLine(outJs, "function change_Color(currName) { ");
        appendLine(outJs, "if (currName != \"\" && currName != null ) {");
        appendLine(outJs, "\tif (currName != clickName) {");
        appendLine(
                        outJs,
                        "\t\tif (clickName != null && clickName != \"\" && clickClass != null && clickClass != \"\") {");
        appendLine(outJs, "\t\t\tdocument.getElementById(clickName).className = clickClass; ");
        appendLine(outJs, "\t\t}");
        appendLine(outJs, "\t\tclickName = currName;");
        appendLine(outJs, "\t\tclickClass = document.getElementById(currName).className");
        appendLine(outJs, "\t\tdocument.getElementById(currName).className = 'title0';");
        appendLine(outJs, "\t} ");
        appendLine(outJs, "} ");
        appendLine(outJs, "}");

        // Toggles a span between block and none. The node image is swapped only when both image
        // arguments are non-empty, while the toggle image is swapped on every toggle. It returns
        // false when getElementById exists.
        appendLine(
                        outJs,
                        "function expand_shrink_tree(currMenu , currSrc , imgSrc , closeImage , openImage , srcCloseImage , srcOpenImage) { ");
        appendLine(outJs, "if (document.getElementById) {");
        appendLine(outJs, "\tthisMenu = document.getElementById(currMenu);");
        appendLine(outJs, "\tif (thisMenu.style.display == \"block\") {");
        appendLine(outJs, "\t\tthisMenu.style.display = \"none\";");
        appendLine(
                        outJs,
                        "\t\tif (closeImage == null || openImage == null || closeImage == \"\" || openImage == \"\") {");
        appendLine(outJs, "\t\t} else {\tdocument.getElementById(currSrc).src = closeImage;");
        appendLine(outJs, "\t\t}");
        appendLine(outJs, "\t\tdocument.getElementById(imgSrc).src = srcCloseImage;");
        appendLine(outJs, "\t}else {");
        appendLine(outJs, "\t\tthisMenu.style.display = \"block\";");
        appendLine(
                        outJs,
                        "\t\tif ( closeImage == null || openImage == null || closeImage == \"\" || openImage == \"\") {");
        appendLine(outJs, "\t\t} else {\tdocument.getElementById(currSrc).src = openImage;");
        appendLine(outJs, "\t\t}");
        appendLine(outJs, "\t\tdocument.getElementById(imgSrc).src = srcOpenImage;");
        appendLine(outJs, "\t}");
        appendLine(outJs, "return false;");
        appendLine(outJs, "} else {");
        appendLine(outJs, "return true;");
        appendLine(outJs, "}");
        appendLine(outJs, "}");
        appendLine(outJs, "-->");
        appendLine(outJs, "</SCRIPT>");
    }
    
    

    
    /////////////////////////////////////////////////////////////
    ////////// set functions///
    //////////////////////////////////////////////////////////////  
    /**
     * set the init font color 
     * @param color
     */
    public void setFontColor(String color){
        // trim is called on the argument, so null throws NullPointerException; otherwise the value
        // is stored untrimmed.
        if(color.trim()!=null){
            fontColor = color;
        }
    }
    
    /**
     * set the init font weight
     * @param weight
     */
    public void setFont(String weight){
        if(weight.trim()!=null){
            fontWeight = weight;
        }
    }

    /**
     * set the init font decoration
     * @param decoration
     */
    public void setTextDecoration(String decoration){
        // As with the other setters, the stored value is the argument as given, not its trimmed
        // form.
        if(decoration.trim()!=null){
            textDecoration = decoration;
        }else{
            textDecoration = "none";
        }
    }    
    
    /**
     * set the over font color 
     * @param color
     */
    public void setOverFontColor(String color){
        if(color.trim()!=null){
            overFontColor = color;
        }
    }
    
    /**
     * set the over font weight
     * @param weight
     */
    public void setOverFont(String weight){
        if(weight.trim()!=null){
            overFontWeigth = weight;
        }
    }

    /**
     * set the over font decoration
     * @param decoration
     */
    public void setOverTextDecoration(String decoration){
        if(decoration.trim()!=null){
            overTextDecoration = decoration;
        }else{
            overTextDecoration = "none";
        }
    }

    /**
     * set the over font to uppercase
     * @param upCase
     */
    public void setOverUppercase(boolean upCase){
        if(upCase==true){
            overUppercase = true;
        }else{
            overUppercase = false;
        }
    }    
    
    
    /**
     * 添加一行字符串
     * 
     * @param arg
     *            要添加的字符串
     */
    private static void appendLine(StringBuffer outJs, String arg) {
        // Every fragment gets a trailing newline, so each call adds one output line.
        outJs.append(arg + "\n");
    }
    
    /**
     * 返回路径打开树的脚本
     * @param openPath
     * @return
     */
    public String expandTree(final String openPath)
    {
        // Produces one expand_shrink_tree call per directory on the path from the opened node up
        // to the root; since every span starts hidden, each call shows its branch. openPath must
        // be a key of treeHash, and a leaf starts from its parent. The climb ends when getDir
        // returns the empty string above the root, which is shorter than the root name. Example:
        // with menuTree0 for r and menuTree1 for r/a, opening r/a/x emits calls for menuTree1 and
        // then menuTree0.
        String ustr = "";
        final String openTemp = openPath;
        String recImage = "";
        String rootName = "";
        String preName = "";
        JSTreeNode preNode = null;
        String rStr = "";
        boolean recB[] = { false, false, false };

        rootName = (String) ldir.elementAt(0);
        preNode = (JSTreeNode) treeHash.get(openTemp);
        if(preNode.isDirectory()==false){
            preName = getDir(openTemp);
        }else{
            preName = openTemp;
        }
        

        while (preName.length() >= rootName.length()) {
            preNode = (JSTreeNode) treeHash.get(preName);
            String tmpStr[] = getTreeNodeAttrib(preName);
            // Only directories rendered by writeRoot appear in floderTree; other names yield no
            // call.
            recImage = (String) floderTree.get(preName);
            // These flags pick the same toggle images as writeRoot: a non-root node uses the
            // corner images, with the _end variants when it is last, and the root uses the plain
            // ones.
            if (preNode.isRoot() == false) {
                if (preNode.isLast()) {
                    recB[0] = true;
                    recB[2] = true;
                } else {
                    recB[0] = true;
                    recB[2] = false;
                }
            } else {
                recB[0] = false;
                recB[2] = false;
            }

            if (ldir.indexOf(preName) >= 0) {
                if (recImage != null) {
                    // The number after Tree in the span id rebuilds the srcN and imgsrcN ids of
                    // the same row, for example menuTree12 gives src12 and imgsrc12. Without a
                    // node image the span id is passed as currSrc, as writeRoot does.
                    if (!((tmpStr[1] == null) || (tmpStr[1].trim().length() <= 0))) {
                            ustr = ustr
                            + "expand_shrink_tree('"
                            + recImage
                            + "' , '"
                            + "src"
                            + recImage.substring(recImage.indexOf("Tree") + 4)
                            + "'"
                            + ", '"
                            + "imgsrc"
                            + recImage.substring(recImage.indexOf("Tree") + 4)
                            + "' , '"
                            + tmpStr[1]
                            + "' , '"
                            + tmpStr[2]
                            + "', '"
                            + this.imgPath
                            + ((recB[0] == true) ? (recB[2] == true ? "menu_corner_plus_end.gif"
                                    : "menu_corner_plus.gif")
                                    : "menu_plus.gif")
                            + "' , '"
                            + this.imgPath
                            + ((recB[0] == true) ? (recB[2] == true ? "menu_corner_ext_end.gif"
                                    : "menu_corner_ext.gif")
                                    : "menu_ext.gif") + "');" + "\n";
                    } else {
                            ustr += "expand_shrink_tree('"
                            + recImage
                            + "' , '"
                            + recImage
                            + "' , 'imgsrc"
                            + recImage.substring(recImage.indexOf("Tree") + 4)
                            + "' , '"
                            + tmpStr[1]
                            + "' , '"
                            + tmpStr[2]
                            + "', '"
                            + this.imgPath
                            + ((recB[0] == true) ? (recB[2] == true ? "menu_corner_plus_end.gif"
                                    : "menu_corner_plus.gif")
                                    : "menu_plus.gif")
                            + "' , '"
                            + this.imgPath
                            + ((recB[0] == true) ? (recB[2] == true ? "menu_corner_ext_end.gif"
                                    : "menu_corner_ext.gif")
                                    : "menu_ext.gif") + "');" + "\n";
                    }
                }
            }
            preName = getDir(preName);
        }
        return ustr;
    }
    
    /**
     * 将html标签以外文字中的空格转换为&nbsp;，标签本身原样保留
     * @param initStr
     * @return
     */
    public String deleteSpace(String initStr) {
        // Splits the text at each <...> pair: text before a tag goes through replaceSpace, the tag
        // is copied as is, and the text after the last tag is converted at the end. Null or blank
        // input gives the empty string. Example: a  b<i>c d</i> gives a&nbsp;b<i>c&nbsp;d</i>.
        // Spaces at the edges of each text run are dropped, so a <b>x becomes a<b>x.
        String disStr = "";
        String tmpStr = "";
        int a = -1;
        int b = -1;
        if(initStr !=null && initStr.trim().length() > 0){
           while (((a = initStr.indexOf("<")) >= 0)
                   && (((b = initStr.indexOf(">")) > 0))) {
                a = initStr.indexOf("<");
                b = initStr.indexOf(">");
                tmpStr = "";
                if (a > 0) {
                   tmpStr = initStr.substring(0, a);
                   // Blank text between two tags is skipped, so whitespace between tags
                   // disappears.
                   if ((tmpStr != null) && (tmpStr.trim().length() > 0)) {
                       disStr += replaceSpace(tmpStr);
                   }
                }
                // substring stops just before the >, so it is added back here.
                tmpStr = initStr.substring(a, b) + ">";
                disStr += tmpStr;
                initStr = initStr.substring(b + 1);
            }
           //Add the left string ;
           disStr += replaceSpace(initStr);
        }
        
        return disStr;
    }
    
    /**
     * 去除首尾空格，并将单词间的多个空格合并为一个&nbsp;
     * @param initStr
     * @return
     */
    public String replaceSpace(String initStr) {
        // Trims the ends, splits on the space character and joins the words with a single &nbsp;,
        // so runs of spaces collapse; for example, "  a   b " gives a&nbsp;b. Only spaces split,
        // and tabs inside the text stay within words. Blank input gives the empty string, and null
        // throws NullPointerException on trim.
        String disStr = "";
        String tmpStr = "";
        StringTokenizer Ztoken = null;

        tmpStr = initStr.trim();
        while (tmpStr.startsWith(" ")) {
            tmpStr = tmpStr.substring(1);
        }

        if ((tmpStr != null) && (tmpStr.trim().length() > 0)) {
            Ztoken = new StringTokenizer(tmpStr, " ");
            while (Ztoken.hasMoreTokens()) {
                if ((disStr == null) || (disStr.length() == 0)) {
                    disStr = Ztoken.nextToken().toString();
                } else {
                    disStr += "&nbsp;" + Ztoken.nextToken().toString();
                }
            }
        }
        return disStr;
    }

}
