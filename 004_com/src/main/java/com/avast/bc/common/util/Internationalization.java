package com.avast.bc.common.util;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

import com.avast.business.branding.Brand;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.ResourceBundle.Control;

public class Internationalization {

    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Created once and shared by every lookup below, so all bundles are read with the same
     * encoding.
     */
    private static final Control DEFAULT_CONTROL = new EncodedResourceBundleControl(DEFAULT_ENCODING);

    /**
     * Gets a localized string from a resource bundle with a given name for a given key. The resource bundle is loaded
     * from the application classloader.
     * This method uses a default control for loading properties files. The control is using UTF-8 as a default encoding.
     *
     * @param resourceBundleName name of the resource boundle
     * @param key                the key to retrieve the string with
     * @param locale             the locale the resources should be retrieved with
     * @return a string, never <code>null</code>
     */
    public static String getLocalizedString(String resourceBundleName, String key, Locale locale) {
        // A null argument fails here, under its own name, before any bundle loading starts.
        mustNotBeNull(resourceBundleName, "ResourceBundleName");
        mustNotBeNull(key, "Key");
        mustNotBeNull(locale, "Locale");

        ResourceBundle resourceBundle = getResourceBundle(resourceBundleName, locale);
        // getString throws MissingResourceException for an absent key and ClassCastException when
        // the value is not a String, so it never returns null.
        return resourceBundle.getString(key);

    }

    /**
     * Gets a localized string from a resource bundle with a given name for a given key. The resource bundle is loaded
     * with a given class loader.
     * This method uses a default control for loading properties files. The control is using UTF-8 as a default encoding.
     *
     * @param resourceBundleName name of the resource boundle
     * @param key                the key to retrieve the string with
     * @param locale             the locale the resources should be retrieved with
     * @param classLoader        the class loader the resource bundle should be loaded from
     * @return a string, never <code>null</code>
     */
    public static String getLocalizedString(String resourceBundleName, String key, Locale locale, ClassLoader classLoader) {
        // Same checks as the loader-less variant, plus the class loader.
        mustNotBeNull(resourceBundleName, "ResourceBundleName");
        mustNotBeNull(key, "Key");
        mustNotBeNull(locale, "Locale");
        mustNotBeNull(classLoader, "ClassLoader");

        ResourceBundle resourceBundle = getResourceBundle(resourceBundleName, locale, classLoader);
        // Key lookup falls back through parent bundles before throwing MissingResourceException.
        return resourceBundle.getString(key);
    }

    /**
     * Gets a localized string for a brand: from the AVG resource bundle for {@link Brand#AVG}, from the default bundle
     * for any other brand. A key the AVG bundle does not hold is read from the default bundle. The resource bundles are
     * loaded from the application classloader.
     *
     * @param resourceBundleName    name of the default resource bundle
     * @param avgResourceBundleName name of the resource bundle of the AVG brand
     * @param key                   the key to retrieve the string with
     * @param locale                the locale the resources should be retrieved with
     * @param brand                 the brand the string is for; null means the default bundle
     * @return a string, never <code>null</code>
     */
    public static String getLocalizedStringForBrand(String resourceBundleName, String avgResourceBundleName, String key,
            Locale locale, Brand brand) {
        mustNotBeNull(avgResourceBundleName, "AvgResourceBundleName");
        if (brand == Brand.AVG) {
            try {
                return getLocalizedString(avgResourceBundleName, key, locale);
            } catch (MissingResourceException e) {
                // the AVG bundle does not hold this key, the default text is used
            }
        }
        return getLocalizedString(resourceBundleName, key, locale);
    }

    /**
     * Same as {@link #getLocalizedStringForBrand(String, String, String, Locale, Brand)}, with the resource bundles
     * loaded with a given class loader.
     */
    public static String getLocalizedStringForBrand(String resourceBundleName, String avgResourceBundleName, String key,
            Locale locale, ClassLoader classLoader, Brand brand) {
        mustNotBeNull(avgResourceBundleName, "AvgResourceBundleName");
        if (brand == Brand.AVG) {
            try {
                return getLocalizedString(avgResourceBundleName, key, locale, classLoader);
            } catch (MissingResourceException e) {
                // the AVG bundle does not hold this key, the default text is used
            }
        }
        return getLocalizedString(resourceBundleName, key, locale, classLoader);
    }

    /**
     * Gets a localized object from a resource bundle with a given name for a given key. The resource bundle is loaded
     * from the application classloader.
     * This method uses a default control for loading properties files. The control is using UTF-8 as a default encoding.
     *
     * @param resourceBundleName name of the resource boundle
     * @param key                the key to retrieve the object with
     * @param locale             the locale the resources should be retrieved with
     * @return a object, never <code>null</code>
     */
    public static Object getLocalizedObject(String resourceBundleName, String key, Locale locale) {
        mustNotBeNull(resourceBundleName, "ResourceBundleName");
        mustNotBeNull(key, "Key");
        mustNotBeNull(locale, "Locale");

        ResourceBundle resourceBundle = getResourceBundle(resourceBundleName, locale);
        // Unlike getString, any value type is returned; an absent key throws
        // MissingResourceException.
        return resourceBundle.getObject(key);
    }

    /**
     * Gets a localized object from a resource bundle with a given name for a given key. The resource bundle is loaded
     * with a given class loader.
     * This method uses a default control for loading properties files. The control is using UTF-8 as a default encoding.
     *
     * @param resourceBundleName name of the resource boundle
     * @param key                the key to retrieve the object with
     * @param locale             the locale the resources should be retrieved with
     * @param classLoader        the class loader the resource bundle should be loaded from
     * @return a object, never <code>null</code>
     */
    public static Object getLocalizedObject(String resourceBundleName, String key, Locale locale, ClassLoader classLoader) {
        mustNotBeNull(resourceBundleName, "ResourceBundleName");
        mustNotBeNull(key, "Key");
        mustNotBeNull(locale, "Locale");
        mustNotBeNull(classLoader, "ClassLoader");

        ResourceBundle resourceBundle = getResourceBundle(resourceBundleName, locale, classLoader);
        // The bundle comes from the given loader, so the same name can resolve differently than in
        // the loader-less variant.
        return resourceBundle.getObject(key);
    }

    /**
     * Gets a resource bundle with a given name using given {@link Locale}. The resource bundle is loaded
     * from the application classloader.
     * This method uses a default control to load properties file. The default control is using <code>UTF-8</code> encoding.
     *
     * @param resourceBundleName name of the resource bundle
     * @param locale             locale the localized resources should be loaded with.
     * @return a resource bundle, never <code>null</code>
     */
    public static ResourceBundle getResourceBundle(String resourceBundleName, Locale locale) {
        mustNotBeNull(resourceBundleName, "ResourceBundleName");
        mustNotBeNull(locale, "Locale");

        // Throws MissingResourceException when no bundle for the name is found for the locale or
        // any fallback locale.
        return ResourceBundle.getBundle(resourceBundleName, locale, DEFAULT_CONTROL);
    }

    /**
     * Gets a resource bundle with a given name using given {@link Locale}. The resource bundle is loaded
     * with a given {@link ClassLoader}.
     * This method uses a default control to load properties file. The default control is using <code>UTF-8</code> encoding.
     *
     * @param resourceBundleName name of the resource bundle
     * @param locale             locale the localized resources should be loaded with.
     * @return a resource
     */
    public static ResourceBundle getResourceBundle(String resourceBundleName, Locale locale, ClassLoader classLoader) {
        mustNotBeNull(resourceBundleName, "ResourceBundleName");
        mustNotBeNull(locale, "Locale");
        mustNotBeNull(classLoader, "ClassLoader");

        // Resolved only through the given loader, so different loaders can give different bundles
        // for the same name.
        return ResourceBundle.getBundle(resourceBundleName, locale, classLoader, DEFAULT_CONTROL);
    }
}
