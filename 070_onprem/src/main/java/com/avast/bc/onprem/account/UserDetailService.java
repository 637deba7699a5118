/*
 * Account logic on top of UserDetailDao and a Spring Security PasswordEncoder: password checks and
 * hashing, creation, updates, deletion and lookups. Stored rows become SimpleExternalUser objects
 * through mapUserDetail, which also derives the shard context from the company group id. In this
 * code, passwords are written only as encoder output and checked only through matches.
 */
package com.avast.bc.onprem.account;

import static com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon.PASSWORD_NOT_MATCH;
import static com.avast.bc.common.util.IdUtil.idAsByteString;
import static com.avast.bc.common.util.IdUtil.idAsString;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.UserDetail;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.exception.UserRetrievalException;
import com.avast.bc.user.exception.UserStoreException;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.security.crypto.password.PasswordEncoder;

@Named
@SpringTransactional
public class UserDetailService {
    private final UserDetailDao userDetailDao;
    private final PasswordEncoder passwordEncoder;
    @Inject
    public UserDetailService(UserDetailDao userDetailDao,
                             PasswordEncoder passwordEncoder) {

        this.userDetailDao = userDetailDao;
        this.passwordEncoder = passwordEncoder;

    }

    /**
     * Looks the user up by email. An unknown email and a mismatching password both yield empty,
     * and matches is not called when no row exists.
     */
    public Optional<ExternalUser> login(String username, String password) {
        final Optional<UserDetail> maybeUserDetail = userDetailDao.getByEmail(username);

        if (!maybeUserDetail.isPresent() || !passwordEncoder.matches(password, maybeUserDetail.get().getPassword())) {
            return Optional.empty();
        } else {
            return Optional.of(mapUserDetail(maybeUserDetail.get()));
        }
    }

    /**
     * Loads each id one at a time with get and maps it. An empty set gives an empty list, and the
     * result order follows the set's iteration order.
     */
    public List<ExternalUser> usersByUuid(Set<String> strings) throws UserRetrievalException {
        return strings.stream()
                .map(uuid -> userDetailDao.get(idAsByteString(uuid)))
                .map(this::mapUserDetail)
                .collect(Collectors.toList());
    }

    public void link(String userId, ByteString companyGroupId) throws UserStoreException {
        userDetailDao.updateCompanyGroup(idAsByteString(userId), companyGroupId);
    }

    /**
     * Derives the shard context from the company group id's string form with hyphens removed, for
     * example "ab-cd" becomes "abcd". A user with no group gets empty.
     */
    public Optional<ShardContext<?>> shardContext(String id) throws UserStoreException {
        final UserDetail userDetail = userDetailDao.get(idAsByteString(id));
        if (userDetail.getCompanyGroupId() == null) {
            return Optional.empty();
        }
        return Optional.of(ByteStringShardContext.fromString(idAsString(userDetail.getCompanyGroupId()).replace("-", "")));
    }

    /**
     * Both the username and the email come from the stored email. The locale string is parsed back
     * with forLanguageTag, mirroring toLanguageTag on write. The shard context is built as in
     * shardContext, or left null.
     */
    private SimpleExternalUser mapUserDetail(UserDetail user) {
        return new SimpleExternalUser(
                idAsString(user.getId()),
                user.getEmail(),
                user.getFirstName(),
                user.getLastName(),
                Locale.forLanguageTag(user.getLocale()),
                user.getCompanyGroupId() == null ? null : (ShardContext<?>) ByteStringShardContext.fromString(idAsString(user.getCompanyGroupId()).replace("-", ""))
        );
    }

    /**
     * Only the locale is passed; the null email and name arguments leave those columns as they
     * are.
     */
    public void updateLocale(ByteString userId, Locale locale) {
        userDetailDao.updateUser(userId, null, null, null, locale.toLanguageTag());
    }

    public void updateUser(ByteString userId, String username, String firstName, String surname) {
        userDetailDao.updateUser(userId, username, firstName, surname, null);
    }

    /**
     * With verifyOldPassword false, the stored hash is not checked and the password is replaced
     * outright. Otherwise a mismatch throws PASSWORD_NOT_MATCH before anything is written.
     */
    public void updatePassword(ByteString userId, String oldPassword, String newPassword, boolean verifyOldPassword) {
        final UserDetail userDetail = userDetailDao.get(userId);

        if (verifyOldPassword && !passwordEncoder.matches(oldPassword, userDetail.getPassword())) {
            throw new BusinessConsoleException(PASSWORD_NOT_MATCH);
        }

        userDetailDao.updatePassword(userId, passwordEncoder.encode(newPassword));
    }

    /**
     * The plain password is encoded before storage, and the returned user is mapped from the
     * object that create returns.
     */
    public ExternalUser createUser(String email, String firstName, String lastname, String password, String locale, ByteString companyGroupId) {
        final UserDetail userDetail = new UserDetail();
        userDetail.setLocale(locale);
        userDetail.setLastName(lastname);
        userDetail.setFirstName(firstName);
        userDetail.setEmail(email);
        userDetail.setCompanyGroupId(companyGroupId);
        userDetail.setPassword(passwordEncoder.encode(password));

        return mapUserDetail(userDetailDao.create(userDetail));
    }

    /**
     * The row is loaded first so the DAO can delete it as an entity.
     */
    public void removeUser(ByteString userId) {
        UserDetail userDetail = userDetailDao.get(userId);
        userDetailDao.delete(userDetail);

    }

    /**
     * Same email lookup and mapping as login, without the password check.
     */
    public Optional<ExternalUser> userByEmail(String email) {
        Optional<UserDetail> maybeUserDetail = userDetailDao.getByEmail(email);
        if (!maybeUserDetail.isPresent()) {
            return Optional.empty();
        } else {
            return Optional.of(mapUserDetail(maybeUserDetail.get()));
        }
    }
}
