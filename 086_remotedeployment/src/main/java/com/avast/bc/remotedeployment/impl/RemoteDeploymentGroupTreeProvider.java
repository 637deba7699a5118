/*
 * Builds the group tree for one deployment from a single DAO query. Views marked as root become
 * the top nodes, then collectGroupTreeLevel recursively attaches, under each node, the views whose
 * hasSameParent check matches that node's id. Every level rescans the whole list, so the work
 * grows with the number of groups times the number of nodes. Each node's children are stored as
 * its operation result.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupTreeNode;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupView;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RemoteDeploymentGroupTreeProvider {

   private final RemoteDeploymentGroupDao remoteDeploymentGroupDao;

   @Inject
   public RemoteDeploymentGroupTreeProvider(RemoteDeploymentGroupDao remoteDeploymentGroupDao) {
      this.remoteDeploymentGroupDao = remoteDeploymentGroupDao;
   }

   /**
    * Returns nodes of group tree with subtrees under groups.
    * Subtrees does not contain groups from root part.
    *
    * @param markedDevicesOnly -- select only groups with marked devices
    * @return list of {@link RemoteDeploymentGroupTreeNode}
    */
   List<RemoteDeploymentGroupTreeNode> getGroupTreeByDeployment(ByteString remoteDeploymentId, boolean markedDevicesOnly) {
      ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");
      // markedDevicesOnly only narrows the DAO query. Tree building afterwards is the same either
      // way.
      List<RemoteDeploymentGroupView> groupsInDeployment = remoteDeploymentGroupDao.getViewListByConfigId(remoteDeploymentId, markedDevicesOnly);
      List<RemoteDeploymentGroupTreeNode> groupTreeForDeployment = groupsInDeployment.stream()
         .filter(RemoteDeploymentGroupView::isRootGroup)
         .map(RemoteDeploymentGroupTreeNode::newLoadedNode)
         .collect(Collectors.toList());
      groupTreeForDeployment.forEach(n -> collectGroupTreeLevel(groupsInDeployment, n));
      return groupTreeForDeployment;
   }

   /**
    * A leaf gets an empty list, not null, as its operation result. The recursion depth equals the
    * depth of the tree.
    */
   private void collectGroupTreeLevel(List<RemoteDeploymentGroupView> groupsInDeployment, RemoteDeploymentGroupTreeNode target) {
      ByteString parentId = target.getGroup().getId();
      final List<RemoteDeploymentGroupTreeNode> nodes =
         groupsInDeployment.stream()
            .filter(g -> g.hasSameParent(parentId))
            .map(RemoteDeploymentGroupTreeNode::newLoadedNode)
            .collect(Collectors.toList());
      target.setOperationResult(nodes);
      nodes.forEach(n -> collectGroupTreeLevel(groupsInDeployment, n));
   }

}
