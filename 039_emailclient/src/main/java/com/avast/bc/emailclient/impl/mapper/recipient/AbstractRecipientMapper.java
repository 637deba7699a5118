/*
 * Shared helpers that turn user records into `LocaleEmail` entries carrying locale, primary email,
 * first name and surname. Subclasses fetch the users for a recipient and pass the list here.
 */
package com.avast.bc.emailclient.impl.mapper.recipient;

import com.avast.bc.emailclient.impl.mapper.email.LocaleEmail;
import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.bc.common.api.user.ExternalUser;
import com.avast.business.platform.user.model.User;

import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractRecipientMapper {
	/**
	 * Produces one entry per `User`, in the input list's order.
	 */
	protected List<LocaleEmail> getUserEmailsFromUser(List<User> users) throws EmailClientException {
		return users
				.stream()
				.map(user -> new LocaleEmail(user.getLocale(), user.getPrimaryEmail(), user.getFirstName(), user.getSurname()))
				.collect(Collectors.toList());
	}
	
	/**
	 * Same mapping for `ExternalUser` records, kept separate because the two user types share no
	 * common type here.
	 */
	protected List<LocaleEmail> getUserEmailsFromExternalUsers(List<ExternalUser> users) throws EmailClientException {
		return users
				.stream()
				.map(user -> new LocaleEmail(user.getLocale(), user.getPrimaryEmail(), user.getFirstName(), user.getSurname()))
				.collect(Collectors.toList());
	}
}
