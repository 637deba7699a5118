// Small replacement written for this project: names a metric's JMX bean after the package that its dotted name starts with.
package com.avast.utils.jmx;

import com.codahale.metrics.ObjectNameFactory;

import javax.management.ObjectName;

/**
 * "com.example.Service.calls" is named in domain "com.example" as "Service.calls"; a name without a lower-case package
 * prefix stays in the given domain.
 */
public class ClickMonPackageNameFactory extends ClickMonObjectNameFactory implements ObjectNameFactory {

    @Override
    public ObjectName createName(String type, String domain, String name) {
        String[] parts = name.split("\\.");
        int packageParts = 0;
        while (packageParts < parts.length - 1 && !parts[packageParts].isEmpty()
                && Character.isLowerCase(parts[packageParts].charAt(0))) {
            packageParts++;
        }
        if (packageParts == 0) {
            return super.createName(type, domain, name);
        }
        String packageName = String.join(".", java.util.Arrays.copyOfRange(parts, 0, packageParts));
        String rest = String.join(".", java.util.Arrays.copyOfRange(parts, packageParts, parts.length));
        return super.createName(type, packageName, rest);
    }
}
