/*
 * Turns a company's product requests into per-station changes, where a product list applied to
 * every approved station is combined with requests for single stations. getChangesToApply loads
 * the approved stations through ProductService. It first resolves the global list against each of
 * them, after rejecting lists whose members exclude one another. It then resolves each station
 * request against that station's current products and merges the result into the global change for
 * the same station, if there is one. resolveProductChanges does the comparison for one station: it
 * activates missing products and deactivates current products that a requested product excludes.
 */
package com.avast.bc.product.activation;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MixProductsActivationStrategy implements ProductActivationStrategy {
  private final ProductService productService;

  @Inject
  public MixProductsActivationStrategy(ProductService productService) {
    this.productService = productService;
  }

  @Override
  public List<StationProductChange> getChangesToApply(
      CompanyDetail company,
      List<ProductCode> requestedGlobalProducts,
      Map<ByteString, StationProductChange> requestedStationChanges) {
    // Only APPROVED stations are loaded; any requested station absent from this list is treated
    // below as not yet approved.
    final var stationsWithProducts =
        this.productService.getStationsWithProducts(company.getId(), StationStatus.APPROVED);
    final List<StationProductChange> stationProductChanges = new ArrayList<>();

    // A null or empty global list skips global resolution, including the contradiction check.
    if (requestedGlobalProducts != null && !requestedGlobalProducts.isEmpty()) {
      stationProductChanges.addAll(
          resolveGlobalProductChanges(requestedGlobalProducts, stationsWithProducts));
    }

    // Collectors.toMap throws IllegalStateException if two stations share an id.
    final Map<ByteString, Station> stationMap =
        stationsWithProducts.stream().collect(Collectors.toMap(Persistable::getId, Function.identity()));

    for (var productChangeEntry : requestedStationChanges.entrySet()) {
      // Requests for stations outside the approved set are passed through as given, with no
      // comparison to current products and no exclusion handling.
      if (!stationMap.containsKey(productChangeEntry.getKey())) { // if not approved yet
        stationProductChanges.add(productChangeEntry.getValue());
        continue;
      }
      // The change for an approved station is derived from its requested activations alone; its
      // deactivations come from what those activations exclude on the station.
      final var toActivate = productChangeEntry.getValue().getToActivate();
      final var explicitProductChange =
          resolveProductChanges(toActivate, stationMap.get(productChangeEntry.getKey()));
      if (explicitProductChange.isPresent()) {
        // The list holds at most one change per station at this point, because global resolution
        // yields one per station and the request map has unique keys.
        Optional<StationProductChange> globalProductChange =
            stationProductChanges.stream()
                .filter(ch -> ch.getStationId().equals(productChangeEntry.getKey()))
                .findAny();
        // A station with both a global and an explicit change keeps one entry: activations are
        // merged and the explicit deactivation list is combined with the global one.
        if (globalProductChange.isPresent()) {
          List<ProductCode> toActivateMerged =
              mergeProductsToActivate(explicitProductChange.get(), globalProductChange.get());
          // The global change object is mutated in place, so the entry already in the result list
          // carries the merged lists.
          globalProductChange.get().setToActivate(toActivateMerged);
          // A set removes codes present in both lists; the order of the resulting list is not
          // kept.
          final Set<ProductCode> toDeactivateMerged =
              new HashSet<>(globalProductChange.get().getToDeactivate());
          toDeactivateMerged.addAll(explicitProductChange.get().getToDeactivate());
          globalProductChange.get().setToDeactivate(new ArrayList<>(toDeactivateMerged));
        } else {
          stationProductChanges.add(explicitProductChange.get());
        }
      }
    }
    return stationProductChanges;
  }

  /**
   * Keeps the global activations minus those that any explicit activation excludes, then adds the
   * explicit ones. Example: global {A, C}, explicit {B}, and B excludes A; this gives {C, B}.
   */
  private List<ProductCode> mergeProductsToActivate(
      StationProductChange explicitProductChanges, StationProductChange globalProductChanges) {
    final var existingToActivate = new HashSet<>(globalProductChanges.getToActivate());
    final var excludedProducts =
        explicitProductChanges.getToActivate().stream()
            .map(p -> getExcludedProducts(p, existingToActivate))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());

    existingToActivate.removeAll(excludedProducts);
    existingToActivate.addAll(explicitProductChanges.getToActivate());
    return new ArrayList<>(existingToActivate);
  }

  /**
   * Yields one change per approved station whose products differ from the request; unchanged
   * stations are left out.
   */
  private List<StationProductChange> resolveGlobalProductChanges(
      List<ProductCode> requestedGlobalProducts, List<Station> stationsWithProducts) {
    checkProductsNotInContradiction(requestedGlobalProducts);
    final List<StationProductChange> productChanges = new ArrayList<>();
    for (var station : stationsWithProducts) {
      final Optional<StationProductChange> maybeProductChange =
          resolveProductChanges(requestedGlobalProducts, station);
      maybeProductChange.ifPresent(productChanges::add);
    }
    return productChanges;
  }

  /**
   * Each product is tested against the whole list, itself included, and the first excluded one
   * aborts the request with a BusinessConsoleException.
   */
  private void checkProductsNotInContradiction(List<ProductCode> requestedProducts) {
    for (var requestedProduct : requestedProducts) {
      if (isExcludingProduct(requestedProduct, requestedProducts)) {
        throw new BusinessConsoleException(
            String.format(
                "Requested products contain products that exclude each other. "
                    + "Invalid product [%s] in product list [%s]",
                requestedProduct, requestedProducts));
      }
    }
  }

  /**
   * Direction matters: this returns the given products that productToCheck excludes, not those
   * that exclude it.
   */
  private Set<ProductCode> getExcludedProducts(
      ProductCode productToCheck, Collection<ProductCode> requestedProducts) {
    return requestedProducts.stream()
        .filter(productToCheck::excludes)
        .collect(Collectors.toSet());
  }

  /**
   * This is the reverse direction of getExcludedProducts: it asks whether any listed product
   * excludes productToCheck.
   */
  private boolean isExcludingProduct(
      ProductCode productToCheck, List<ProductCode> requestedProducts) {
    return requestedProducts.stream().anyMatch(p -> p.excludes(productToCheck));
  }

  /**
   * Example: the station has [A] and [B] is requested, and B excludes A; the result activates [B]
   * and deactivates [A]. If [A] is requested and A excludes nothing the station has, the result is
   * empty.
   */
  private Optional<StationProductChange> resolveProductChanges(
      List<ProductCode> requestedProducts, Station stationWithProducts) {
    final Set<ProductCode> toActivate = new HashSet<>();
    final Set<ProductCode> toDeactivate = new HashSet<>();
    for (var requestedProduct : requestedProducts) {
      if (!stationWithProducts.getProductCodes().contains(requestedProduct)) {
        toActivate.add(requestedProduct);
      }
      // This runs even for products the station already has, so re-requesting a present product
      // still removes coexisting products that it excludes.
      toDeactivate.addAll(getProductsToDeactivate(requestedProduct, stationWithProducts));
    }
    if (toActivate.isEmpty() && toDeactivate.isEmpty()) {
      return Optional.empty();
    }
    return Optional.of(
        new StationProductChange(
            stationWithProducts.getId(), new ArrayList<>(toActivate), new ArrayList<>(toDeactivate)));
  }

  /**
   * Returns the station's current products that requestedProduct excludes.
   */
  private List<ProductCode> getProductsToDeactivate(
      ProductCode requestedProduct, Station stationWithProducts) {
    return stationWithProducts.getProductCodes().stream()
        .filter(requestedProduct::excludes)
        .collect(Collectors.toList());
  }

  @Override
  public boolean storeGlobalProducts() {
    return false;
  }
}
