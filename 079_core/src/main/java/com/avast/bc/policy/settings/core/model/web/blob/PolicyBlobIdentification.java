/*
 * Identifies a policy blob by a value type plus a free-form parameter map, and reads typed
 * parameters out of that map. Each typed getter goes through the private lookup, which turns a
 * null map, a missing key or a null value into an empty Optional. The getter then keeps the value
 * only if it is an instance of the requested type, so a wrong type yields empty rather than
 * throwing. equals, hashCode and toString all cover both fields.
 */
package com.avast.bc.policy.settings.core.model.web.blob;

import com.google.common.base.Objects;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PolicyBlobIdentification {

    private PolicyBlobValueType type;

    private Map<String, Object> params;

    /**
     * Leaves type and params null until the setters run; the param getters treat the null map as
     * holding no keys.
     */
    public PolicyBlobIdentification() {}

    public PolicyBlobIdentification(
            PolicyBlobValueType type,
            Map<String, Object> params)
    {
        this.type = type;
        // The map is stored as given, not copied, so later changes to the caller's map show
        // through the getters and in equals and hashCode.
        this.params = params;
    }

    public PolicyBlobValueType getType() {
        return type;
    }

    public void setType(PolicyBlobValueType type) {
        this.type = type;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Private base of every typed getter; Optional.ofNullable turns a key present with a null
     * value into empty, the same as an absent key.
     */
    private Optional<Object> getParam(String key) {
        return params == null ? Optional.empty() : Optional.ofNullable(params.get(key));
    }

    /**
     * The type test uses clazz.isInstance, so subclasses and implementations of clazz match; the
     * returned Optional is still typed as Object.
     */
    public Optional<Object> getParam(String key, Class<?> clazz) {
        Optional<Object> o = getParam(key);
        return o.isPresent() && clazz.isInstance(o.get())
                ? Optional.ofNullable(o.get())
                : Optional.empty();
    }

    public Optional<Boolean> getBoolParam(String key) {
        Optional<Object> o = getParam(key);
        return o.isPresent() && o.get() instanceof Boolean
                ? Optional.ofNullable((Boolean) o.get())
                : Optional.empty();
    }

    /**
     * Matches only a boxed Integer, with no numeric conversion: for params {"port": 80} this
     * returns Optional.of(80), but getLongParam("port") returns empty because an Integer is not a
     * Long.
     */
    public Optional<Integer> getIntParam(String key) {
        Optional<Object> o = getParam(key);
        return o.isPresent() && o.get() instanceof Integer
                ? Optional.ofNullable((Integer) o.get())
                : Optional.empty();
    }

    public Optional<List<Integer>> getIntListParam(String key) {
        Optional<Object> o = getParam(key);
        return o.isPresent() && o.get() instanceof List
                ? Optional.ofNullable((List<Integer>) o.get())
                : Optional.empty();
    }

    public Optional<Long> getLongParam(String key) {
        Optional<Object> o = getParam(key);
        return o.isPresent() && o.get() instanceof Long
                ? Optional.ofNullable((Long) o.get())
                : Optional.empty();
    }

    public Optional<List<Long>> getLongListParam(String key) {
        Optional<Object> o = getParam(key);
        return o.isPresent() && o.get() instanceof List
                ? Optional.ofNullable((List<Long>) o.get())
                : Optional.empty();
    }

    public Optional<String> getStrParam(String key) {
        Optional<Object> o = getParam(key);
        return o.isPresent() && o.get() instanceof String
                ? Optional.ofNullable((String) o.get())
                : Optional.empty();
    }

    public Optional<List<String>> getStringListParam(String key) {
        Optional<Object> o = getParam(key);
        return o.isPresent() && o.get() instanceof List
                ? Optional.ofNullable((List<String>) o.get())
                : Optional.empty();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
                type,
                params);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The getClass comparison means a subclass instance is never equal to a plain
        // PolicyBlobIdentification.
        if (obj == null || getClass() != obj.getClass())
            return false;

        PolicyBlobIdentification other = (PolicyBlobIdentification) obj;

        return Objects.equal(type, other.type)
                && Objects.equal(params, other.params);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("type", type)
                .add("params", params)
                .toString();
    }
}
