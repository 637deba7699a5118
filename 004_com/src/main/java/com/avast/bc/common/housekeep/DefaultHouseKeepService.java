/*
 * Checks a company id and publishes a HouseKeepEvent for it on the injected event bus. No clean-up
 * happens in this class itself; the work is left to whatever handles the event.
 */
package com.avast.bc.common.housekeep;

import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class DefaultHouseKeepService implements HouseKeepService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultHouseKeepService.class);

    private final EventBus eventBus;

    /**
     * Autowired constructor.
     *
     * @param eventBus Event bus implementation.
     */
    @Inject
    public DefaultHouseKeepService(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * A null or empty id is rejected by the assertion before anything is logged or published.
     */
    @Override
    public void houseKeep(ByteString companyId) {

        // Argument assertions
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");

        LOGGER.debug("House keeping job for company {} is about to be executed.", companyId);
        // Each call publishes exactly one new event through the single bus held by this instance.
        final HouseKeepEvent event = new HouseKeepEvent(companyId);
        this.eventBus.publish(event);
    }
}
