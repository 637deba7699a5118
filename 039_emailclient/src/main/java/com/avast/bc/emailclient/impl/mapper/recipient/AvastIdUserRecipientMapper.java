/*
 * Resolves an `AvastIdUserRecipient` to email entries. It looks up its string uuids through
 * `UserMappingService` and maps the returned external users through the inherited helper. Each
 * distinct uuid is sent once because the ids are deduplicated first.
 */
package com.avast.bc.emailclient.impl.mapper.recipient;

import com.avast.bc.emailclient.impl.mapper.email.LocaleEmail;
import com.avast.bc.emailclient.impl.recipient.AvastIdUserRecipient;
import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.business.platform.user.UserMappingService;
import com.avast.bc.common.api.user.ExternalUser;
import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AvastIdUserRecipientMapper extends AbstractRecipientMapper implements
		RecipientMapper<AvastIdUserRecipient> {

	private final UserMappingService userMappingService;
	
	@Inject
	public AvastIdUserRecipientMapper(UserMappingService userMappingService) {
		this.userMappingService = userMappingService;
	}
	
	@Override
	public List<LocaleEmail> map(AvastIdUserRecipient recipient) throws EmailClientException {
		ImmutableList<String> uuidList = recipient.getUuidList();
		// The `HashSet` removes repeated uuids and discards their order before the service call.
		List<ExternalUser> users = userMappingService.usersByUuid(new HashSet<>(uuidList));
		return getUserEmailsFromExternalUsers(users);
	}

}
