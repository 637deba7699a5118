/*
 * Forwards each score response event to the external publisher. The constructor registers the
 * instance on the event bus, so setNpsResponded receives NetPromoterScoreRespondedEvent through an
 * async subscription. The handler looks up the company to get its region and builds a shard-aware
 * account id from the company id and the current shard context. It then publishes the score tagged
 * as the ExtJS console and the single-tenant product.
 */
package com.avast.bc.nps.impl;

import com.avast.bc.company.CompanyService;
import com.avast.bc.nps.connector.NetPromoterScorePublisher;
import com.avast.bc.nps.event.NetPromoterScoreRespondedEvent;
import com.avast.bc.nps.model.ConsoleUIType;
import com.avast.bc.nps.model.NetPromoterScore;
import com.avast.bc.nps.model.NpsProductType;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class NetPromoterScoreSender {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetPromoterScoreSender.class);

    private final NetPromoterScorePublisher netPromoterScorePublisher;
    private final CompanyService companyService;

    @Inject
    public NetPromoterScoreSender(NetPromoterScorePublisher netPromoterScorePublisher,
                                  EventBus eventBus,
                                  CompanyService companyService) {
        this.netPromoterScorePublisher = netPromoterScorePublisher;
        this.companyService = companyService;

        // Subscribing here registers the handler as soon as the bean is built; without it, no
        // responses would reach the publisher.
        eventBus.subscribe(this);
    }

    @AsyncSubscriber(id = "NetPromoterScore.responded")
    public void setNpsResponded(NetPromoterScoreRespondedEvent npsResponded) {
        var company = companyService.get(npsResponded.getCompanyId());
        String region = company.getRegion();
        // The shard context is read from the ambient execution environment, so the handler relies
        // on running inside a shard execution context.
        var shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        var accountId = ShardAwareId.create(npsResponded.getCompanyId(), shardContext);

        var netPromoterScore = new NetPromoterScore(npsResponded.getScore(), npsResponded.getFeedbackText());

        netPromoterScorePublisher.publishScore(accountId.asString(), netPromoterScore, region, ConsoleUIType.EXT_JS, NpsProductType.SINGLE_TENANT);
    }
}
