// Small replacement written for this project: stand-in token signer with a key pair made at start.
package com.avast.business.authentication;

import com.avast.business.exception.BusinessConsoleException;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Stand-in for the sign-in service's token signer: signs RS256 tokens with a key pair made when
 * the server starts, so tokens are valid only for the lifetime of this server.
 */
@Named
@Profile("!on-premise")
public class RsaTokenSigningProvider implements TokenSigningProvider {

    private final RSAPrivateKey signingKey;

    public RsaTokenSigningProvider() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            this.signingKey = (RSAPrivateKey) generator.generateKeyPair().getPrivate();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Unable to generate the token signing key.", e);
        }
    }

    @Override
    public String createToken(String subject, List<String> audience, Map<String, Object> claims) {
        JWTClaimsSet claimsSet = new JWTClaimsSet();
        claimsSet.setSubject(subject);
        claimsSet.setAudience(audience);
        claimsSet.setIssueTime(new Date());
        if (claims != null) {
            claims.forEach(claimsSet::setCustomClaim);
        }
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256), claimsSet);
        try {
            jwt.sign(new RSASSASigner(signingKey));
        } catch (JOSEException e) {
            throw new BusinessConsoleException("Unable to sign token.", e);
        }
        return jwt.serialize();
    }
}
