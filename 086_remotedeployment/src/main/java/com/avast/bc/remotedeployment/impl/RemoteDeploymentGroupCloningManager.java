/*
 * Turns the group tree of one remote deployment into real groups and links each deployment group
 * row to its real group. The tree comes from RemoteDeploymentGroupTreeProvider with every group,
 * not only those with marked devices. It is flattened so that each node comes before its subtree.
 * Each real group is then fetched or created under the real group of its parent, or under the
 * installer's root group if it has no parent. The resolved ids are written onto the deployment's
 * group rows, and those rows are batch-updated.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.bc.group.impl.RemoteDeploymentGroupPopulator;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentGroup;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupTreeNode;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupView;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class RemoteDeploymentGroupCloningManager {

   private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeploymentGroupCloningManager.class);

   private final RemoteDeploymentGroupPopulator remoteDeploymentGroupPopulator;
   private final RemoteDeploymentGroupTreeProvider groupTreeProvider;
   private final RemoteDeploymentGroupDao remoteDeploymentGroupDao;

   @Inject
   public RemoteDeploymentGroupCloningManager(
      RemoteDeploymentGroupPopulator remoteDeploymentGroupPopulator,
      RemoteDeploymentGroupDao remoteDeploymentGroupDao,
      RemoteDeploymentGroupTreeProvider groupTreeProvider) {
      this.remoteDeploymentGroupPopulator = remoteDeploymentGroupPopulator;
      this.remoteDeploymentGroupDao = remoteDeploymentGroupDao;
      this.groupTreeProvider = groupTreeProvider;
   }

   /**
    * @return List of remote groups involved in this deployment
    */
   List<RemoteDeploymentGroup> clone(ByteString remoteDeploymentId, final RemoteDeploymentInstallerParameters installerParameters) {
      ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");
      ArgumentAssertion.mustNotBeNull(installerParameters, "Remote deployment installer parameters");

      ByteString rootGroupId = installerParameters.getGroupId();
      ArgumentAssertion.mustNotBeNullOrEmpty(rootGroupId, "Real group id");
      // Passing false takes all groups in the deployment, so the real hierarchy is complete even
      // where a group holds no marked devices.
      List<RemoteDeploymentGroupView> collected =
         groupTreeProvider.getGroupTreeByDeployment(remoteDeploymentId, false).stream()
         .map(this::collectGroupsToBeCloned)
         .flatMap(Collection::stream)
         .collect(Collectors.toList());

      // Keys are deployment group ids and values are real group ids. It is filled in pre-order, so
      // an entry exists before any view nested under it is processed.
      Map<ByteString, ByteString> mapDeployGroupToRealGroup = new HashMap<>();

      for (RemoteDeploymentGroupView groupView : collected) {
         // Example: root view R with child view C. R has no parent, so it is created under
         // rootGroupId as real group X, and R maps to X. C's parent R then resolves to X, so C is
         // created under X.
         ByteString realParentId = (groupView.getParentGroupId() == null)
            ? rootGroupId
            : mapDeployGroupToRealGroup.get(groupView.getParentGroupId());
         ByteString groupId = remoteDeploymentGroupPopulator.getOrCreateGroupIfNotExist(groupView.getCompanyId(), realParentId, groupView.getName());
         // putIfAbsent keeps the first real id if the same view id is encountered again.
         mapDeployGroupToRealGroup.putIfAbsent(groupView.getId(), groupId);
      }
      final List<RemoteDeploymentGroup> deploymentGroups = remoteDeploymentGroupDao.getListByConfigId(remoteDeploymentId);
      deploymentGroups.forEach(group -> {
         ByteString deployId = group.getId();
         // Rows whose id was not in the tree get no mapping and keep their current groupId.
         ByteString realId = mapDeployGroupToRealGroup.get(deployId);
         if (realId != null) {
            group.setGroupId(realId);
         }
      });
      return remoteDeploymentGroupDao.batchUpdate(deploymentGroups);
   }

   /**
    * Flattens a node and its subtree in pre-order, adding the node's own group before its
    * children. A null or empty child list ends the recursion.
    */
   private List<RemoteDeploymentGroupView> collectGroupsToBeCloned(RemoteDeploymentGroupTreeNode node) {
      List<RemoteDeploymentGroupView> collected = new ArrayList<>();
      List<RemoteDeploymentGroupTreeNode> subNodes = node.getOperationResult();
      collected.add(node.getGroup());
      if (subNodes != null && !subNodes.isEmpty()) {
         collected.addAll(
            subNodes.stream()
               .map(this::collectGroupsToBeCloned)
               .flatMap(Collection::stream)
               .collect(Collectors.toList()));
      }

      return collected;
   }
}
