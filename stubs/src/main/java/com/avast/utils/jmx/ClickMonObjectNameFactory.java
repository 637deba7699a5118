// Small replacement written for this project: names the JMX beans of metrics as "domain:type=<type>,name=<name>".
package com.avast.utils.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ClickMonObjectNameFactory {

    public ObjectName createName(String type, String domain, String name) {
        try {
            return new ObjectName(domain + ":type=" + quoteIfNeeded(type) + ",name=" + quoteIfNeeded(name));
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException("Cannot name metric " + name + " in " + domain, e);
        }
    }

    private static String quoteIfNeeded(String value) {
        return value.matches("[^,=:*?\"\\n]*") ? value : ObjectName.quote(value);
    }
}
