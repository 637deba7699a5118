/*
 * Decides prompt visibility from the company's age and records each answer. showPrompt loads the
 * company creation time and walks periods from NpsPeriodFactory to find one containing now. It
 * shows the prompt only if the DAO reports no record for the user after that period's start.
 * Submitting and canceling both store a record stamped with the current time, which is what that
 * check looks for; submitting also publishes an event that NetPromoterScoreSender forwards. The
 * class annotation runs the public methods in a transaction.
 */
package com.avast.bc.nps.impl;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.nps.NetPromoterScoreService;
import com.avast.bc.nps.event.NetPromoterScoreRespondedEvent;
import com.avast.bc.nps.impl.dao.NetPromoterScoreDao;
import com.avast.bc.nps.impl.dao.NetPromoterScoreRecord;
import com.avast.bc.nps.impl.dao.NpsStatus;
import com.avast.bc.nps.model.NetPromoterScore;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Instant;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class NetPromoterScoreServiceImpl implements NetPromoterScoreService {
    private final CompanyService companyService;
    private final NpsPeriodFactory npsPeriodFactory;
    private final NetPromoterScoreDao netPromoterScoreDao;
    private final EventBus eventBus;
    private final Clock clock;

    @Inject
    public NetPromoterScoreServiceImpl(CompanyService companyService,
                                       NpsPeriodFactory npsPeriodFactory,
                                       NetPromoterScoreDao netPromoterScoreDao,
                                       EventBus eventBus,
                                       Clock clock
    ) {
        this.companyService = companyService;
        this.npsPeriodFactory = npsPeriodFactory;
        this.netPromoterScoreDao = netPromoterScoreDao;
        this.eventBus = eventBus;
        this.clock = clock;
    }

    @Override
    public boolean showPrompt(ByteString companyId, ByteString userId) {
        Instant companyCreated = companyCreationDate(companyId);

        Instant now = clock.instant();
        final Optional<NpsPeriod> activeNpsPeriod = getActiveNpsPeriod(companyCreated, now);
        if (activeNpsPeriod.isPresent()) {
            // The query is bounded by the active period's start, so an answer given in an earlier
            // period does not block the prompt now.
            boolean hasNpsRecordForActivePeriod = netPromoterScoreDao.hasRecordAfter(companyId, userId, activeNpsPeriod.get().getStart());
            return !hasNpsRecordForActivePeriod;
        } else {
            // Outside every period no prompt is shown. With defaults and creation at day 0, period
            // 0 runs from day 35 to 65 and period 1 from day 187 to 217, so on day 100 the answer
            // is false.
            return false;
        }
    }

    @Override
    public void setResponse(ByteString companyId, ByteString userId, NetPromoterScore response) {
        // The record is written before the event is published, and the event carries only the
        // company, not the user.
        createRecord(companyId, userId, NpsStatus.SUBMITTED);

        eventBus.publish(new NetPromoterScoreRespondedEvent(companyId, response.getScore(), response.getFeedbackText()));
    }

    @Override
    public void setCanceledResponse(ByteString companyId, ByteString userId) {
        createRecord(companyId, userId, NpsStatus.CANCELED);
    }

    /**
     * filledAt comes from the same injected clock that showPrompt uses, so answers and period
     * checks share one time source.
     */
    private void createRecord(ByteString companyId, ByteString userId, NpsStatus status) {
        var netPromoterScoreRecord = new NetPromoterScoreRecord();
        netPromoterScoreRecord.setCompanyId(companyId);
        netPromoterScoreRecord.setUserId(userId);
        netPromoterScoreRecord.setFilledAt(clock.instant());
        netPromoterScoreRecord.setStatus(status);

        netPromoterScoreDao.create(netPromoterScoreRecord);
    }

    private Optional<NpsPeriod> getActiveNpsPeriod(Instant companyCreated, Instant now) {
        NpsPeriod activePeriod = null;

        // Periods are generated from the first until one starts at or after now; if periods
        // overlap, the last match is kept. For a company 365 days old with defaults, this takes
        // two iterations: period 1 ends on day 217 and period 2 starts on day 369.
        for (NpsPeriod period = npsPeriodFactory.firstPeriod(companyCreated); period.getStart().isBefore(now); period = npsPeriodFactory.nextPeriod(period)) {
            if (period.contains(now)) {
                activePeriod = period;
            }
        }

        return Optional.ofNullable(activePeriod);
    }

    private Instant companyCreationDate(ByteString companyId) {
        Company company = companyService.get(companyId);
        // A missing company raises an error instead of silently hiding the prompt.
        if (company == null) {
            throw new BusinessConsoleException(String.format("Company with id [%s] not found.", IdUtil.idAsString(companyId)));
        }
        long createdTimestamp = company.getCreated();
        // The created value is read as epoch milliseconds.
        return Instant.ofEpochMilli(createdTimestamp);
    }
}
