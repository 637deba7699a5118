/*
 * Computes per-station changes under the rule that at most one product flagged isAllStations is
 * requested at once. getChangesToApply first collects every product requested globally or for any
 * station and picks the single all-stations product, throwing if there are several. Each station
 * request is then rebuilt against that station's current products, as loaded from ProductService
 * for approved stations, with the global product added. If the company does not yet have that
 * global product, each remaining approved station also gets a change that activates it.
 */
package com.avast.bc.product.activation;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class OneGlobalProductActivationStrategy implements ProductActivationStrategy {

  private final ProductService productService;

  @Inject
  public OneGlobalProductActivationStrategy(ProductService productService) {
    this.productService = productService;
  }

  /**
   * Each request yields exactly one change. A station with no approved record counts as having no
   * products, so all of its activations are kept and all of its deactivations are dropped.
   */
  private List<StationProductChange> filterRequestedStationChanges(
      Optional<ProductCode> newGlobalProduct,
      Map<ByteString, StationProductChange> requestedStationChanges,
      Map<ByteString, List<ProductCode>> currentStationProducts) {
    return requestedStationChanges.values().stream()
        .map(
            requestedChange ->
                stationChanges(
                    requestedChange,
                    currentStationProducts.getOrDefault(
                        requestedChange.getStationId(), Collections.emptyList()),
                    newGlobalProduct))
        .collect(Collectors.toList());
  }

  /**
   * Example: global [G1] with a station request that activates G2, where both are isAllStations;
   * this throws. With G1 alone, it returns Optional.of(G1).
   */
  private Optional<ProductCode> getGlobalProduct(
      List<ProductCode> globalProducts,
      Map<ByteString, StationProductChange> requestedStationChanges) {
    Set<ProductCode> allProductsToActivate =
        getAllProductsToActivate(globalProducts, requestedStationChanges);
    Set<ProductCode> requestedGlobalProducts =
        allProductsToActivate.stream()
            .filter(ProductCode::isAllStations)
            .collect(Collectors.toSet());
    // The count is over a set, so the same product requested in several places counts once.
    switch (requestedGlobalProducts.size()) {
      case 0:
        return Optional.empty();
      case 1:
        return Optional.of(requestedGlobalProducts.iterator().next());
      default:
        throw new BusinessConsoleException(
            "Cannot activate more than one global products. Refusing to activate following products at the same time: "
                + requestedGlobalProducts);
    }
  }

  /**
   * Only activations are gathered; requested deactivations play no part in picking the global
   * product.
   */
  private Set<ProductCode> getAllProductsToActivate(
      List<ProductCode> globalProducts,
      Map<ByteString, StationProductChange> stationProductMap) {
    Set<ProductCode> allProducts = new HashSet<>();
    allProducts.addAll(globalProducts);
    Set<ProductCode> requestedForStations =
        stationProductMap.values().stream()
            .map(StationProductChange::getToActivate)
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    allProducts.addAll(requestedForStations);
    return allProducts;
  }

  @Override
  public List<StationProductChange> getChangesToApply(
      CompanyDetail company,
      List<ProductCode> globalProducts,
      Map<ByteString, StationProductChange> requestedStationChanges) {
    // This runs before any stations are loaded, so conflicting requests fail before ProductService
    // is called.
    final var newGlobalProduct = getGlobalProduct(globalProducts, requestedStationChanges);
    final Map<ByteString, List<ProductCode>> currentStationProducts =
        getCurrentStationProducts(company);
    final List<StationProductChange> result = new ArrayList<>();
    result.addAll(
        filterRequestedStationChanges(
            newGlobalProduct, requestedStationChanges, currentStationProducts));

    // If the company already has the global product, only the explicitly requested stations
    // receive changes.
    if (newGlobalProduct.isPresent()
        && !company.getProductCodes().contains(newGlobalProduct.get())) {
      // Stations with an explicit request are skipped here; their change already includes the
      // global product through stationChanges.
      Set<ByteString> alreadyProcessStations =
          result.stream().map(StationProductChange::getStationId).collect(Collectors.toSet());
      result.addAll(
          currentStationProducts.entrySet().stream()
              .filter(e -> !alreadyProcessStations.contains(e.getKey()))
              .map(
                  e ->
                      changesWhenSwitchingGlobalProduct(
                          e.getKey(), e.getValue(), newGlobalProduct.get()))
              .collect(Collectors.toList()));
    }
    return result;
  }

  @Override
  public boolean storeGlobalProducts() {
    return true;
  }

  /**
   * Collectors.toMap throws IllegalStateException if two approved stations share an id.
   */
  private Map<ByteString, List<ProductCode>> getCurrentStationProducts(Company company) {
    final var stationsWithProducts =
        this.productService.getStationsWithProducts(company.getId(), StationStatus.APPROVED);
    return stationsWithProducts.stream()
        .collect(Collectors.toMap(Persistable::getId, Station::getProductCodes));
  }

  private StationProductChange stationChanges(
      StationProductChange requestedChange,
      List<ProductCode> currentProducts,
      Optional<ProductCode> newGlobalProduct) {
    // Example: current [A], request activates [B], global G, and B excludes A; this gives
    // toActivate {B, G} in set order, and toDeactivate holds A plus any current product that G
    // excludes.
    final List<ProductCode> productsToActivate = new ArrayList<>(requestedChange.getToActivate());
    newGlobalProduct.ifPresent(productsToActivate::add);
    // The set pass drops duplicates, such as the global product also being requested explicitly;
    // list order is lost.
    final List<ProductCode> toActivate =
        productsToActivate.stream()
            .filter(p -> !currentProducts.contains(p))
            .collect(Collectors.toSet())
            .stream()
            .collect(Collectors.toList());
    // A requested deactivation is kept only if the station currently has that product.
    final List<ProductCode> toDeactivate =
        requestedChange.getToDeactivate().stream()
            .filter(currentProducts::contains)
            .collect(Collectors.toList());

    // Exclusions are checked only against current products, not against other products activated
    // in the same change.
    for (var toActivateProduct : toActivate) {
      final List<ProductCode> toBeReplaced =
          currentProducts.stream().filter(toActivateProduct::excludes).collect(Collectors.toList());
      toDeactivate.addAll(toBeReplaced);
    }
    return new StationProductChange(requestedChange.getStationId(), toActivate, toDeactivate);
  }

  /**
   * The exclusion direction is the reverse of stationChanges: it deactivates current products that
   * exclude the new global product. The activation is added even if the station already has the
   * product.
   */
  private StationProductChange changesWhenSwitchingGlobalProduct(
      ByteString stationId, List<ProductCode> currentProducts, ProductCode newGlobalProduct) {
    List<ProductCode> toActivate = Collections.singletonList(newGlobalProduct);
    final List<ProductCode> toDeactivate =
        currentProducts.stream()
            .filter(p -> p.excludes(newGlobalProduct))
            .collect(Collectors.toList());
    return new StationProductChange(stationId, toActivate, toDeactivate);
  }
}
