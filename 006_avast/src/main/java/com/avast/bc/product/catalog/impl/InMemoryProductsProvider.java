/*
 * Supplies a fixed product catalog written out in code: each call builds a new list of installable
 * Product entries through Product's builder, with no file, database or cache behind it. Three
 * private factories each return their own group, and the two public entry points join them: the
 * free editions always come first, followed by the AVG group, the Avast group, or both. Every call
 * rebuilds the lists, so the WEBCAM_SHIELD toggle read inside the Avast group takes effect on the
 * next call. Each caller gets its own mutable collection. The only state shared between calls is
 * the static logger and the message constants.
 */
package com.avast.bc.product.catalog.impl;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.catalog.Product;
import com.avast.bc.product.catalog.impl.provider.ProductsProvider;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Named marks the class for a JSR-330 injection container, so it can be supplied wherever a
 * ProductsProvider is injected. The class keeps no instance fields, so nothing carries over from
 * one call to the next.
 */
@Named
public final class InMemoryProductsProvider implements ProductsProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(InMemoryProductsProvider.class);
    /**
     * Format pattern for the first log line of both public methods. The single %s receives the
     * class's simple name, giving "Product catalog loader: [InMemoryProductsProvider]".
     */
    private static final String MSG_PRODUCT_CATALOG_LOADER_NAME = "Product catalog loader: [%s]";
    /**
     * Logged only after the list is fully assembled. If a builder call throws, the log shows the
     * loader line without this one.
     */
    private static final String MSG_PRODUCT_CATALOG_LOADED = "Product catalog is loaded.";

    /**
     * Returns the catalog for one brand: the three free editions, then the AVG group when brand is
     * Brand.AVG, otherwise the Avast group. With the toggle on or off, that is 3 + 8 = 11 entries
     * for AVG and 3 + 9 = 12 for any other brand.
     */
    @Override
    public Collection<Product> getProducts(final Brand brand) {
        // Logged on every call because every call rebuilds the catalog. String.format runs even
        // when INFO logging is disabled.
        LOGGER.info(String.format(MSG_PRODUCT_CATALOG_LOADER_NAME, InMemoryProductsProvider.class.getSimpleName()));

        // Starting from the free-edition list lets the brand group be appended to it directly, so
        // the free entries lead the result for both brands.
        final Collection<Product> products = getObsoleteProducts();

        // A reference comparison never throws. A null brand fails this test and, like every brand
        // other than AVG, falls into the Avast branch.
        if (brand == Brand.AVG) {
            products.addAll(getAvgAvProducts());
        } else {
            // The Avast group's Pro Plus Windows entry depends on the WEBCAM_SHIELD toggle at the
            // moment of this call.
            products.addAll(getAvastAvProducts());
        }

        LOGGER.info(MSG_PRODUCT_CATALOG_LOADED);
        return products;
    }

    /**
     * Returns every entry regardless of brand, in the order free, AVG, Avast: 3 + 8 + 9 = 20
     * products. The id ranges of the groups (1xx, 7xx to 9xx, 11xx to 14xx) do not overlap, so the
     * union holds no duplicate ids.
     */
    @Override
    public Collection<Product> getAllProducts() {
        LOGGER.info(String.format(MSG_PRODUCT_CATALOG_LOADER_NAME, InMemoryProductsProvider.class.getSimpleName()));

        // Same free-edition base as getProducts, so the free entries appear once here rather than
        // once per brand.
        final Collection<Product> products = getObsoleteProducts();

        // AVG entries are appended before Avast ones, so a caller that relies on position sees ids
        // 1101 to 1402 ahead of 701 to 903.
        products.addAll(getAvgAvProducts());
        products.addAll(getAvastAvProducts());

        LOGGER.info(MSG_PRODUCT_CATALOG_LOADED);
        return products;
    }

    /**
     * Builds the free edition for three platforms, ids 101 to 103, all sharing the FREE
     * product-group code, the AvBusiness license family and the target feature ALC_CMP_CORE. The
     * list is a new LinkedList on every call, so both public methods can append to it with addAll
     * without affecting another caller's result.
     */
    private Collection<Product> getObsoleteProducts() {
        final List<Product> products = new LinkedList<>();

        // The Windows free edition has the widest free feature set, eight features. Three of them,
        // ALC_CMP_BPC, ALC_SHL_IDP and ALC_CMP_RESCUEDISK, are absent from the server and Mac
        // variants.
        final Product editionFreeWin = Product.newInstallableProduct()
                .ofId(101)
                .withCode(ProductCode.FREE.getProductGroupId())
                .withName("Avast Business Antivirus Free")
                .onPlatform(DevicePlatform.WIN)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeatureName("AV_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_CMP_BPC)
                .withFeature(BCLicenseFeature.ALC_SHL_IDP)
                .withFeature(BCLicenseFeature.ALC_CMP_RESCUEDISK)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        // Insertion order is the order callers receive: Windows, then server, then Mac.
        products.add(editionFreeWin);

        // The server variant keeps five features: ALC_CMP_CORE, ALC_SHL_FIL, ALC_SHL_MAI,
        // ALC_SHL_WEB and ALC_BCC_OPERATING_SYSTEM.
        final Product editionFreeWinServer = Product.newInstallableProduct()
                .ofId(102)
                .withCode(ProductCode.FREE.getProductGroupId())
                .withName("Avast Business Antivirus Free")
                .onPlatform(DevicePlatform.WIN_SERVER)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeatureName("AV_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(editionFreeWinServer);

        // The Mac free edition has the same five features as the server one. It is the only entry
        // in the class whose feature name is AV_MACC rather than AV_BUSINESS or AV_AVG_BUSINESS.
        final Product editionFreeMac = Product.newInstallableProduct()
                .ofId(103)
                .withCode(ProductCode.FREE.getProductGroupId())
                .withName("Avast Business Antivirus Free")
                .onPlatform(DevicePlatform.MAC)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeatureName("AV_MACC")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(editionFreeMac);

        // The caller receives this concrete LinkedList and grows it with addAll, from 3 entries to
        // 11, 12 or 20 depending on the call path.
        return products;
    }

    /**
     * Builds the nine Avast entries: editions 1, 2 and 3, each for WIN, WIN_SERVER and MAC. The
     * hundreds digit of the id gives the edition (7, 8, 9), and the suffix gives the platform: 01
     * Windows, 02 server, 03 Mac. All entries share the AvBusiness license family and the
     * AV_BUSINESS feature name.
     */
    private Collection<Product> getAvastAvProducts() {
        final List<Product> products = new LinkedList<>();

        // Edition 1 on Windows has thirteen features, from ALC_CMP_CORE through ALC_CMP_WEBREP,
        // plus the operating-system feature.
        final Product edition1Win = Product.newInstallableProduct()
                .ofId(701)
                .withCode(ProductCode.EDITION_1.getProductGroupId())
                .withName("Avast Business Antivirus")
                .onPlatform(DevicePlatform.WIN)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeatureName("AV_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_IDP)
                .withFeature(BCLicenseFeature.ALC_CMP_FW)
                .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                .withFeature(BCLicenseFeature.ALC_CMP_SNX)
                .withFeature(BCLicenseFeature.ALC_CMP_HDS)
                .withFeature(BCLicenseFeature.ALC_CMP_SECDNS)
                .withFeature(BCLicenseFeature.ALC_CMP_RESCUEDISK)
                .withFeature(BCLicenseFeature.ALC_CMP_WEBREP)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition1Win);

        // The server variant drops ALC_SHL_IDP, ALC_CMP_FW, ALC_CMP_HDS, ALC_CMP_SECDNS and
        // ALC_CMP_WEBREP from the Windows list, leaving eight features.
        final Product edition1WinServer = Product.newInstallableProduct()
                .ofId(702)
                .withCode(ProductCode.EDITION_1.getProductGroupId())
                .withName("Avast Business Antivirus")
                .onPlatform(DevicePlatform.WIN_SERVER)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeatureName("AV_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                .withFeature(BCLicenseFeature.ALC_CMP_SNX)
                .withFeature(BCLicenseFeature.ALC_CMP_RESCUEDISK)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition1WinServer);

        // The Mac entries of all three Avast editions share the same five-feature set. They differ
        // only in id, product-group code and name.
        final Product edition1Mac = Product.newInstallableProduct()
                .ofId(703)
                .withName("Avast Business Antivirus")
                .withCode(ProductCode.EDITION_1.getProductGroupId())
                .onPlatform(DevicePlatform.MAC)
                .withFeatureName("AV_BUSINESS")
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition1Mac);

        // Edition 2 on Windows is edition 1's Windows list plus ALC_CMP_SWHEALTH and
        // ALC_CMP_SHREDDER, fifteen features in all.
        final Product edition2Win = Product.newInstallableProduct()
                .ofId(801)
                .withCode(ProductCode.EDITION_2.getProductGroupId())
                .withName("Avast Business Antivirus Pro")
                .onPlatform(DevicePlatform.WIN)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeatureName("AV_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_IDP)
                .withFeature(BCLicenseFeature.ALC_CMP_FW)
                .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                .withFeature(BCLicenseFeature.ALC_CMP_SNX)
                .withFeature(BCLicenseFeature.ALC_CMP_HDS)
                .withFeature(BCLicenseFeature.ALC_CMP_SECDNS)
                .withFeature(BCLicenseFeature.ALC_CMP_RESCUEDISK)
                .withFeature(BCLicenseFeature.ALC_CMP_WEBREP)
                .withFeature(BCLicenseFeature.ALC_CMP_SWHEALTH)
                .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition2Win);

        // Edition 2 server adds ALC_CMP_SHREDDER, ALC_SHL_EXCH and ALC_SHL_SHP to the edition 1
        // server list, giving eleven features.
        final Product edition2WinServer = Product.newInstallableProduct()
                .ofId(802)
                .withCode(ProductCode.EDITION_2.getProductGroupId())
                .withName("Avast Business Antivirus Pro")
                .onPlatform(DevicePlatform.WIN_SERVER)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeatureName("AV_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                .withFeature(BCLicenseFeature.ALC_CMP_SNX)
                .withFeature(BCLicenseFeature.ALC_CMP_RESCUEDISK)
                .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                .withFeature(BCLicenseFeature.ALC_SHL_EXCH)
                .withFeature(BCLicenseFeature.ALC_SHL_SHP)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition2WinServer);

        // Same five features as ids 703 and 903. Only the EDITION_2 code, the name and the id set
        // this entry apart.
        final Product edition2Mac = Product.newInstallableProduct()
                .ofId(803)
                .withName("Avast Business Antivirus Pro")
                .withCode(ProductCode.EDITION_2.getProductGroupId())
                .onPlatform(DevicePlatform.MAC)
                .withFeatureName("AV_BUSINESS")
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition2Mac);

        // The toggle is read on every call, so switching WEBCAM_SHIELD changes the next catalog
        // built. Both branches produce id 901 with the same code, name and target features. The
        // only difference is ALC_CMP_WEBCAM in the feature list: 19 features when the toggle is
        // active, 18 otherwise.
        if (BusinessConsoleFeature.WEBCAM_SHIELD.isActive()) {

            // Edition 3 on Windows is edition 2's Windows list plus ALC_CMP_PWDMAN,
            // ALC_CMP_WEBCAM, ALC_CMP_SECURELINE and ALC_CMP_BPC. Id 901 is the only id with two
            // target features, ALC_CMP_CORE and ALC_CMP_SECURELINE.
            final Product edition3Win = Product.newInstallableProduct()
                    .ofId(901)
                    .withCode(ProductCode.EDITION_3.getProductGroupId())
                    .withName("Avast Business Antivirus Pro Plus")
                    .onPlatform(DevicePlatform.WIN)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                    .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                    .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                    .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                    .withFeature(BCLicenseFeature.ALC_SHL_IDP)
                    .withFeature(BCLicenseFeature.ALC_CMP_FW)
                    .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                    .withFeature(BCLicenseFeature.ALC_CMP_SNX)
                    .withFeature(BCLicenseFeature.ALC_CMP_HDS)
                    .withFeature(BCLicenseFeature.ALC_CMP_SECDNS)
                    .withFeature(BCLicenseFeature.ALC_CMP_RESCUEDISK)
                    .withFeature(BCLicenseFeature.ALC_CMP_WEBREP)
                    .withFeature(BCLicenseFeature.ALC_CMP_SWHEALTH)
                    .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                    .withFeature(BCLicenseFeature.ALC_CMP_PWDMAN)
                    .withFeature(BCLicenseFeature.ALC_CMP_WEBCAM)
                    .withFeature(BCLicenseFeature.ALC_CMP_SECURELINE)
                    .withFeature(BCLicenseFeature.ALC_CMP_BPC)
                    .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                    .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                    .withTargetFeature(BCLicenseFeature.ALC_CMP_SECURELINE)
                    .build();
            products.add(edition3Win);
        } else {
            // This chain must match the one above except for ALC_CMP_WEBCAM. A change made in only
            // one branch would make the catalog differ by toggle state in more than that one
            // feature.
            final Product edition3Win = Product.newInstallableProduct()
                    .ofId(901)
                    .withCode(ProductCode.EDITION_3.getProductGroupId())
                    .withName("Avast Business Antivirus Pro Plus")
                    .onPlatform(DevicePlatform.WIN)
                    .inFamily("ANTIVIRUS")
                    .withLicenseFamily("AvBusiness")
                    .withFeatureName("AV_BUSINESS")
                    .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                    .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                    .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                    .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                    .withFeature(BCLicenseFeature.ALC_SHL_IDP)
                    .withFeature(BCLicenseFeature.ALC_CMP_FW)
                    .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                    .withFeature(BCLicenseFeature.ALC_CMP_SNX)
                    .withFeature(BCLicenseFeature.ALC_CMP_HDS)
                    .withFeature(BCLicenseFeature.ALC_CMP_SECDNS)
                    .withFeature(BCLicenseFeature.ALC_CMP_RESCUEDISK)
                    .withFeature(BCLicenseFeature.ALC_CMP_WEBREP)
                    .withFeature(BCLicenseFeature.ALC_CMP_SWHEALTH)
                    .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                    .withFeature(BCLicenseFeature.ALC_CMP_PWDMAN)
                    .withFeature(BCLicenseFeature.ALC_CMP_SECURELINE)
                    .withFeature(BCLicenseFeature.ALC_CMP_BPC)
                    .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                    .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                    .withTargetFeature(BCLicenseFeature.ALC_CMP_SECURELINE)
                    .build();
            products.add(edition3Win);
        }

        // Edition 3 server has exactly the edition 2 server feature list. Only id 902, the
        // EDITION_3 code and the name set it apart.
        final Product edition3WinServer = Product.newInstallableProduct()
                .ofId(902)
                .withCode(ProductCode.EDITION_3.getProductGroupId())
                .withName("Avast Business Antivirus Pro Plus")
                .onPlatform(DevicePlatform.WIN_SERVER)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeatureName("AV_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                .withFeature(BCLicenseFeature.ALC_CMP_SNX)
                .withFeature(BCLicenseFeature.ALC_CMP_RESCUEDISK)
                .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                .withFeature(BCLicenseFeature.ALC_SHL_EXCH)
                .withFeature(BCLicenseFeature.ALC_SHL_SHP)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition3WinServer);

        // Mac Pro Plus entry with the same five features as 703 and 803.
        final Product edition3Mac = Product.newInstallableProduct()
                .ofId(903)
                .withName("Avast Business Antivirus Pro Plus")
                .withCode(ProductCode.EDITION_3.getProductGroupId())
                .onPlatform(DevicePlatform.MAC)
                .withFeatureName("AV_BUSINESS")
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvBusiness")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition3Mac);

        return products;
    }

    /**
     * Builds the eight AVG entries: editions AVG_1 to AVG_4, each for WIN and WIN_SERVER only,
     * with no Mac entry. The ids run from 1101 to 1402, where the second digit is the edition and
     * the suffix 01 or 02 is the platform. All entries use the AvAvgBusiness license family, the
     * AV_AVG_BUSINESS feature name and the target feature ALC_CMP_CORE.
     */
    private Collection<Product> getAvgAvProducts() {
        final List<Product> products = new LinkedList<>();

        // AVG edition 1 on Windows has eight features: ALC_CMP_CORE, ALC_SHL_FIL, ALC_SHL_MAI,
        // ALC_SHL_WEB, ALC_CMP_FW, ALC_CMP_SHREDDER, ALC_SHL_IDP and the operating-system feature.
        final Product edition1Win = Product.newInstallableProduct()
                .ofId(1101)
                .withCode(ProductCode.AVG_1.getProductGroupId())
                .withName("AVG Antivirus Business Edition")
                .onPlatform(DevicePlatform.WIN)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvAvgBusiness")
                .withFeatureName("AV_AVG_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_CMP_FW)
                .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                .withFeature(BCLicenseFeature.ALC_SHL_IDP)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition1Win);

        // The server variant drops ALC_CMP_FW and ALC_SHL_IDP, leaving six features.
        final Product edition1WinServer = Product.newInstallableProduct()
                .ofId(1102)
                .withCode(ProductCode.AVG_1.getProductGroupId())
                .withName("AVG Antivirus Business Edition")
                .onPlatform(DevicePlatform.WIN_SERVER)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvAvgBusiness")
                .withFeatureName("AV_AVG_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition1WinServer);

        // AVG edition 2 on Windows adds ALC_SHL_SPM, ALC_SHL_SHP and ALC_SHL_EXCH to the edition 1
        // Windows list, giving eleven features.
        final Product edition2Win = Product.newInstallableProduct()
                .ofId(1201)
                .withCode(ProductCode.AVG_2.getProductGroupId())
                .withName("AVG Internet Security Business Edition")
                .onPlatform(DevicePlatform.WIN)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvAvgBusiness")
                .withFeatureName("AV_AVG_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                .withFeature(BCLicenseFeature.ALC_CMP_FW)
                .withFeature(BCLicenseFeature.ALC_SHL_SHP)
                .withFeature(BCLicenseFeature.ALC_SHL_EXCH)
                .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                .withFeature(BCLicenseFeature.ALC_SHL_IDP)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition2Win);

        // The server variant again drops ALC_CMP_FW and ALC_SHL_IDP, leaving nine features.
        final Product edition2WinServer = Product.newInstallableProduct()
                .ofId(1202)
                .withCode(ProductCode.AVG_2.getProductGroupId())
                .withName("AVG Internet Security Business Edition")
                .onPlatform(DevicePlatform.WIN_SERVER)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvAvgBusiness")
                .withFeatureName("AV_AVG_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_MAI)
                .withFeature(BCLicenseFeature.ALC_SHL_WEB)
                .withFeature(BCLicenseFeature.ALC_SHL_SPM)
                .withFeature(BCLicenseFeature.ALC_SHL_SHP)
                .withFeature(BCLicenseFeature.ALC_SHL_EXCH)
                .withFeature(BCLicenseFeature.ALC_CMP_SHREDDER)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition2WinServer);

        // AVG editions 3 and 4 on Windows are the smallest entries in the catalog, with three
        // features: ALC_CMP_CORE, ALC_SHL_FIL and the operating-system feature.
        final Product edition3Win = Product.newInstallableProduct()
                .ofId(1301)
                .withCode(ProductCode.AVG_3.getProductGroupId())
                .withName("AVG File Server Business Edition")
                .onPlatform(DevicePlatform.WIN)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvAvgBusiness")
                .withFeatureName("AV_AVG_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition3Win);

        // Edition 3 server adds ALC_SHL_SHP to the Windows list. Edition 4 server adds both
        // ALC_SHL_SHP and ALC_SHL_EXCH.
        final Product edition3WinServer = Product.newInstallableProduct()
                .ofId(1302)
                .withCode(ProductCode.AVG_3.getProductGroupId())
                .withName("AVG File Server Business Edition")
                .onPlatform(DevicePlatform.WIN_SERVER)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvAvgBusiness")
                .withFeatureName("AV_AVG_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_SHP)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition3WinServer);

        // Same features as 1301. The two entries differ only in id, the AVG_4 code and the name.
        final Product edition4Win = Product.newInstallableProduct()
                .ofId(1401)
                .withCode(ProductCode.AVG_4.getProductGroupId())
                .withName("AVG Email Server Business Edition")
                .onPlatform(DevicePlatform.WIN)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvAvgBusiness")
                .withFeatureName("AV_AVG_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition4Win);

        final Product edition4WinServer = Product.newInstallableProduct()
                .ofId(1402)
                .withCode(ProductCode.AVG_4.getProductGroupId())
                .withName("AVG Email Server Business Edition")
                .onPlatform(DevicePlatform.WIN_SERVER)
                .inFamily("ANTIVIRUS")
                .withLicenseFamily("AvAvgBusiness")
                .withFeatureName("AV_AVG_BUSINESS")
                .withFeature(BCLicenseFeature.ALC_CMP_CORE)
                .withFeature(BCLicenseFeature.ALC_SHL_FIL)
                .withFeature(BCLicenseFeature.ALC_SHL_SHP)
                .withFeature(BCLicenseFeature.ALC_SHL_EXCH)
                .withFeature(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM)
                .withTargetFeature(BCLicenseFeature.ALC_CMP_CORE)
                .build();
        products.add(edition4WinServer);

        // The caller only reads this list through addAll, so its entries end up in the caller's
        // collection and the list itself is not kept.
        return products;
    }

}
