// Small replacement written for this project: the JMX name (domain, type and scope) under which object metrics are exposed.
package com.avast.metrics.object;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public final class ObjectNaming {

    private final String domain;
    private final String type;
    private final String scope;

    private ObjectNaming(String domain, String type, String scope) {
        this.domain = domain;
        this.type = type;
        this.scope = scope;
    }

    /**
     * A naming with no parts set yet.
     */
    public static ObjectNaming standard() {
        return new ObjectNaming(null, null, null);
    }

    /**
     * The class's package as the domain and its simple name as the type.
     */
    public static ObjectNaming from(Class<?> cls) {
        return new ObjectNaming(cls.getPackage() == null ? "default" : cls.getPackage().getName(), cls.getSimpleName(), null);
    }

    public ObjectNaming withScope(String scope) {
        return new ObjectNaming(domain, type, scope);
    }

    /**
     * Sets the domain unless one is set.
     */
    public ObjectNaming domainOr(String domain) {
        return this.domain != null ? this : new ObjectNaming(domain, type, scope);
    }

    public ObjectNaming typeOr(String type) {
        return this.type != null ? this : new ObjectNaming(domain, type, scope);
    }

    public ObjectNaming scopeOr(String scope) {
        return this.scope != null ? this : new ObjectNaming(domain, type, scope);
    }

    /**
     * E.g. "com.example:type=Service,scope=handle".
     */
    public ObjectName toObjectName() throws MalformedObjectNameException {
        StringBuilder name = new StringBuilder(domain == null || domain.isEmpty() ? "default" : domain);
        name.append(":type=").append(ObjectName.quote(type == null ? "Object" : type));
        if (scope != null) {
            name.append(",scope=").append(ObjectName.quote(scope));
        }
        return new ObjectName(name.toString());
    }
}
