package com.avast.bc.patch;

import java.util.HashMap;

/**
 * Example of usage:
 * <p>
 * converter = OpenStackParamConverterImpl.newInstance()
 * .addMapping("startedAt", "installStartedAt")
 */
public final class OpenStackParamConverterImpl implements OpenStackParamConverter {
    /**
     * Says which conversions a mapping applies to; a name converted outside its type is returned
     * unchanged.
     */
    private enum ParamType {
        /**
         * Parameter supports both filter and sort param conversion
         */
        PARAM_TYPE_BOTH,
        /**
         * Parameter supports just filter param conversion
         */
        PARAM_TYPE_FILTER_ONLY,
        /**
         * Parameter supports just sort param conversion
         */
        PARAM_TYPE_SORT_ONLY
    }

    private final class ParamInfo {
        private String paramName;
        private ParamType paramType;

        public String getParamName() {
            return paramName;
        }

        public ParamInfo(String paramName, ParamType paramType) {
            this.paramName = paramName;
            this.paramType = paramType;
        }

        public boolean IsFilterParam() {
            return paramType == ParamType.PARAM_TYPE_BOTH || paramType == ParamType.PARAM_TYPE_FILTER_ONLY;
        }

        public boolean IsSortParam() {
            return paramType == ParamType.PARAM_TYPE_BOTH || paramType == ParamType.PARAM_TYPE_SORT_ONLY;
        }
    }

    /**
     * Keyed by source name, so each source name has at most one mapping.
     */
    private HashMap<String, ParamInfo> paramConversionMap = new HashMap<>();

    private OpenStackParamConverterImpl() {
    }

    public static OpenStackParamConverterImpl newInstance() {
        return new OpenStackParamConverterImpl();
    }

    public OpenStackParamConverterImpl addMapping(String paramFrom, String paramTo, ParamType paramType) {
        // A second mapping for the same source name is rejected even with a different type, so one
        // name cannot map to different targets for filter and sort.
        if (paramConversionMap.containsKey(paramFrom)) {
            throw new RuntimeException(String.format("Parameter mapping for %s already added", paramFrom));
        }
        paramConversionMap.put(paramFrom, new ParamInfo(paramTo, paramType));
        return this;
    }

    /**
     * The parameter accepted by filter or sort query.
     *
     * @param paramFrom the source parameter name
     * @param paramTo   the parameter in OpenStack format
     */
    public OpenStackParamConverterImpl addMapping(String paramFrom, String paramTo) {
        return addMapping(paramFrom, paramTo, ParamType.PARAM_TYPE_BOTH);
    }

    /**
     * The parameter accepted by filter query only.
     *
     * @param paramFrom the source parameter name
     * @param paramTo   the parameter in OpenStack format
     */
    public OpenStackParamConverterImpl addFilterOnlyMapping(String paramFrom, String paramTo) {
        return addMapping(paramFrom, paramTo, ParamType.PARAM_TYPE_FILTER_ONLY);
    }

    /**
     * The parameter accepted by sort query only.
     *
     * @param paramFrom the source parameter name
     * @param paramTo   the parameter in OpenStack format
     */
    public OpenStackParamConverterImpl addSortOnlyMapping(String paramFrom, String paramTo) {
        return addMapping(paramFrom, paramTo, ParamType.PARAM_TYPE_SORT_ONLY);
    }

    @Override
    public String convertFilterParam(String param) {
        if (paramConversionMap == null) {
            return param;
        }

        // Names with no mapping, or mapped for sort only, are returned unchanged. Example: after
        // addSortOnlyMapping("a", "b"), filter "a" stays "a".
        if (paramConversionMap.containsKey(param)) {
            ParamInfo paramInfo = paramConversionMap.get(param);
            if (paramInfo.IsFilterParam()) {
                return paramInfo.getParamName();
            }
        }
        return param;
    }

    @Override
    public String convertSortParam(String param) {
        if (paramConversionMap == null) {
            return param;
        }

        // Names with no mapping, or mapped for filter only, are returned unchanged. Example: after
        // addSortOnlyMapping("a", "b"), sort "a" becomes "b".
        if (paramConversionMap.containsKey(param)) {
            ParamInfo paramInfo = paramConversionMap.get(param);
            if (paramInfo.IsSortParam()) {
                return paramInfo.getParamName();
            }
        }
        return param;
    }
}
