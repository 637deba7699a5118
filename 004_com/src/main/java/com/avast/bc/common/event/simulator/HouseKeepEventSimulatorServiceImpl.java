/*
 * Publishes a HouseKeepEvent for the single company under a company group. It looks up company
 * details through CompanyDao, requires exactly one match, and builds the event from that company's
 * id. It then publishes through the inherited publish, which was given the EventBus at
 * construction, so any subscriber failure rethrown by the bus reaches the caller.
 */
package com.avast.bc.common.event.simulator;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.AbstractEventService;
import com.avast.bc.common.event.HouseKeepEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
public class HouseKeepEventSimulatorServiceImpl extends AbstractEventService implements HouseKeepEventSimulatorService {

  private CompanyDao companyDao;

  @Inject
  public HouseKeepEventSimulatorServiceImpl(
      EventBus eventBus,
      CompanyDao companyDao
  ) {
    super(eventBus);
    this.companyDao = companyDao;
  }

  @Override
  public void keepHouse(ByteString companyGroupId) {
    Company company = getCompany(companyGroupId);
    HouseKeepEvent event = new HouseKeepEvent(company.getId());
    publish(event);

  }

  /**
   * Zero matches or several matches both fail with IllegalStateException, and the message includes
   * the id and the count. For example, a group with two companies gives "...: 2", so index 0 is
   * only read when exactly one exists.
   */
  private CompanyDetail getCompany(ByteString companyGroupId) {
    List<CompanyDetail> companies = companyDao.getDetailByCompanyGroup(companyGroupId);
    if (companies.size() != 1) {
      throw new IllegalStateException(
          "Unexpected number of companies under a company group id " + companyGroupId + ": "
              + companies.size());
    }
    return companies.get(0);
  }

}
