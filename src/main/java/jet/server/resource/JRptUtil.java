package jet.server.resource;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.server.util.WebSecurityUtil;
import jet.util.WildcardMatcher;

/**
 * Static checks for report, catalog and alias nodes. The check methods return a localized error
 * message, or null when the change is allowed.
 */
public class JRptUtil {
	/**
	 * Returns bare file names, not paths, from the report file's directory for every extension
	 * registered as application/x-jrreport. A name matching two extensions appears twice, and no
	 * matches give an empty vector.
	 */
	public static Vector getRptFiles(File rptFile, MIMETypeTable mimetypetab) throws IOException {

		// Validate the directory before listing it.
		File rptDir = WebSecurityUtil.validateFilePath(rptFile.getParent());
		String[] files = null;
		String[] exts = mimetypetab.getExts("application/x-jrreport");
		Vector rptFiles = new Vector();
		if (exts != null) {
			for (int i = 0, cnt = exts.length; i < cnt; i++) {
				files = rptDir.list(new WildcardMatcher("*" + exts[i], true, 2));
				if (files != null) {
					for (int j = 0; j < files.length; j++)
						rptFiles.addElement(files[j]);
				}
			}
		}
		return rptFiles;
	}

	/**
	 * Lists the argument itself when it is a directory, otherwise its parent. ext carries no dot,
	 * so "rpt" becomes "*.rpt". A null ext gives an empty vector.
	 */
	public static Vector getRptFiles(File rptDir, String ext) throws IOException {

		// Validate the parent directory; a directory argument is listed itself.
		File listDir = WebSecurityUtil.validateFilePath(rptDir.getParent());
		if (rptDir.isDirectory())
			listDir = rptDir;
		String[] files = null;
		Vector rptFiles = new Vector();
		if (ext != null) {
			files = listDir.list(new WildcardMatcher("*." + ext, true, 2));
			if (files != null) {
				for (int j = 0; j < files.length; j++)
					rptFiles.addElement(files[j]);
			}
		}

		return rptFiles;
	}

	public static String getRptFilesDir(File rptFile) throws IOException {

		// Validate the directory before resolving it.
		File rptDir = WebSecurityUtil.validateFilePath(rptFile.getParent());
		return rptDir.getCanonicalPath();
	}

	/**
	 * Compares parent paths as plain strings, so "/a/b/cat" and "/a/b/rpt" match on "/a/b", but
	 * the same directory spelled differently does not. An unknown MIME type is logged and gives
	 * false.
	 */
	public static boolean isRptBelongsToCat(String catFile, String fileName, MIMETypeTable mimeTab) {
		try {
			if (mimeTab.mimeCheck("application/x-jrreport", fileName)) {
				String catDir = new File(catFile).getParent();
				String fileDir = new File(fileName).getParent();
				if (catDir.equals(fileDir))
					return true;
			}
		}
		catch (UnknownMIMEType ume) {
			ServiceLogger.logError(ume, 3);
		}

		return false;
	}

	/**
	 * Resolves fileFullName against the catalog's canonical directory and accepts only an existing
	 * entry that is not a directory. An IOException also gives false, while an unknown MIME type
	 * propagates.
	 */
	public static boolean isRptBelongsToCat(File catFile, String fileFullName, MIMETypeTable mimeTab) throws UnknownMIMEType {
		if (mimeTab.mimeCheck("application/x-jrreport", fileFullName)) {
			File catDir;
			try {
				catDir = WebSecurityUtil.validateFilePath(catFile.getParentFile().getCanonicalPath());
				File file = new File(catDir, fileFullName);
				if (file.exists()) {
					if (file.isDirectory()) {
						return false;
					} else
						return true;
				}
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Check to see new node name if valid.
	 */
	public static String checkNewName(RptResourceNode rn, String name) {
		String errorMsg = null;

		// An unchanged name is always valid, even for a node that is not editable.
		if (!rn.getText().equals(name)) {
			// If the editable attribute is false, then it can not be renamed.
			if (!rn.isEditable())
				errorMsg = JSvrResource.getMessage("RSCEDITOR_ERROR9");
			// If the root node is not the case, check to see if there are
			// other siblings with the same name under its parent node.
			else if (!(rn instanceof RptResourceRoot) && (((RptResourceNode) rn.getParent()).getRscByName(name) != null))
				errorMsg = JSvrResource.getMessage("RSCEDITOR_ERROR10");
		}

		return errorMsg;
	}

	/**
	 * Check to see if new realPath valid.
	 */
	public static String checkNewRealPath(RptResourceManager rscMan, RptResourceNode rn, String realPath, MIMETypeTable mimeTab) {
		if (realPath.equals(""))
			return null;

		String errorMsg = null;
		File rptFile = WebSecurityUtil.validateFilePath(realPath);
		// A path that validation rejects or that does not exist yields no error.
		if (rptFile != null && rptFile.exists()) {
			try {
				if (mimeTab.mimeCheck("application/x-jrreport", realPath)) {
					try {
						String rptFilePath = rptFile.getCanonicalPath();
						// get rn's parent
						RptResourceNode parent = (RptResourceNode) rn.getParent();
						// Only a parent catalog constrains the path. A report must sit in the
						// catalog file's directory, and a non-report file is rejected.
						if (parent != null) {
							String realPath2 = parent.getRealPath();
							// rscMan is editing cat node.
							if (parent.isCatNode()) {
								// check to see if belongs to catFile
								if (!isRptBelongsToCat(realPath2, rptFilePath, mimeTab)) {
									// the rptFile doesn't belong to catFile
									errorMsg = JSvrResource.getMessage("RSCEDITOR_ERROR11");
								}
							}
						}

					} catch (IOException e) {
						// The canonical path could not be resolved.
						errorMsg = JSvrResource.getMessage("RSCEDITOR_ERROR11");
					}

				} else {
					// get rn's parent
					RptResourceNode parent = (RptResourceNode) rn.getParent();
					if (parent != null && parent.isCatNode()) {
						errorMsg = JSvrResource.getMessage("RSCEDITOR_ERROR12");
					}
				}
			} catch (UnknownMIMEType ume) {
				errorMsg = JSvrResource.getMessage("RSCEDITOR_ERROR5", ume.getMessage());
			}
		}
		return errorMsg;
	}

	/**
	 * Returns an error message when the node is a report node under a catalog node, where no new node can be created;
	 * otherwise null.
	 */
	public static String canCreateNew(RscNodeInterface rn) {
		String errorMsg = null;

		if (rn instanceof RptResourceNode) {
			RptResourceNode parent = (RptResourceNode) ((RptResourceNode) rn).getParent();
			if (rn.isJRptNode() && parent != null && parent.isCatNode())
				errorMsg = JSvrResource.getMessage("RSCEDITOR_ERROR4");
		}

		return errorMsg;
	}

	// Alias management methods
	/**
	 * Check to see new node name if valid.
	 */
	public static String checkAliasNewName(AliasNode rn, String name) {
		if (rn.getText().equals(name))
			return null;

		String errorMsg = null;

		// A node with editable false can not be renamed.
		if (!rn.isEditable())
			errorMsg = JSvrResource.getMessage("ALIASEDITOR_ERROR7");
		// If the root node is not the case, check to see if there are
		// other siblings with the same name under its parent node.
		else if (!(rn instanceof AliasRoot) && ((AliasNode) rn.getParent()).hasNode(name))
			errorMsg = JSvrResource.getMessage("ALIASEDITOR_ERROR8");

		return errorMsg;
	}

	/**
	 * Check to see if the alias may be mapped to the given report resource; returns an error message or null.
	 */
	public static String checkAliasNewMappings(RptResourceManager rscMan, AliasNode alias, String rptName) {
		if (rptName == null || rptName.trim().length() == 0)
			return null;

		// get resource tree.
		ResourceTreeMan rtm = rscMan.getResourceTreeMan();
		// get rpt node in resource tree.
		RptResourceNode rn = rtm.getResourceNode(rptName);
		// get parent node.
		AliasNode parent = (AliasNode) alias.getParent();
		if (parent != null) {
			RptResourceNode parentRsc = rtm.getResourceNode(parent.getResourceName());
			// parent refers to a catalog node.
			if (parentRsc != null && parentRsc.isCatNode()) {
				boolean valid = false;
				// get rtp node under resource tree.
				if (rn != null) {
					// see if rtp node belong to parent's resource. if yes, valid.
					if (rn.getParent() == parentRsc)
						valid = true;
				}
				if (!valid)
					return JSvrResource.getMessage("ALIASEDITOR_ERROR10");
			}
		}
		// real node is a category.
		if (rn != null && rn.isCatNode()) {
			// get sub nodes.
			Vector aliasRefNodes = alias.getSubNodes();
			// A null sub-node vector counts as empty.
			int aliasSize = aliasRefNodes == null ? 0 : aliasRefNodes.size();
			if (aliasSize > 0) {
				// get the sub nodes of real node.
				Vector realsubNodes = rn.getRscNodes();
				int realSize = realsubNodes == null ? 0 : realsubNodes.size();
				if (realSize > 0) {
					// prepare fullname of the sub nodes of realNode for
					// containing check.
					Vector realSubsFullName = new Vector(realSize);
					for (int i = 0; i < realSize; i++) {
						RptResourceNode subnode = (RptResourceNode) realsubNodes.elementAt(i);
						realSubsFullName.addElement(subnode.getFullName());
					}
					// do containing check.
					for (int i = 0; i < aliasSize; i++) {
						AliasNode anode = (AliasNode) aliasRefNodes.elementAt(i);
						// only needs to check aliasref alias.
						String subResourceName = anode.getResourceName();
						// The braced block after this return is not an else branch. A sub alias
						// that passes the mapping test but has its own sub nodes still fails with
						// ERROR13.
						if (subResourceName != null && subResourceName.trim().length() > 0 && !realSubsFullName.contains(subResourceName))

							return JSvrResource.getMessage("ALIASEDITOR_ERROR12", new String[] { rptName, anode.getText(), subResourceName });
						{
							// Check its sub nodes does have refed sub nodes.
							if (anode.numberOfSubNodes() > 0)
								return JSvrResource.getMessage("ALIASEDITOR_ERROR13", rptName);
						}
					}
				} else {
					// Check to see alias's sub node has real rpt node. It is
					// not valid.
					for (int i = 0; i < aliasSize; i++) {
						// The catalog has no reports, so any non-blank mapping on a sub alias is
						// invalid.
						AliasNode anode = (AliasNode) aliasRefNodes.elementAt(i);
						String subResourceName = anode.getResourceName();
						if (subResourceName != null && subResourceName.trim().length() > 0)
							return JSvrResource.getMessage("ALIASEDITOR_ERROR12", new String[] { rptName, anode.getText(), subResourceName });
						{
							// Check its sub nodes does have refed sub nodes.
							if (anode.numberOfSubNodes() > 0)
								return JSvrResource.getMessage("ALIASEDITOR_ERROR13", rptName);
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns an error message when the parent alias refers to a catalog node, under which no new sub alias can be
	 * created; otherwise null.
	 */
	public static String canCreateNewSubAlias(RptResourceManager rscMan, AliasNode rn) {
		String errorMsg = null;

		AliasNode parent = (AliasNode) rn.getParent();
		// A root alias, or a parent with no mapping, never blocks creation.
		if (parent == null)
			return null;
		String realName = parent.getResourceName();
		// get parent alias ref to its real rpt resource
		if (realName == null)
			return null;

		// get resource node. if it's a catalog node, report an error.
		RptResourceNode realRscNode = rscMan.getResourceTreeMan().getResourceNode(realName);
		if (realRscNode != null && realRscNode.isCatNode())
			errorMsg = JSvrResource.getMessage("ALIASEDITOR_ERROR11", rn.getFullName());

		return errorMsg;
	}

	/**
	 * check to see if aliasNode refer to CatNode.
	 */
	public static boolean refersToCatNode(ResourceTreeMan rtm, AliasNode aliasNode) {
		String resNodeName = aliasNode.getResourceName();
		if (resNodeName != null) {
			RptResourceNode resNode = rtm.getResourceNode(resNodeName);
			// the referenced resource is a catalog node.
			if (resNode != null && resNode.isCatNode())
				return true;
		}
		return false;
	}

	/**
	 * according to resource node, catalog file, mimetypes table to get name of the reports.
	 */
	public static Vector getValidRptNodesName(RptResourceNode resNode, String catalog, MIMETypeTable mimeTab) {
		// Stays null, not empty, when no child qualifies.
		Vector rptNames = null;

		Vector rscNodes = resNode.getRscNodes();
		if (rscNodes != null) {
			// Walks children backwards, so names come out in reverse child order.
			for (int i = rscNodes.size() - 1; i >= 0; i--) {
				RptResourceNode rn = (RptResourceNode) rscNodes.elementAt(i);
				String realPath = rn.getRealPath();
				// Children without a real path are always kept.
				if (realPath == null || isRptBelongsToCat(catalog, realPath, mimeTab)) {
					// construct the valid rpt nodes name.
					if (rptNames == null)
						rptNames = new Vector(1);
					rptNames.addElement(rn.getName());
				}
			}
		}
		return rptNames;
	}

	/**
	 * implement the operations under catalog node.
	 */
	public static boolean arrangeCatSubNodes(RptResourceNode resNode, Vector rscNodesName, Vector[] rscNodesInfo) {
		// A null name list removes every child; otherwise only children whose names are absent are
		// removed. Returns true if anything was removed or added.
		boolean changed = false;

		if (rscNodesName != null) {
			// remove nodes in resource tree which are not in the rptNodeNames.
			Vector rscNodes = resNode.getRscNodes();
			if (rscNodes != null) {
				// Goes backwards so that removing an element does not shift children not yet
				// visited.
				for (int i = rscNodes.size() - 1; i >= 0; i--) {
					RptResourceNode rtpNode = (RptResourceNode) rscNodes.elementAt(i);
					if (!rscNodesName.contains(rtpNode.getName())) {
						resNode.remove(rtpNode);
						changed = true;
					}
				}
			}
		} else {
			// rmove all nodes in resource node.
			changed = resNode.removeAllRscNodes();
		}

		// add all the rtp nodes in rptNodeInfos to the cat nodes.
		if (rscNodesInfo != null) {
			// rscNodesInfo[0] and rscNodesInfo[1] are parallel vectors read at the same index, so
			// [1] must be at least as long as [0].
			for (int i = 0, j = rscNodesInfo[0].size(); i < j; i++) {
				RptResourceNode newNode = new RptResourceNode((String) rscNodesInfo[0].elementAt(i), (String) rscNodesInfo[1].elementAt(i), false);
				resNode.insert(newNode, -1);
				changed = true;
			}
		}

		return changed;
	}
}
