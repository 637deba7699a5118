/*
 * Resolves an `AdministratorRecipient` to email entries. It passes the recipient's user ids to
 * `UserMappingService` to fetch external users, then maps them through the inherited helper. The
 * resulting list follows whatever order the service returns.
 */
package com.avast.bc.emailclient.impl.mapper.recipient;

import com.avast.bc.emailclient.impl.mapper.email.LocaleEmail;
import com.avast.bc.emailclient.impl.recipient.AdministratorRecipient;
import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.business.platform.user.UserMappingService;
import com.avast.bc.common.api.user.ExternalUser;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AdministratorRecipientMapper extends AbstractRecipientMapper implements RecipientMapper<AdministratorRecipient>  {

	private final UserMappingService userMappingService;
	
	@Inject
	public AdministratorRecipientMapper(UserMappingService userMappingService) {
		this.userMappingService = userMappingService;
	}
	
	@Override
	public List<LocaleEmail> map(AdministratorRecipient recipient) throws EmailClientException {
		ImmutableList<ByteString> userIdList = recipient.getUserIdList();
		// Copying into a `HashSet` drops duplicate ids before the lookup, so a user listed twice
		// is fetched and emailed once, and input order is not kept.
		List<ExternalUser> users = userMappingService.usersByUuid(new HashSet<>(userIdList));
		return getUserEmailsFromExternalUsers(users);
	}

}
