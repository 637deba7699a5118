// Small replacement written for this project: a plain stand-in for the maker's sign-in service (hosted start): accounts with an e-mail and password kept in this process, their sign-in sessions and the company group each account works in.
package com.avast.business.platform.user.standin;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.web.Response;
import com.avast.bc.onprem.account.SimpleExternalUser;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.AuthenticationToken;
import com.avast.bc.user.UserCompanyGroupStore;
import com.avast.bc.user.UserProvider;
import com.avast.business.http.Request;
import com.avast.business.web.ui.authentication.IdentityProvider;
import com.google.protobuf.ByteString;

import java.util.AbstractMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.inject.Named;
import javax.servlet.http.Cookie;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Without the on-premise profile. The first sign-in with an e-mail creates its account at this sign-in service
 * (names and password as given); later sign-ins must give the same password. A sign-in hands out a session token
 * that the browser sends back in the cookie {@link #SESSION_COOKIE}. Nothing outlives the process.
 */
@Named
@Primary
@Profile("!on-premise")
public class SignInStandInAccounts implements UserProvider, UserCompanyGroupStore, IdentityProvider {

    public static final String SESSION_COOKIE = "SIGN-IN-SID";
    static final String SIGN_IN_PATH = "/sign-in";

    private final PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
    private final Map<String, Account> accountsByEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsById = new ConcurrentHashMap<>();
    private final Map<String, ByteString> companyGroups = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /**
     * Signs in with an e-mail and password; the first sign-in of an e-mail creates its account.
     *
     * @return the session token, empty when the password does not match the account's
     */
    public Optional<String> signIn(String email, String password, String firstName, String lastName, Locale locale) {
        if (email == null || email.isBlank() || password == null || password.isEmpty()) {
            return Optional.empty();
        }
        Account account = accountsByEmail.computeIfAbsent(key(email),
                k -> newAccount(email.trim(), firstName, lastName, password, locale));
        if (!passwordEncoder.matches(password, account.passwordHash)) {
            return Optional.empty();
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.id);
        return Optional.of(token);
    }

    public void signOut(String token) {
        sessions.remove(token);
    }

    public Optional<ExternalUser> bySessionToken(String token) {
        String id = token == null ? null : sessions.get(token);
        return Optional.ofNullable(id == null ? null : accountsById.get(id)).map(this::externalUser);
    }

    private Account newAccount(String email, String firstName, String lastName, String password, Locale locale) {
        Account account = new Account(UUID.randomUUID().toString(), email, firstName, lastName,
                locale == null ? Locale.US : locale, passwordEncoder.encode(password));
        accountsById.put(account.id, account);
        return account;
    }

    private ExternalUser externalUser(Account account) {
        ByteString companyGroupId = companyGroups.get(account.id);
        return new SimpleExternalUser(account.id, account.email, account.firstName, account.lastName, account.locale,
                companyGroupId == null ? null : new ByteStringShardContext(companyGroupId));
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private Account account(String uuid) {
        Account account = uuid == null ? null : accountsById.get(uuid);
        if (account == null) {
            throw new IllegalArgumentException("No account at the sign-in service: " + uuid);
        }
        return account;
    }

    // IdentityProvider

    @Override
    public Optional<ExternalUser> identityFromRequest(Request request, Response response) {
        return request.getCookie(SESSION_COOKIE).map(Cookie::getValue).flatMap(this::bySessionToken);
    }

    // UserProvider

    @Override
    public Optional<ExternalUser> login(String username, String password) {
        Account account = username == null ? null : accountsByEmail.get(key(username));
        if (account == null || password == null || !passwordEncoder.matches(password, account.passwordHash)) {
            return Optional.empty();
        }
        return Optional.of(externalUser(account));
    }

    @Override
    public List<ExternalUser> usersByUuid(Set<String> uuids) {
        return uuids.stream().map(accountsById::get).filter(a -> a != null).map(this::externalUser).collect(Collectors.toList());
    }

    @Override
    public Optional<? extends ExternalUser> userByEmail(String email) {
        return Optional.ofNullable(email == null ? null : accountsByEmail.get(key(email))).map(this::externalUser);
    }

    @Override
    public Optional<ShardContext<?>> shardContextForUser(ExternalUser user) {
        return shardContext(user.getId());
    }

    @Override
    public ExternalUser fromExternalSerialization(Object serialization) {
        throw new UnsupportedOperationException("The sign-in service stand-in has no serialized users.");
    }

    @Override
    public void updateUser(String uuid, String firstName, String lastName, String phone) {
        Account account = account(uuid);
        account.firstName = firstName;
        account.lastName = lastName;
    }

    @Override
    public void changeLocale(String uuid, Locale locale) {
        account(uuid).locale = locale;
    }

    @Override
    public void changePassword(String uuid, String oldPassword, String newPassword, boolean logoutOthers) {
        Account account = account(uuid);
        if (oldPassword != null && !passwordEncoder.matches(oldPassword, account.passwordHash)) {
            throw new IllegalArgumentException("The old password does not match.");
        }
        account.passwordHash = passwordEncoder.encode(newPassword);
        if (logoutOthers) {
            sessions.values().removeIf(uuid::equals);
        }
    }

    @Override
    public ExternalUser createUser(String email, String firstName, String lastName, String password, Locale locale, ByteString domainId) {
        Account account = newAccount(email.trim(), firstName, lastName, password, locale);
        if (accountsByEmail.putIfAbsent(key(email), account) != null) {
            accountsById.remove(account.id);
            throw new IllegalArgumentException("An account with this e-mail exists at the sign-in service: " + email);
        }
        if (domainId != null) {
            companyGroups.put(account.id, domainId);
        }
        return externalUser(account);
    }

    @Override
    public Optional<ExternalUser> byToken(AuthenticationToken token) {
        return bySessionToken(token.token());
    }

    @Override
    public String loginUrl(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return link(parameters);
    }

    @Override
    public String logoutUrl(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return link(parameters);
    }

    @Override
    public String signUpUrl(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return link(parameters);
    }

    private static String link(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        UriComponentsBuilder builder = UriComponentsBuilder.fromPath(SIGN_IN_PATH);
        if (parameters != null) {
            parameters.forEach(p -> builder.queryParam(p.getKey(), p.getValue()));
        }
        return builder.build().toUriString();
    }

    // UserCompanyGroupStore

    @Override
    public void link(String uuid, ByteString companyGroupId) {
        companyGroups.put(uuid, companyGroupId);
    }

    @Override
    public void unlink(String uuid) {
        companyGroups.remove(uuid);
    }

    @Override
    public void unlink(Set<String> uuids) {
        uuids.forEach(companyGroups::remove);
    }

    @Override
    public Optional<ShardContext<?>> shardContext(String uuid) {
        return Optional.ofNullable(uuid == null ? null : companyGroups.get(uuid)).map(ByteStringShardContext::new);
    }

    private static final class Account {
        private final String id;
        private final String email;
        private volatile String firstName;
        private volatile String lastName;
        private volatile Locale locale;
        private volatile String passwordHash;

        private Account(String id, String email, String firstName, String lastName, Locale locale, String passwordHash) {
            this.id = id;
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
            this.locale = locale;
            this.passwordHash = passwordHash;
        }
    }
}
