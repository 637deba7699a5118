/*
 * Contract for turning one web policy item into one PolicyValue setting.
 */
package com.avast.bc.policy.settings.impl.converter;

import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.value.PolicyValue;

interface PolicyItemToSettingConverter {
    PolicyValue convert(PolicyItem item);
}
