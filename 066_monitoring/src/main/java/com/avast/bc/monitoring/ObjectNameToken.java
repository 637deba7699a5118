package com.avast.bc.monitoring;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Class that holds information needed to register or unregister a MBean to {@link javax.management.MBeanServer}
 *
 */
@NotThreadSafe
public class ObjectNameToken {
    private String domain;
    private String separatedName;
    private final String nameSeparator;

    public ObjectNameToken(MetricsType type, String fullyQualifiedName, String nameSeparator) {
        this.nameSeparator = nameSeparator;
        resolveFullyQualifiedName(fullyQualifiedName, type);
    }

    private void resolveFullyQualifiedName(String fullyQualifiedName, MetricsType metricsType) {
        StringBuilder fullyQualifiedNameWithoutSuffix = new StringBuilder(fullyQualifiedName);
        // With TIMED's empty suffix, lastIndexOf returns the name length, so the replace below
        // removes nothing.
        int lastIndexOfSuffix = fullyQualifiedName.lastIndexOf(metricsType.getSuffix());

        // This is not an expected state as there is ensured that the given fullyQualifiedName and the MetricsType
        // corresponds to each other when the method is constructing a MetricsType.
        if (lastIndexOfSuffix == -1) {
            throw new IllegalArgumentException(String.format("Given fullyQualifiedName [%s] and MetricsType [%s] doesn't correspond to each other.", fullyQualifiedName, metricsType));
        }

        // Replace the suffix from fullyQualifiedName with empty String as this suffix will be converted to
        // a name entry with metrics type
        fullyQualifiedNameWithoutSuffix.replace(lastIndexOfSuffix, fullyQualifiedName.length(), "");

        String[] parts = fullyQualifiedNameWithoutSuffix.toString().split("\\.");
        int length = parts.length;

        // At least one domain part is needed besides the two parts used for the separated name.
        if (length < 3) {
            throw new IllegalArgumentException(String.format("Given fullyQualifiedName has less than 3 parts (actually [%s]), cannot resolve domain.", length));
        }

        // The separatedName is composed of the last two parts of fullyQualifiedName and the metrics type name.
        separatedName = parts[length - 2] + nameSeparator + parts[length - 1] + nameSeparator + metricsType.getName();

        // Create domain from the remaining entries in the fullyQualifiedName, between the parts that are already
        // in the separatedName. All these entries are separated by dots.
        domain = "";

        // Joins all parts before the last two with dots, with no trailing dot, so "a.b.C.m" gives
        // domain "a.b".
        for (int i = 0; i < parts.length - 2; i++) {
            if (i == parts.length - 3) {
                domain += parts[i];
            } else {
                domain += parts[i] + ".";
            }
        }
    }

    public String getDomain() {
        return domain;
    }

    public String getSeparatedName() {
        return separatedName;
    }
}
