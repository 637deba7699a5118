/*
 * Lists the email recipients of a company, identified by a protobuf ByteString, either as full
 * user models or as recipient records built from user ids.
 */
package com.avast.bc.notification.setting.category.recipient;

import com.avast.business.platform.user.model.User;
import com.avast.bc.notification.model.setting.category.AvastEmailRecipient;
import com.google.protobuf.ByteString;

import java.util.Collection;

public interface RecipientProvider {
    Collection<User> recipientsInCompany(ByteString companyId);
    Collection<AvastEmailRecipient> recipientIdsInCompany(ByteString companyId);
}
