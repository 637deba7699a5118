/*
 * Immutable description of one legacy setting: its key, the policy path it lands on, the resolver
 * class that converts its value and the configuration handed to that resolver. Instances are built
 * through of(key), then Builder calls, then get(), which insists that a path and a resolver type
 * were supplied. Identity is the key alone, so equals, hashCode and sets of descriptors treat two
 * entries with the same key as duplicates, whatever their path or resolver.
 */
package com.avast.bc.legacy.importing.metadata.impl.setting.resolver.descriptor;

import com.avast.bc.legacy.importing.metadata.impl.setting.resolver.SettingValueResolver;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes a setting in a legacy engine.
 */
public final class LegacySettingDescriptor {

            /**
             * The key is validated here because equals, hashCode and toString later dereference it
             * without a null check, and the Builder constructor is package-private.
             */
            public static Builder of(String key) {
                        ArgumentAssertion.mustNotBeNullOrEmpty(key, "Legacy setting key");
                        return new Builder(key);
            }


            private final String key;

            private final PolicyValuePath path;

            private final Class<? extends SettingValueResolver> resolverType;

            private final SettingValueResolverConfig resolverConfig;

            private LegacySettingDescriptor(Builder builder) {
                        key = builder.key;
                        path = builder.path;
                        resolverType = builder.resolverType;
                        // The builder's raw map is wrapped in a SettingValueResolverConfig, the
                        // form resolvers receive. Without a call to withConfiguration, this wraps
                        // an empty HashMap.
                        resolverConfig = new SettingValueResolverConfig(builder.resolverConfig);
            }


            public String key() {
                        return key;
            }

            public PolicyValuePath path() {
                        return path;
            }

            public Class<? extends SettingValueResolver> resolverType() {
                        return resolverType;
            }

            public SettingValueResolverConfig resolverConfig() {
                        return resolverConfig;
            }

            @Override
            public boolean equals(Object obj) {
                        if (this == obj) {
                                    return true;
                        }

                        if (!(obj instanceof LegacySettingDescriptor)) {
                                    return false;
                        }

                        LegacySettingDescriptor that = (LegacySettingDescriptor) obj;
                        // Only keys are compared, so descriptors with key "a" on different paths
                        // are equal.
                        return key().equals(that.key());
            }

            @Override
            public int hashCode() {
                        int result = 17;
                        // Example: 37 * 17 = 629, so the hash is 629 + key.hashCode(), which
                        // matches the key-only equality.
                        result = (37 * result) + key().hashCode();
                        return result;
            }

            @Override
            public String toString() {
                        return new StringBuilder("LegacySettingDescriptor[")
                                        .append("key=").append(key())
                                        .append(",resolver=").append(resolverType())
                                        .append(",config=").append(resolverConfig)
                                        .append("]")
                                        .toString();
            }


            public static final class Builder {

                        private final String key;

                        private PolicyValuePath path;

                        private Class<? extends SettingValueResolver> resolverType;

                        /**
                         * Starts as an empty map, so a descriptor built without withConfiguration
                         * still gets a config. withConfiguration replaces this reference without a
                         * null check.
                         */
                        private Map<String, Object> resolverConfig = new HashMap<>();

                        Builder(String key) {
                                    this.key = key;
                        }

                        public Builder onPath(List<String> hierarchy) {
                                    return onPath(PolicyValuePath.fromList(hierarchy));
                        }

                        public Builder onPath(PolicyValuePath path) {
                                    this.path = path;
                                    return this;
                        }

                        public Builder resolvedBy(Class<? extends SettingValueResolver> resolverType) {
                                    ArgumentAssertion.mustNotBeNull(resolverType, "Resolver type");
                                    this.resolverType = resolverType;
                                    return this;
                        }

                        public Builder withConfiguration(Map<String, Object> resolverConfig) {
                                    this.resolverConfig = resolverConfig;
                                    return this;
                        }

                        /**
                         * The path is checked before the resolver type, so a builder missing both
                         * reports the missing hierarchy first. The configuration is optional.
                         */
                        public LegacySettingDescriptor get() {
                                    if (path == null) {
                                                throw new IllegalStateException("Hierarchy has not been inserted");
                                    } else if (resolverType == null) {
                                                throw new IllegalStateException("Resolver type has not been inserted.");
                                    }
                                    return new LegacySettingDescriptor(this);
                        }
            }
}
