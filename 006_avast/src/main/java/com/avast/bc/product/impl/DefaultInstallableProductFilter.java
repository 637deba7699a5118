package com.avast.bc.product.impl;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Named;

/**
 * The Default filter for the installable products
 * 
 *
 */
@Named
public class DefaultInstallableProductFilter implements InstallableProductFilter {

    /**
     * The station id is not used. The only filtering applied is the software updater removal.
     */
    @Override
    public InstallableProduct filterFeatureComponents(final ByteString stationId, final InstallableProduct installableProduct) {
    	
    	return filterSoftwareUpdater(installableProduct);
    }

    /**
     * Function returns a product with a filtered feature.
     * @param installableProduct original product.
     * @param feature component that will be filtered.
     * @return installableProduct with filtered feature .
     */
    private InstallableProduct filterFeatureComponent(final InstallableProduct installableProduct, final BCLicenseFeature feature) {
        // A product without the feature is returned as is, with no rebuild.
        if (!installableProduct.getFeatures().contains(feature)) {
            return installableProduct;
        }

        // The feature is removed from the collection returned by getFeatures. The remaining
        // features then become the rebuilt product's feature array.
        final Collection<BCLicenseFeature> features = installableProduct.getFeatures();
        features.remove(feature);
        
        return InstallableProduct.fromProduct(installableProduct).setFeatures(features.toArray(new BCLicenseFeature[features.size()])).build();
    }
    
    /**
     * This function filters a software updater from the installable product
     * @param installableProduct device's installable
     * @return installableProduct with SW updater component or installableProduct without SW updater component
     */
    private InstallableProduct filterSoftwareUpdater(final InstallableProduct installableProduct) {
        // While the toggle is inactive, products pass through unchanged. When it is active,
        // ALC_CMP_SWHEALTH is stripped.
        if (!BusinessConsoleFeature.SOFTWARE_UPDATER_SEPPUKU.isActive()) {
            return installableProduct;
        }
        return filterFeatureComponent(installableProduct, BCLicenseFeature.ALC_CMP_SWHEALTH);
    }
}
