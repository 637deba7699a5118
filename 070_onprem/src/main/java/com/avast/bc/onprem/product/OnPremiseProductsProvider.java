/*
 * Supplies the product catalog from definitions written directly in code, for deployments running
 * under any of the three listed Spring profiles. Each call to getProducts builds a new list of
 * twelve entries: free and premium antivirus entries for Windows, Windows Server and Mac, three
 * more premium-coded entries under ids 601 to 603, one VPN entry and two service entries. The
 * behaviour-shield feature toggle decides, for every Windows and Windows Server entry, whether
 * ALC_SHL_IDP is in its feature set. Mac, VPN and service entries never depend on it. Nothing is
 * cached, so a toggle change shows up on the next call.
 */
package com.avast.bc.onprem.product;

import static com.avast.bc.common.model.db.BCLicenseFeature.*;
import static com.avast.business.api.device.DevicePlatform.*;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.catalog.impl.ProductsLoadException;
import com.avast.bc.product.catalog.impl.provider.ProductsProvider;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

@Named
@Primary
@Profile({"on-premise", "offline", "local-product-def"})
public final class OnPremiseProductsProvider implements ProductsProvider {

    // Writes two info-level lines on every call to getProducts, one before building and one after,
    // so repeated catalog reads show up as repeated pairs in the log.
    private static final Logger LOGGER = LoggerFactory.getLogger(OnPremiseProductsProvider.class);
    // Format string whose %s receives the simple class name, giving for example "Product catalog
    // loader: [OnPremiseProductsProvider]".
    private static final String MSG_PRODUCT_CATALOG_LOADER_NAME = "Product catalog loader: [%s]";
    private static final String MSG_PRODUCT_CATALOG_LOADED = "Product catalog is loaded.";


    /**
     * @inheritDoc
     */
    @Override
    public Collection<Product> getProducts() throws ProductsLoadException {
        // No statement in this body throws the declared ProductsLoadException. The only failures
        // that can escape are runtime exceptions from the builders or from the toggle check.
        LOGGER.info(String.format(MSG_PRODUCT_CATALOG_LOADER_NAME, OnPremiseProductsProvider.class.getSimpleName()));
        // The list keeps insertion order, so callers see ids in the order of the add calls below:
        // 101, 102, 103, 201, 202, 203, 301, 401, 501, 601, 602, 603. A fresh list per call means
        // a caller that modifies the returned collection does not affect later calls.
        List<Product> products = new LinkedList<>();

        // With the behaviour shield toggle active, Windows products also get Identity Protection (ALC_SHL_IDP)
        InstallableProduct product;
        // The toggle is read again before each of the six toggled ids, not once for the whole
        // method. In every pair, both branches build the same id with the same attributes, and the
        // only difference is ALC_SHL_IDP placed just before ALC_BCC_OPERATING_SYSTEM. Any edit to
        // one branch has to be copied into the other, or the two toggle states will differ by more
        // than that feature.
        if (BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()) {
            product = Product.newInstallableProduct()
                    .ofId(101)
                    .withName("Avast! Business Security Free")
                    .withCode(ProductCode.FREE.getProductGroupId())
                    .onPlatform(WIN)
                    .withFeatureName("AV_BUSINESS")
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_CMP_RESCUEDISK)
                    .withFeature(ALC_CMP_WEBREP)
                    .withFeature(ALC_CMP_BPC)
                    .withFeature(ALC_SHL_IDP)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build();
            products.add(product);
        } else {
            product = Product.newInstallableProduct()
                    .ofId(101)
                    .withName("Avast! Business Security Free")
                    .withCode(ProductCode.FREE.getProductGroupId())
                    .onPlatform(WIN)
                    .withFeatureName("AV_BUSINESS")
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_CMP_RESCUEDISK)
                    .withFeature(ALC_CMP_WEBREP)
                    .withFeature(ALC_CMP_BPC)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build();
            products.add(product);
        }

        // The Windows Server free entry, id 102, has the same code, name, family and feature name
        // as id 101 but drops ALC_CMP_RESCUEDISK, ALC_CMP_WEBREP and ALC_CMP_BPC.
        if (BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()) {
            products.add(Product.newInstallableProduct()
                    .ofId(102)
                    .withName("Avast! Business Security Free")
                    .withCode(ProductCode.FREE.getProductGroupId())
                    .onPlatform(WIN_SERVER)
                    .withFeatureName("AV_BUSINESS")
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_SHL_IDP)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        } else {
            products.add(Product.newInstallableProduct()
                    .ofId(102)
                    .withName("Avast! Business Security Free")
                    .withCode(ProductCode.FREE.getProductGroupId())
                    .onPlatform(WIN_SERVER)
                    .withFeatureName("AV_BUSINESS")
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        }

        // The Mac free entry uses feature name AV_MACC instead of AV_BUSINESS and has a fixed set
        // of five features, whatever the toggle says.
        products.add(Product.newInstallableProduct()
                .ofId(103)
                .withName("Avast! Business Security Free")
                .withCode(ProductCode.FREE.getProductGroupId())
                .onPlatform(MAC)
                .withFeatureName("AV_MACC")
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeature(ALC_CMP_CORE)
                .withFeature(ALC_SHL_FIL)
                .withFeature(ALC_SHL_WEB)
                .withFeature(ALC_SHL_MAI)
                .withFeature(ALC_BCC_OPERATING_SYSTEM)
                .build());

        // Premium Windows, id 201, carries everything in id 101 plus ALC_SHL_SPM, ALC_CMP_FW,
        // ALC_CMP_SNX, ALC_CMP_SFZONE, ALC_CMP_SWHEALTH and ALC_CMP_SHREDDER. That is thirteen
        // features with the toggle off and fourteen with it on.
        if (BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()) {
            products.add(Product.newInstallableProduct()
                    .ofId(201)
                    .withCode(ProductCode.PREMIUM.getProductGroupId())
                    .withName("Avast! Business Security Premium")
                    .onPlatform(WIN)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_SHL_SPM)
                    .withFeature(ALC_CMP_FW)
                    .withFeature(ALC_CMP_SNX)
                    .withFeature(ALC_CMP_SFZONE)
                    .withFeature(ALC_CMP_WEBREP)
                    .withFeature(ALC_CMP_SWHEALTH)
                    .withFeature(ALC_CMP_RESCUEDISK)
                    .withFeature(ALC_CMP_BPC)
                    .withFeature(ALC_CMP_SHREDDER)
                    .withFeature(ALC_SHL_IDP)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        } else {
            products.add(Product.newInstallableProduct()
                    .ofId(201)
                    .withCode(ProductCode.PREMIUM.getProductGroupId())
                    .withName("Avast! Business Security Premium")
                    .onPlatform(WIN)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_SHL_SPM)
                    .withFeature(ALC_CMP_FW)
                    .withFeature(ALC_CMP_SNX)
                    .withFeature(ALC_CMP_SFZONE)
                    .withFeature(ALC_CMP_WEBREP)
                    .withFeature(ALC_CMP_SWHEALTH)
                    .withFeature(ALC_CMP_RESCUEDISK)
                    .withFeature(ALC_CMP_BPC)
                    .withFeature(ALC_CMP_SHREDDER)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        }

        // Premium Windows Server, id 202, is the only entry group carrying ALC_SHL_EXCH, and it
        // has none of ALC_CMP_FW, ALC_CMP_SNX, ALC_CMP_SFZONE, ALC_CMP_WEBREP, ALC_CMP_RESCUEDISK
        // or ALC_CMP_BPC. ALC_SHL_SHP appears here and in id 602.
        if (BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()) {
            products.add(Product.newInstallableProduct()
                    .ofId(202)
                    .withCode(ProductCode.PREMIUM.getProductGroupId())
                    .withName("Avast! Business Security Premium")
                    .onPlatform(WIN_SERVER)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_SHL_SPM)
                    .withFeature(ALC_SHL_EXCH)
                    .withFeature(ALC_SHL_SHP)
                    .withFeature(ALC_CMP_SWHEALTH)
                    .withFeature(ALC_CMP_SHREDDER)
                    .withFeature(ALC_SHL_IDP)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        } else {
            products.add(Product.newInstallableProduct()
                    .ofId(202)
                    .withCode(ProductCode.PREMIUM.getProductGroupId())
                    .withName("Avast! Business Security Premium")
                    .onPlatform(WIN_SERVER)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_SHL_SPM)
                    .withFeature(ALC_SHL_EXCH)
                    .withFeature(ALC_SHL_SHP)
                    .withFeature(ALC_CMP_SWHEALTH)
                    .withFeature(ALC_CMP_SHREDDER)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        }

        // Premium Mac, id 203, lists the same four shield and core features as id 103 but, unlike
        // id 103, has no ALC_BCC_OPERATING_SYSTEM. Anything that checks that feature by product
        // will treat the two Mac entries differently.
        products.add(Product.newInstallableProduct()
                .ofId(203)
                .withName("Avast! Business Security Premium")
                .withCode(ProductCode.PREMIUM.getProductGroupId())
                .onPlatform(MAC)
                .withFeatureName("AV_MACC")
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeature(ALC_CMP_CORE)
                .withFeature(ALC_SHL_FIL)
                .withFeature(ALC_SHL_WEB)
                .withFeature(ALC_SHL_MAI)
                .build());

        // The VPN entry has its own code, feature name, family and license family, targets Windows
        // only, and declares no license features. It is not affected by the toggle.
        products.add(Product.newInstallableProduct()
                .ofId(301)
                .withName("avast! SecureLine")
                .withCode(ProductCode.SECURELINE.getProductGroupId())
                .withFeatureName("AV_VPN")
                .inFamily("SECURE_LINE")
                .withLicenseFamily("AvSecureLine")
                .withName("Avast VPN")
                .onPlatform(WIN)
                .build());

        // Service entries come from a different builder and set only id, code and name: no
        // platform, family, feature name or features. Code that groups installable products by
        // platform should expect these entries to lack one.
        products.add(Product.newProductService()
                .ofId(401)
                .withCode(ProductCode.SUPPORT.getProductGroupId())
                .withName("Premium Support")
                .build());

        // Same shape as the support service above, under its own product group code.
        products.add(Product.newProductService()
                .ofId(501)
                .withCode(ProductCode.INSTALLATION.getProductGroupId())
                .withName("Premium network management/installation")
                .build());

        // Id 601 shares the PREMIUM group code, name and Windows platform with id 201. It lacks
        // ALC_SHL_SPM, ALC_CMP_FW and ALC_CMP_SHREDDER. Since code and name alone cannot tell 201
        // and 601 apart, lookups that must pick one need the id.
        if (BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()) {
            products.add(Product.newInstallableProduct()
                    .ofId(601)
                    .withCode(ProductCode.PREMIUM.getProductGroupId())
                    .withName("Avast! Business Security Premium")
                    .onPlatform(WIN)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_CMP_SNX)
                    .withFeature(ALC_CMP_SFZONE)
                    .withFeature(ALC_CMP_WEBREP)
                    .withFeature(ALC_CMP_SWHEALTH)
                    .withFeature(ALC_CMP_RESCUEDISK)
                    .withFeature(ALC_CMP_BPC)
                    .withFeature(ALC_SHL_IDP)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        } else {
            products.add(Product.newInstallableProduct()
                    .ofId(601)
                    .withCode(ProductCode.PREMIUM.getProductGroupId())
                    .withName("Avast! Business Security Premium")
                    .onPlatform(WIN)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_CMP_SNX)
                    .withFeature(ALC_CMP_SFZONE)
                    .withFeature(ALC_CMP_WEBREP)
                    .withFeature(ALC_CMP_SWHEALTH)
                    .withFeature(ALC_CMP_RESCUEDISK)
                    .withFeature(ALC_CMP_BPC)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        }

        // Id 602 mirrors id 202 on Windows Server without ALC_SHL_EXCH and ALC_CMP_SHREDDER,
        // leaving nine features with the toggle off and ten with it on.
        if (BusinessConsoleFeature.BEHAVIOUR_SHIELD.isActive()) {
            products.add(Product.newInstallableProduct()
                    .ofId(602)
                    .withCode(ProductCode.PREMIUM.getProductGroupId())
                    .withName("Avast! Business Security Premium")
                    .onPlatform(WIN_SERVER)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_SHL_SPM)
                    .withFeature(ALC_SHL_SHP)
                    .withFeature(ALC_CMP_SWHEALTH)
                    .withFeature(ALC_SHL_IDP)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        } else {
            products.add(Product.newInstallableProduct()
                    .ofId(602)
                    .withCode(ProductCode.PREMIUM.getProductGroupId())
                    .withName("Avast! Business Security Premium")
                    .onPlatform(WIN_SERVER)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(ALC_CMP_CORE)
                    .withFeature(ALC_SHL_FIL)
                    .withFeature(ALC_SHL_MAI)
                    .withFeature(ALC_SHL_WEB)
                    .withFeature(ALC_SHL_SPM)
                    .withFeature(ALC_SHL_SHP)
                    .withFeature(ALC_CMP_SWHEALTH)
                    .withFeature(ALC_BCC_OPERATING_SYSTEM)
                    .build());
        }

        // Id 603 is built exactly like id 203 apart from the id, so it also omits
        // ALC_BCC_OPERATING_SYSTEM.
        products.add(Product.newInstallableProduct()
                .ofId(603)
                .withName("Avast! Business Security Premium")
                .withCode(ProductCode.PREMIUM.getProductGroupId())
                .onPlatform(MAC)
                .withFeatureName("AV_MACC")
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeature(ALC_CMP_CORE)
                .withFeature(ALC_SHL_FIL)
                .withFeature(ALC_SHL_WEB)
                .withFeature(ALC_SHL_MAI)
                .build());

        // This is reached only after all twelve entries are built. If any builder throws, the
        // message is not logged and no partial list leaves the method.
        LOGGER.info(MSG_PRODUCT_CATALOG_LOADED);
        // The caller receives the mutable list itself, typed as a Collection, with no defensive
        // copy.
        return products;
    }
}
