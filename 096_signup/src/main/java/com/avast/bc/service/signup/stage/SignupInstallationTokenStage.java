/*
 * Issues the new company's installation token. It generates a token, stores it with the company id
 * and generation time, and then puts the token on the message under ATTRIBUTE_INSTALLATION_TOKEN
 * for later stages.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.api.datastorage.dao.InstallationTokenDao;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.model.db.InstallationToken;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupInstallationTokenStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    /**
     * Key under which the generated installation token is published to later stages.
     */
    public static final String ATTRIBUTE_INSTALLATION_TOKEN = "_installation_token";
    private final InstallationTokenDao installationTokenDao;
    /**
     * The token value comes from this injected generator; it is not derived from the company id.
     */
    private final IdGenerator<ByteString> installationTokenGenerator;

    @Inject
    public SignupInstallationTokenStage(InstallationTokenDao installationTokenDao, IdGenerator<ByteString> installationTokenGenerator) {
        this.installationTokenDao = installationTokenDao;
        this.installationTokenGenerator = installationTokenGenerator;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        final ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
        final InstallationToken installationToken = new InstallationToken();
        installationToken.setCompanyId(companyId);
        // The timestamp, in epoch milliseconds, is taken before the token is generated.
        installationToken.setGenerationTime(System.currentTimeMillis());

        final ByteString token = installationTokenGenerator.generate();
        installationToken.setToken(token);

        // The token is stored before it is published, so a failing insert throws before any token
        // reaches the message.
        installationTokenDao.create(installationToken);
        message.putAttributeValue(ATTRIBUTE_INSTALLATION_TOKEN, token);
    }

    /**
     * A stored token stays in place if a later stage fails.
     */
    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // do nothing
    }
}
