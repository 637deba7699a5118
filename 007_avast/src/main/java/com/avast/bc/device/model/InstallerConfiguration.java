/*
 * Immutable installer settings: the owning company, optional group and setting ids, and a set of
 * product editions. The constructor copies any editions given into its own HashSet, which drops
 * duplicates, and keeps a null collection as null. The getters then turn the nullable values into
 * an empty set or empty Optionals.
 */
package com.avast.bc.device.model;

import com.avast.bc.product.model.ProductEdition;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

public class InstallerConfiguration {

    private final ByteString companyId;
    private final ByteString groupId;
    private final ByteString settingId;
    private final Set<ProductEdition> editions;

    public InstallerConfiguration(ByteString companyId,
            ByteString groupId,
            ByteString settingId,
            @Nullable Collection<ProductEdition> editions) {
        this.companyId = companyId;
        this.groupId = groupId;
        this.settingId = settingId;
        this.editions = editions == null ? null : Sets.newHashSet(editions);
    }

    /**
     * A null editions value yields an immutable empty set. Otherwise the stored HashSet itself is
     * returned, not a copy.
     */
    public Set<ProductEdition> getEditions() {
        return editions == null ? Collections.emptySet() : editions;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public Optional<ByteString> getGroupId() {
        return Optional.ofNullable(groupId);
    }

    public Optional<ByteString> getSettingId() {
        return Optional.ofNullable(settingId);
    }
}
