// Small replacement written for this project: an account of the platform, as the applications that hold accounts expose it.
package com.avast.business.platform.account;

import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;

import java.util.List;

public interface Account {

    String id();

    String name();

    String region();

    /**
     * The product line the account was created for, in the holding application's own terms.
     */
    Enum<?> origin();

    Brand getBrand();

    ByteString dbEntityId();

    List<AccountMetadata> getMetadata();
}
