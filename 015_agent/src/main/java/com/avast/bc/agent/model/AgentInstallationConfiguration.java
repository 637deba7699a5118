/*
 * Immutable setting id and build type for an agent installation. A null setting id comes back as
 * an empty Optional and a null build type as BuildType.RELEASE, so neither getter ever returns
 * null.
 */
package com.avast.bc.agent.model;

import com.avast.bc.product.installation.model.BuildType;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Bag of main parameters needed for Agent installation.
 */
public class AgentInstallationConfiguration {

   private final ByteString settingId;
   private final BuildType buildType;

   public AgentInstallationConfiguration(ByteString settingId, BuildType buildType) {
      this.settingId = settingId;
      this.buildType = buildType;
   }

   public Optional<ByteString> getSettingId() {
      return Optional.ofNullable(settingId);
   }

   public BuildType getBuildType() {
      return buildType == null ? BuildType.RELEASE : buildType;
   }
}
