/*
 * Adapts the on-premise user store to the UserProvider and UserCompanyGroupStore contracts, mostly
 * by converting string ids to ByteString with IdUtil and forwarding to UserDetailService. Link
 * building is delegated to BusinessConsoleLinkGenerator with fixed login and sign-up targets.
 * Token login and external serialization are not supported. Shard contexts come either from the
 * stored company group or from the SimpleExternalUser object itself. The bean is registered only
 * when the Spring profile "on-premise" is active.
 */
package com.avast.bc.onprem.account;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.link.RelativeLink;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.AuthenticationToken;
import com.avast.bc.user.UserCompanyGroupStore;
import com.avast.bc.user.UserProvider;
import com.avast.bc.user.exception.UserRetrievalException;
import com.avast.bc.user.exception.UserStoreException;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class SimpleUserProvider implements UserProvider, UserCompanyGroupStore {

    /**
     * Relative targets under onpremise/ that differ only in their fragment, used by loginUrl and
     * signUpUrl.
     */
    private static final RelativeLink LOGIN_PATH = new RelativeLink("onpremise/", "#login");
    private static final RelativeLink SIGN_UP_PATH = new RelativeLink("onpremise/", "#signup");


    private final UserDetailService userDetailService;
    private final BusinessConsoleLinkGenerator linkGenerator;

    @Inject
    public SimpleUserProvider(UserDetailService userDetailService, BusinessConsoleLinkGenerator linkGenerator) {
        this.userDetailService = userDetailService;
        this.linkGenerator = linkGenerator;
    }

    /**
     * Returns empty both for an unknown email and for a wrong password, so callers cannot tell
     * which one failed.
     */
    @Override
    public Optional<ExternalUser> login(String username, String password) {
        return userDetailService.login(username, password);
    }

    @Override
    public List<ExternalUser> usersByUuid(Set<String> strings) throws UserRetrievalException {
        return userDetailService.usersByUuid(strings);
    }

    @Override
    public void link(String userId, ByteString companyGroupId) throws UserStoreException {
        userDetailService.link(userId, companyGroupId);
    }

    /**
     * Unlinking deletes the user record through removeUser, after the id string is converted with
     * IdUtil.
     */
    @Override
    public void unlink(String userId) throws UserStoreException {
        final ByteString userByteId = IdUtil.idAsByteString(userId);
        userDetailService.removeUser(userByteId);
    }

    /**
     * Each id is unlinked in turn; an exception on one id stops the loop, so later ids are not
     * processed.
     */
    @Override
    public void unlink(Set<String> externalUserIds) throws UserStoreException {
        for (String userId : externalUserIds) {
            unlink(userId);
        }
    }

    @Override
    public Optional<ShardContext<?>> shardContext(String id) throws UserStoreException {
        return userDetailService.shardContext(id);
    }

    /**
     * Reads the shard context straight from the user object instead of the store. Any other
     * ExternalUser implementation is rejected with IllegalArgumentException, and a user without a
     * company group gives empty.
     */
    @Override
    public Optional<ShardContext<?>> shardContextForUser(ExternalUser user) {
        if (!(user instanceof SimpleExternalUser)) {
            throw new IllegalArgumentException("SimpleExternalUser is expected.");
        }
        ShardContext<?> shardContext = ((SimpleExternalUser) user).shardContext();
        return Optional.ofNullable(shardContext);
    }

    @Override
    public Optional<? extends ExternalUser> userByEmail(String email) throws UserRetrievalException {
        return userDetailService.userByEmail(email);
    }

    /**
     * External serialization and token authentication are both unsupported: the first throws, and
     * byToken always reports no user.
     */
    @Override
    public ExternalUser fromExternalSerialization(Object externalSerialization) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<ExternalUser> byToken(AuthenticationToken authenticationToken) {
        return Optional.empty();
    }

    /**
     * The parameters are copied into a new ArrayList before being handed to the generator, whereas
     * logoutUrl passes its list as is to the main link.
     */
    @Override
    public String loginUrl(List<AbstractMap.SimpleEntry<String, String>> linkParameters) {
        return linkGenerator.custom(LOGIN_PATH, new ArrayList<>(linkParameters));
    }

    @Override
    public String logoutUrl(List<AbstractMap.SimpleEntry<String, String>> linkParameters) {
        return linkGenerator.main(linkParameters);
    }

    @Override
    public String signUpUrl(List<AbstractMap.SimpleEntry<String, String>> linkParameters) {
        return linkGenerator.custom(SIGN_UP_PATH, new ArrayList<>(linkParameters));
    }

    @Override
    public void updateUser(String id, String username, String firstName, String surname) {
        final ByteString userByteId = IdUtil.idAsByteString(id);
        userDetailService.updateUser(userByteId, username, firstName, surname);
    }

    /**
     * id is checked before conversion. oldPassword must be non-null only when it will be verified,
     * so an unverified reset may pass null.
     */
    @Override
    public void changePassword(String id, String oldPassword, String newPassword, boolean verifyOldPassword) {
        ArgumentAssertion.mustNotBeNull(id, "userId");
        final ByteString userByteId = IdUtil.idAsByteString(id);

        if (verifyOldPassword) {
            ArgumentAssertion.mustNotBeNull(oldPassword, "oldPassword");
        }

        userDetailService.updatePassword(userByteId, oldPassword, newPassword, verifyOldPassword);
    }

    @Override
    public void changeLocale(String id, Locale locale) {
        final ByteString userByteId = IdUtil.idAsByteString(id);
        userDetailService.updateLocale(userByteId, locale);
    }

    /**
     * Not part of the provider interfaces. The locale is stored as its language tag, for example
     * Locale.US becomes "en-US", so a null locale fails with NullPointerException before anything
     * is saved.
     */
    public ExternalUser createUser(String email, String firstName, String lastname, String password, Locale locale, ByteString companyGroup) {
        return userDetailService.createUser(email, firstName, lastname, password, locale.toLanguageTag(), companyGroup);
    }
}
