/*
 * Produces a compact HS256-signed JWS. Its claims are the stored custom claims plus a fresh issue
 * time and a random UUID JWT ID. The key and the claim map are copied at construction, so later
 * changes to the caller's array or map do not reach the token. Every asString call, including
 * through toString, builds and signs a new token, so two calls yield different strings.
 */
package com.avast.bc.helpdesk.common;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * JsonWebToken based.
 */
public class JwtToken implements SingleSignOnToken {

    private final byte[] sharedKey;
    private final Map<String, Object> customClaims;


    /**
     * @param customClaims Value pairs included as custom claims in the signed token. Must not be null.
     * @param sharedKey    Secret key used for signing. Must not be null.
     */
    public JwtToken(Map<String, Object> customClaims, byte[] sharedKey) {
        Preconditions.checkNotNull(customClaims, "customClaims must not be null.");
        Preconditions.checkNotNull(sharedKey, "Shard key must not be null.");

        // Copies the key so that changes the caller makes to its array afterwards cannot alter
        // signatures.
        this.sharedKey = Arrays.copyOf(sharedKey, sharedKey.length);
        // This is a shallow copy: the entries are new, but the claim values are shared with the
        // caller's map.
        this.customClaims = Maps.newHashMap(customClaims);
    }

    @Override
    public String asString() {
        JWTClaimsSet jwtClaims = new JWTClaimsSet();
        jwtClaims.setIssueTime(issueTime());
        // A new UUID on each call gives every issued token a distinct jti.
        jwtClaims.setJWTID(generateJwtId());
        jwtClaims.setCustomClaims(customClaims);

        // HS256 is HMAC-SHA256, keyed with the shared secret by the signer on the next line.
        JWSObject jwsObject = new JWSObject(new JWSHeader(JWSAlgorithm.HS256), new Payload(jwtClaims.toJSONObject()));
        JWSSigner signer = new MACSigner(sharedKey);
        try {
            jwsObject.sign(signer);
        } catch (JOSEException e) {
            // Wraps the checked JOSEException in BusinessConsoleException, so callers of asString
            // need not declare it.
            throw new BusinessConsoleException("Encryption of JWT has failed.", e);
        }

        // The compact form is header.payload.signature, each part base64url-encoded.
        return jwsObject.serialize();
    }

    private Date issueTime() {
        return new Date();
    }


    private String generateJwtId() {
        return UUID.randomUUID().toString();
    }


    @Override
    public String toString() {
        // Each call returns a freshly signed token whose iat and jti differ from the previous
        // call.
        return asString();
    }
}
