/*
 * Supplies metadata for outgoing external AvEvents. The event's account id string is parsed into a
 * ShardAwareId, and its plain id is used to fetch the account's metadata entries from
 * AccountService. The entries are returned as a key-to-value map.
 */
package com.avast.avm.execution;

import com.avast.avm.account.AccountMetadata;
import com.avast.avm.account.AccountService;
import com.avast.avm.event.AvEvent;
import com.avast.bc.infrastructure.eventbus.external.ExternalEventMetadataProvider;
import com.avast.bc.sharding.model.ShardAwareId;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AvmEventMetadataProvider implements ExternalEventMetadataProvider<AvEvent> {

    private final AccountService accountService;

    @Inject
    public AvmEventMetadataProvider(AccountService accountService) {
        this.accountService = accountService;
    }

    @Override
    public Map<String, String> getMetadata(AvEvent event) {
        String accountIdString = event.getAccountId();

        ShardAwareId accountId = ShardAwareId.fromString(accountIdString);
        List<AccountMetadata> metadata = accountService.getMetadata(accountId.getId());
        // An empty list gives an empty map. Two entries with the same key make Collectors.toMap
        // throw IllegalStateException.
        return metadata.stream().collect(Collectors.toMap(AccountMetadata::getKey, AccountMetadata::getValue));
    }
}
