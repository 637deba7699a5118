/*
 * Registers the bean that picks a recipient mapper for each recipient type. Spring injects one
 * mapper per type; the method keys each mapper by its recipient class and gives the map to the
 * provider implementation, which later looks up the mapper for a request's recipient.
 */
package com.avast.bc.emailclient.config;

import com.avast.bc.emailclient.impl.mapper.email.EmailMessageMapperProvider;
import com.avast.bc.emailclient.impl.mapper.email.EmailMessageMapperProviderImpl;
import com.avast.bc.emailclient.impl.mapper.recipient.RecipientMapper;
import com.avast.bc.emailclient.impl.recipient.AdministratorRecipient;
import com.avast.bc.emailclient.impl.recipient.AvastIdUserRecipient;
import com.avast.bc.emailclient.impl.recipient.Recipient;
import com.avast.bc.emailclient.impl.recipient.SpecificRecipient;
import com.avast.bc.emailclient.impl.recipient.WholeCompanyGroupRecipient;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EmailClientConfiguration {


    /**
     * The four parameters are resolved by their generic type, so a bean of each `RecipientMapper`
     * variant must exist or the context fails to start.
     */
    @Bean
    public EmailMessageMapperProvider emailMessageMapperProvider(RecipientMapper<SpecificRecipient> specificRecipientMapper,
                                                                 RecipientMapper<AvastIdUserRecipient> avastIdRecipientMapper,
                                                                 RecipientMapper<WholeCompanyGroupRecipient> wholeCompanyGroupRecipientMapper,
                                                                 RecipientMapper<AdministratorRecipient> administratorRecipient
    ) {
        // Keys are recipient classes, so each type can have only one mapper. A second `put` with
        // the same class would replace the first.
        Map<Class<? extends Recipient<?>>, RecipientMapper<?>> mappers = new HashMap<>();
        mappers.put(SpecificRecipient.class, specificRecipientMapper);
        mappers.put(AvastIdUserRecipient.class, avastIdRecipientMapper);
        mappers.put(WholeCompanyGroupRecipient.class, wholeCompanyGroupRecipientMapper);
        mappers.put(AdministratorRecipient.class, administratorRecipient);
        // Recipient types added later need a new parameter and `put` here, or the provider has no
        // mapper for them.
        return new EmailMessageMapperProviderImpl(mappers);
    }
}
