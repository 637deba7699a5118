// Small replacement written for this project: stand-in token signer with a key pair made at start.
package com.avast.business.authentication;

import com.avast.business.exception.BusinessConsoleException;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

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

    private final RSAKey signingKey;

    public RsaTokenSigningProvider() {
        try {
            this.signingKey = new RSAKeyGenerator(2048).generate();
        } catch (JOSEException e) {
            throw new IllegalStateException("Unable to generate the token signing key.", e);
        }
    }

    @Override
    public String createToken(String subject, List<String> audience, Map<String, Object> claims) {
        JWTClaimsSet.Builder claimsBuilder = new JWTClaimsSet.Builder()
                .subject(subject)
                .audience(audience)
                .issueTime(new Date());
        if (claims != null) {
            claims.forEach(claimsBuilder::claim);
        }
        SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(signingKey.getKeyID()).build(),
                claimsBuilder.build());
        try {
            jwt.sign(new RSASSASigner(signingKey));
        } catch (JOSEException e) {
            throw new BusinessConsoleException("Unable to sign token.", e);
        }
        return jwt.serialize();
    }
}
