/*
 * Resolves a `WholeCompanyGroupRecipient` to email entries for users of that company group. It
 * queries `UserService` by group id and maps the returned users through the inherited helper. Only
 * the data part of the query result is used.
 */
package com.avast.bc.emailclient.impl.mapper.recipient;

import com.avast.bc.emailclient.impl.mapper.email.LocaleEmail;
import com.avast.bc.emailclient.impl.recipient.WholeCompanyGroupRecipient;
import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.bc.user.UserService;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class WholeCompanyGroupRecipientMapper extends AbstractRecipientMapper implements
		RecipientMapper<WholeCompanyGroupRecipient> {

	private final UserService userService;
	
	@Inject
	public WholeCompanyGroupRecipientMapper(UserService userService) {
		this.userService = userService;
	}
	
	@Override
	public List<LocaleEmail> map(WholeCompanyGroupRecipient recipient) throws EmailClientException {
		ByteString companyGroupId = recipient.getCompanyGroupId();
		// Passes a default-constructed `ConstrainedQuery`, so the result is whatever the service
		// returns under its default constraints.
		ConstrainedQueryResult<User> userList = userService.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
		
		return getUserEmailsFromUser(userList.getData());
	}

}
