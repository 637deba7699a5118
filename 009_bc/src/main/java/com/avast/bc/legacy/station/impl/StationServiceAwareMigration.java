/*
 * Wraps the inherited station service so that company station listings pass through migration
 * post-processing before they are returned. The constructor hands every collaborator except the
 * migration service to the superclass. Within this class, only getViewByCompanyAndConstraint is
 * overridden: it runs the inherited query, maps each returned StationView through
 * postProcessZombie, and rebuilds the result around the mapped list while keeping the original
 * counts.
 */
package com.avast.bc.legacy.station.impl;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.ReinstallHistoryDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.web.StationViewConstrainedResult;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.config.settings.StationSettings;
import com.avast.bc.legacy.station.StationMigrationService;
import com.avast.bc.policy.settings.core.PolicyAssignmentService;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.ProductService;
import com.avast.bc.service.component.aggregator.StationProtectionStatusAggregator;
import com.avast.bc.service.component.station.StationDetailCompiler;
import com.avast.bc.service.component.station.StationFlagManager;
import com.avast.bc.service.component.station.StationInfoUpdater;
import com.avast.bc.service.component.station.StationLifecycleManager;
import com.avast.bc.service.component.station.duplicity.StationDuplicityInspector;
import com.avast.bc.service.component.subscription.SubscriptionManagerObsolete;
import com.avast.bc.service.main.GroupService;
import com.avast.bc.service.main.StationServiceObsolete;
import com.avast.bc.service.main.StationServiceObsoleteImpl;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationServiceAwareMigration extends StationServiceObsoleteImpl implements StationServiceObsolete {
  /**
   * Held only here and used only by the overridden view method; the superclass never receives it.
   */
  private final StationMigrationService stationMigrationService;

  @Inject
  public StationServiceAwareMigration(
      StationDao stationDao,
      ClientDao clientDao,
      ReinstallHistoryDao reinstallHistoryDao,
      StationDetailCompiler stationDetailCompiler,
      StationFlagManager stationFlagManager,
      StationDuplicityInspector stationDuplicityInspector,
      SubscriptionManagerObsolete subscriptionManager,
      ProductService productService,
      GroupService groupService,
      StationProtectionStatusAggregator stationProtectionStatusAggregator,
      StationLifecycleManager stationLifecycleManager,
      InstalledProductsRepository installedProductsRepository,
      EventBus eventBus,
      Clock clock,
      StationSettings stationSettings,
      StationInfoUpdater stationInfoUpdater,
      StationMigrationService stationMigrationService,
      PolicyAssignmentService policyAssignmentService) {
    // Arguments must follow the superclass constructor's parameter order; stationMigrationService
    // is left out because the parent takes no such parameter.
    super(
        stationDao,
        clientDao,
        reinstallHistoryDao,
        stationDetailCompiler,
        stationFlagManager,
        stationDuplicityInspector,
        subscriptionManager,
        productService,
        groupService,
        stationProtectionStatusAggregator,
        stationLifecycleManager,
        installedProductsRepository,
        eventBus,
        clock,
        stationSettings,
        stationInfoUpdater,
        policyAssignmentService);
    this.stationMigrationService = stationMigrationService;
  }

  @Override
  public StationViewConstrainedResult getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
    // The inherited call does the filtering and paging, and its result also supplies the counts
    // that are reused below.
    StationViewConstrainedResult viewByCompanyAndConstraint = super.getViewByCompanyAndConstraint(companyId, query);
    List<StationView> stationViews = viewByCompanyAndConstraint.getData();

    // Mapping is one-to-one, so the new list keeps the same size and order as the page, e.g. three
    // views in give three processed views out, in the same positions.
    List<StationView> stationViewAwareMigration = stationViews.stream()
        .map(stationMigrationService::postProcessZombie)
        .collect(Collectors.toList());

    // Total, totalInContext and alive are copied unchanged from the superclass result, so
    // post-processing changes only the page's entries, never the reported counts.
    StationViewConstrainedResult stationViewConstrainedResultAwareMigration = new StationViewConstrainedResult(
        stationViewAwareMigration,
        viewByCompanyAndConstraint.getTotal(),
        viewByCompanyAndConstraint.getTotalInContext(),
        viewByCompanyAndConstraint.getAlive());

    return stationViewConstrainedResultAwareMigration;
  }
}
