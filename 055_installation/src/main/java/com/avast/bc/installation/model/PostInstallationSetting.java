/*
 * An immutable description of what to apply right after an installation made with a given
 * installation token. That covers the target setting and group, product editions, whether to
 * remove competing products first, who created it and when, and the installer type. The
 * constructor stores empty setting and group ids as null, and their accessors wrap them in
 * Optional. Equality and hashing depend only on the installation token.
 */
package com.avast.bc.installation.model;

import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Represents the setting executed right after the installation according to the installation token
 *
 */
public final class PostInstallationSetting {
    /**
     * A placeholder with a null token, null ids, an empty product list, false, 0 and no installer
     * type. Because equality uses only the token, EMPTY equals any other setting whose token is
     * null.
     */
    public static final PostInstallationSetting EMPTY =
            new PostInstallationSetting(null, null, null, Collections.emptyList(), false, null, 0, null);

    private final ByteString installationToken;

    private final ByteString settingId;

    private final ByteString groupId;

    private final List<ProductEdition> productCodes;

    /**
     * Determines whether all the competitive products will be uninstalled before installing the new one
     */
    private final boolean competitiveUninstall;

    /**
     * User ID who created setting
     */
    private final ByteString createdBy;

    /**
     * Epoch millis of the creation time
     */
    private final long createdOn;

    private final InstallerType installerType;

    public PostInstallationSetting(final ByteString installationToken, final ByteString settingId, final ByteString groupId,
                                   final List<ProductEdition> productCodes, final boolean competitiveUninstall, final ByteString createdBy,
                                   final long createdOn, final InstallerType installerType) {
        this.installationToken = installationToken;
        // empty ids are stored as absent
        this.settingId = settingId == null || settingId.isEmpty() ? null : settingId;
        // The group id gets the same rule, so groupId() returns Optional.empty() for both a null
        // and a zero-length id.
        this.groupId = groupId == null || groupId.isEmpty() ? null : groupId;
        // The list is kept by reference, not copied, so later changes by the caller to that list
        // show through getProductEditions().
        this.productCodes = productCodes;
        this.competitiveUninstall = competitiveUninstall;
        // Unlike settingId and groupId, createdBy is not normalised, so an empty value stays empty
        // rather than becoming null.
        this.createdBy = createdBy;
        this.createdOn = createdOn;
        this.installerType = installerType;
    }

    public ByteString installationToken() {
        return installationToken;
    }

    public Optional<ByteString> settingId() {
        return Optional.ofNullable(settingId);
    }

    public Optional<ByteString> groupId() {
        return Optional.ofNullable(groupId);
    }

    public List<ProductEdition> getProductEditions() {
        return productCodes;
    }

    public boolean isCompetitiveUninstall() {
        return competitiveUninstall;
    }

    public ByteString getCreatedBy() {
        return createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    /**
     * Leaves out createdBy, createdOn and installerType.
     */
    @Override
    public String toString() {
        final String settingIdString = IdUtil.idAsString(settingId);
        final String groupIdString = IdUtil.idAsString(groupId);
        return "InstallationSetting[installationToken=" + IdUtil.idAsString(installationToken) + ",setting=" + settingIdString + ",groupId=" +
                groupIdString + ",productCodes=" + productCodes + ",competitiveUninstall=" + competitiveUninstall + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PostInstallationSetting)) {
            return false;
        }

        final PostInstallationSetting that = (PostInstallationSetting) o;

        // Two settings for the same token are equal even when their setting, group, products or
        // flags differ. A null token on both sides also counts as equal.
        return Objects.equal(installationToken, that.installationToken);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal settings always share a
        // hash.
        return Objects.hashCode(installationToken);
    }
}
