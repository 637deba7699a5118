/*
 * Sends the sign-up e-mail to the primary address of the user that SignupCreateUserStage put on
 * the payload, in that user's locale. The message uses the "signup" template and takes its subject
 * from the messages resource bundle. As template properties it passes the console's main link and
 * a fixed list of text keys.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.api.user.ExternalUser;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.emailclient.EmailClient;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.api.client.util.Lists;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

@Named
public class SignupEmailClientStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    /**
     * These names must match resources available to the e-mail client. bcGuiUrl is the key under
     * which the console link is passed.
     */
    private static final String TEMPLATE_NAME = "signup";
    private static final String RESOURCE_BUNDLE = "i18n.messages";
    private static final String RESOURCE_BUNDLE_SUBJECT_KEY = "signup_subject";
    private static final String PROP_BUSINESS_CONSOLE_URL = "bcGuiUrl";

    private final EmailClient emailClient;
    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    @Inject
    public SignupEmailClientStage(final EmailClient emailClient,
            @Qualifier("avastConsoleAbsoluteLinkGenerator") BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
        this.emailClient = emailClient;
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        // The user must already be on the payload; if it is null, the next calls throw
        // NullPointerException.
        ExternalUser idUser = message.getPayload().getUser();
        // A one-entry list, because toSpecificRecipients takes a list of addresses.
        List<String> userEmails = Lists.newArrayList();
        userEmails.add(idUser.getPrimaryEmail());
        Locale locale = idUser.getLocale();
        // The stage does not look at any result of the send.
        emailClient.sendSafely(emailClient.newEmailMessageRequest()
              .withTemplate(TEMPLATE_NAME)
              .toSpecificRecipients(userEmails, locale)
              .withResourceBundleName(RESOURCE_BUNDLE)
              .withSubjectInResourceBundle(RESOURCE_BUNDLE_SUBJECT_KEY)
              .addProperty(PROP_BUSINESS_CONSOLE_URL, businessConsoleLinkGenerator.main())
              .addProperty("signup_button_access")
              .addProperty("signup_paragraph1")
              .addProperty("signup_paragraph2")
              .addProperty("signup_paragraph3")
              .addProperty("signup_list_header")
              .addProperty("signup_list_item1")
              .addProperty("signup_list_item2")
              .addProperty("signup_list_item3")
              .addProperty("signup_list_item4")
              .build());
    }

    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // nothing to rollback here
    }
}
