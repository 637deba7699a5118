/*
 * Resolves the license features to put into a certificate for a product, taken either from the
 * catalog or from a station's installed products. The Mac free edition gets an empty result on
 * both paths, and the catalog path also gives Mac premium an empty result. Otherwise the product's
 * own features are adjusted, and the internal features in the shared field are stripped out.
 */
package com.avast.bc.license.generator.certificate;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsContainer;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Named;

@Named
public final class LicenseFeatureResolver {

  /**
   * Features kept out of every non-empty result; filled once by the initializer below and only
   * read afterwards.
   */
  private List<BCLicenseFeature> internalFeatures;

  {
    internalFeatures = new LinkedList<BCLicenseFeature>() {{
      add(BCLicenseFeature.ALC_CMP_CORE);
      add(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM);
    }};
  }

  public Collection<BCLicenseFeature> getLicenseFeaturesForInstallableProduct(final InstallableProduct product,
      final boolean withWebrep) {

    // Catalog entries for Mac free and premium get no features, whatever the webrep flag says.
    if (isProductFreeOnMac(product) || isProductPremiumOnMac(product)) {
      return noFeatures();
    } else {
      // The catalog path forces the web reputation feature on or off from the flag, overriding
      // whatever the product itself lists.
      final Collection<BCLicenseFeature> productLicenseFeatures = licenseFeaturesWithWebrep(product, withWebrep);
      return removeInternalFeatures(productLicenseFeatures);
    }
  }

  private Collection<BCLicenseFeature> licenseFeaturesWithWebrep(final InstallableProduct product,
      final boolean withWebrep) {
    // The features are copied into an EnumSet so the add and remove below leave the product's
    // collection untouched. EnumSet.copyOf needs an EnumSet or a non-empty collection as input,
    // and its result keeps enum order without duplicates.
    final Collection<BCLicenseFeature> licenseFeatures = EnumSet.copyOf(product.getFeatures());
    if (withWebrep) {
      licenseFeatures.add(BCLicenseFeature.ALC_CMP_WEBREP);
    } else {
      licenseFeatures.remove(BCLicenseFeature.ALC_CMP_WEBREP);
    }
    return licenseFeatures;
  }

  private boolean isProductFreeOnMac(InstallableProduct product) {
    final boolean isMac = product.getPlatform() == DevicePlatform.MAC;
    final boolean isFree = product.getCode() == ProductCode.FREE;
    return isMac && isFree;
  }

  private boolean isProductPremiumOnMac(InstallableProduct product) {
    final boolean isMac = product.getPlatform() == DevicePlatform.MAC;
    final boolean isPremium = product.getCode() == ProductCode.PREMIUM;
    return isMac && isPremium;
  }

  public Collection<BCLicenseFeature> getLicenseFeaturesForInstalledProduct(
      final InstalledProduct product,
      final InstalledProductsContainer allProducts) {

    if (isProductFreeOnMac(product)) {
      return noFeatures();
    }
    // Only free and premium pick up SecureLine, and only when the whole container holds a
    // SecureLine product. For example, Windows free with SecureLine installed yields its features
    // plus ALC_CMP_SECURELINE, minus the internal ones.
    if (isProductFreeOrPremium(product) && allProducts.hasProduct(ProductCode.SECURELINE)) {
      return removeInternalFeatures(featuresAndSecureLine(product));
    } else {
      return removeInternalFeatures(product.getFeatures());
    }
  }

  private Collection<BCLicenseFeature> featuresAndSecureLine(InstalledProduct product) {
    // The features are copied before adding so the installed product's own feature collection is
    // not changed.
    final Collection<BCLicenseFeature> features = new ArrayList<>(product.getFeatures());
    features.add(BCLicenseFeature.ALC_CMP_SECURELINE);
    return features;
  }

  private boolean isProductFreeOnMac(final InstalledProduct product) {
    final boolean isMac = product.getPlatform() == StationPlatform.MAC;
    final boolean isFree = product.getCode() == ProductCode.FREE;
    return isMac && isFree;
  }

  private boolean isProductFreeOrPremium(final InstalledProduct product) {
    final boolean isFree = product.getCode() == ProductCode.FREE;
    final boolean isPremium = product.getCode() == ProductCode.PREMIUM;
    return isFree || isPremium;
  }

  private Collection<BCLicenseFeature> removeInternalFeatures(Collection<BCLicenseFeature> features) {
    // A new list is built in the input's order, so the caller's collection is never modified.
    final List<BCLicenseFeature> filteredLicenseFeatures = new LinkedList<>();

    for (BCLicenseFeature licenseFeature : features) {
      if (!internalFeatures.contains(licenseFeature)) {
        filteredLicenseFeatures.add(licenseFeature);
      }
    }

    return filteredLicenseFeatures;
  }

  private Collection<BCLicenseFeature> noFeatures() {
    // This is an immutable shared empty list, so callers must not add to it.
    return Collections.emptyList();
  }
}
