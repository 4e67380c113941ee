/*
 * Snapshot of cluster membership built from a raw member list and, optionally, the previous view.
 * rebuild orders members by the history of all nodes ever seen, so the coordinator is the
 * earliest-recorded member still present. initShareMemoryNodes then picks which members hold
 * shared memory, preferring those that held it before, plus a default share-memory node for the
 * local member. Both history lists are carried forward from view to view, which keeps ordering and
 * share-node choices stable across membership changes.
 */
package jet.server.cluster.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.server.cluster.ClusterEnv;
import jet.server.jrc.JRMember;

public class JRView implements Serializable {
  private static final long serialVersionUID = -2531191678544739052L;

  private String viewId;
  private boolean isMergeView;
  private int size;
  private JRMember localMember;
  private JRMember coordinator;
  /**
   * Every member seen in this view or its predecessors, in first-seen order.
   */
  private List hisAllNodes = new ArrayList();
  private List memberList = new ArrayList();
  private Map memberMap = new HashMap();
  private List idList = new ArrayList();

  /**
   * Kept so setHistory can rebuild from the same raw list.
   */
  private List orginalMemberList;
  private JRMember defaultShareMemoryNode;
  /**
   * Share-memory nodes from past views, with the most recently chosen last; initShareMemoryNodes
   * consults them first.
   */
  private List hisShareNodes = new ArrayList();
  private List shareMemoryNodes = new ArrayList();
  private List shareMemoryIds = new ArrayList();

  public JRView(JRMember localMember, String viewId, List orignalMemberList, boolean isMergeView)
  {
    this(null, localMember, viewId, orignalMemberList, isMergeView);
  }

  /**
   * Order matters: initShareMemoryNodes reads memberList and hisShareNodes, which rebuild has just
   * filled.
   */
  public JRView(JRView history, JRMember localMember, String viewId, List orignalMemberList, boolean isMergeView) {
    this.localMember = localMember;
    this.viewId = viewId;
    this.isMergeView = isMergeView;

    rebuild(history, orignalMemberList);

    initShareMemoryNodes(history);
  }

  private void rebuild(JRView history, List orignalMemberList)
  {
    this.hisAllNodes.clear();
    this.memberList.clear();
    this.memberMap.clear();
    this.idList.clear();
    this.coordinator = null;

    this.hisShareNodes.clear();
    this.shareMemoryNodes.clear();
    this.shareMemoryIds.clear();
    this.defaultShareMemoryNode = null;

    // Copied, so later changes to the caller's list don't affect setHistory.
    this.orginalMemberList = new ArrayList(orignalMemberList);

    if (history != null) {
      this.hisAllNodes.addAll(history.hisAllNodes);
      this.hisShareNodes.addAll(history.hisShareNodes);
    }

    // keep the historical order; a restarted member (new signature) moves to the end
    for (Iterator i = orignalMemberList.iterator(); i.hasNext(); ) {
      JRMember mem = (JRMember)i.next();
      int index = this.hisAllNodes.indexOf(mem);
      if (index < 0)
        this.hisAllNodes.add(mem);
      else if (sameMember(mem, (JRMember)this.hisAllNodes.get(index))) {
        this.hisAllNodes.set(index, mem);
      }
      else {
        this.hisAllNodes.remove(index);
        this.hisAllNodes.add(mem);
      }
    }

    // Current members in history order: the history list filtered down to those in the raw list.
    List viewnodes = new ArrayList(this.hisAllNodes);
    viewnodes.retainAll(orignalMemberList);

    for (Iterator j = viewnodes.iterator(); j.hasNext(); ) {
      JRMember mem = (JRMember)j.next();
      this.memberList.add(mem);
      this.idList.add(Integer.valueOf(mem.getID()));
      this.memberMap.put(mem.getID(), mem);
    }

    this.size = this.memberList.size();

    // Precondition: the raw list is non-empty, or get(0) throws. The coordinator is the first
    // member in history order.
    this.coordinator = ((JRMember)this.memberList.get(0));
  }

  /**
   * Re-derives the order from another view's history; share nodes are recomputed with no default
   * carried over, since null is passed.
   */
  void setHistory(JRView history)
  {
    rebuild(history, this.orginalMemberList);
    initShareMemoryNodes(null);
  }

  /**
   * Adds a node only once and moves it to the end of hisShareNodes, marking it as the most recent
   * choice.
   */
  void addShareMemoryNode(JRMember srnode) {
    if (!this.shareMemoryNodes.contains(srnode)) {
      this.shareMemoryNodes.add(srnode);
      this.shareMemoryIds.add(Integer.valueOf(srnode.getID()));

      this.hisShareNodes.remove(srnode);
      this.hisShareNodes.add(srnode);
    }
  }

  public String toString() {
    return String.format("%s%s(this=%d, m=%d, coor=%d):%s(%s)", new Object[] { this.isMergeView ? "MergeView" : "View", this.viewId, 
      Integer.valueOf(this.localMember.getID()), Integer.valueOf(this.defaultShareMemoryNode.getID()), Integer.valueOf(this.coordinator.getID()), this.idList, this.shareMemoryIds });
  }

  /**
   * Two views are equal when their kind, size, id set and each member's signature match; viewId
   * and member order are not compared.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof JRView)) {
      return false;
    }

    JRView newview = (JRView)obj;
    if (isMergeView() != newview.isMergeView()) {
      return false;
    }
    if (size() != newview.size()) {
      return false;
    }

    if (!getMembersIdSet().equals(newview.getMembersIdSet())) {
      return false;
    }

    for (Iterator i = this.memberList.iterator(); i.hasNext(); ) {
      JRMember mem = (JRMember)i.next();
      JRMember member = newview.getMemberById(mem.getID());

      if (!mem.getSignature().equals(member.getSignature())) {
        return false;
      }
    }

    return true;
  }

  public String getViewId()
  {
    return this.viewId;
  }

  public boolean isMergeView()
  {
    return this.isMergeView;
  }

  public int size()
  {
    return this.size;
  }

  public JRMember getLocalMember()
  {
    return this.localMember;
  }

  public JRMember getCoordinator() {
    return this.coordinator;
  }

  boolean isCoordinator() {
    return this.localMember.equals(this.coordinator);
  }

  public List getMembers() {
    return Collections.unmodifiableList(this.memberList);
  }

  public JRMember getMemberById(int id) {
    return (JRMember)this.memberMap.get(Integer.valueOf(id));
  }

  public Set getMembersIdSet() {
    return Collections.unmodifiableSet(this.memberMap.keySet());
  }

  JRMember getDefaultShareMemoryNode() {
    return this.defaultShareMemoryNode;
  }

  boolean isShareMemoryNode() {
    return this.localMember.equals(this.defaultShareMemoryNode);
  }

  List getShareMemoryNodes() {
    return Collections.unmodifiableList(this.shareMemoryNodes);
  }

  List getShareMemoryIds() {
    return Collections.unmodifiableList(this.shareMemoryIds);
  }

  private void initShareMemoryNodes(JRView history)
  {
    // a negative setting is a percentage of the view size, zero means all members
    int snrate = ClusterEnv.getShareMemoryNodeNum();
    // Example: a setting of -50 with 5 members gives Math.round(2.5) = 3.
    if (snrate < 0)
      snrate = (int)Math.round(Math.abs(snrate) / 100.0D * this.size);
    else if (snrate == 0) {
      snrate = this.memberList.size();
    }
    // The clamp keeps the count between the configured minimum and the view size, so no more nodes
    // are requested than exist.
    snrate = Math.min(Math.max(ClusterEnv.getMinShareMemoryNodeNum(), snrate), this.size);

    // The default node carries over from history only if the same id with the same signature is
    // still a member.
    if (history != null)
    {
      JRMember history_defsn = history.defaultShareMemoryNode;
      JRMember defsn = (JRMember)this.memberMap.get(history_defsn.getID());
      if ((defsn != null) && (defsn.getSignature().equals(history_defsn.getSignature()))) {
        this.defaultShareMemoryNode = defsn;
      }
    }

    // Earlier share nodes still present with the same signature are kept first, even beyond
    // snrate; those whose signature changed are dropped from history.
    for (Iterator i = this.hisShareNodes.iterator(); i.hasNext(); ) {
      JRMember srnode = (JRMember)i.next();

      if (this.memberList.contains(srnode)) {
        JRMember newmr = (JRMember)this.memberList.get(this.memberList.indexOf(srnode));
        if (newmr.getSignature().equals(srnode.getSignature())) {
          this.shareMemoryNodes.add(newmr);
          this.shareMemoryIds.add(Integer.valueOf(newmr.getID()));
        }
        else {
          i.remove();
        }
      }
    }

    // Tops up from the members in view order until snrate is reached.
    if (this.shareMemoryNodes.size() < snrate) {
      for (Iterator i = this.memberList.iterator(); i.hasNext(); ) {
        JRMember mr = (JRMember)i.next();
        if (this.shareMemoryNodes.contains(mr)) continue;
        this.shareMemoryNodes.add(mr);
        this.shareMemoryIds.add(Integer.valueOf(mr.getID()));

        this.hisShareNodes.remove(mr);
        this.hisShareNodes.add(mr);

        if (this.shareMemoryNodes.size() == snrate) break;
      }
    }

    // The local member is its own default whenever it is a share node. Example otherwise: local
    // member at index 4, no inherited default, 3 share nodes gives 4 % 3 = 1, so the second share
    // node is the default.
    if (this.shareMemoryIds.contains(this.localMember.getID()))
      this.defaultShareMemoryNode = this.localMember;
    else if (this.defaultShareMemoryNode == null) {
      int index = this.memberList.indexOf(this.localMember) % this.shareMemoryNodes.size();
      this.defaultShareMemoryNode = ((JRMember)this.shareMemoryNodes.get(index));
    }
  }

  private static boolean sameMember(JRMember m1, JRMember m2) {
    return (m1.getID() == m2.getID()) && (m1.getSignature().equals(m2.getSignature()));
  }

  /**
   * Ids in v1 but not in v2; a null v1 yields an empty set and a null v2 yields all of v1's ids.
   * Example: {1,2,3} minus {2,4} is {1,3}.
   */
  public static Set minus(JRView v1, JRView v2) {
    Set set = new HashSet();
    if (v1 != null) {
      set.addAll(v1.getMembersIdSet());
    }
    if (v2 != null) {
      set.removeAll(v2.getMembersIdSet());
    }
    return set;
  }
}
