package com.avast.bc.product;

import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.List;

public interface ProductTransitionConstraint
{
    /**
     * Allows implementations to modify or add new product change actions when transitioning product(s) on Station
     * 
     * @param stationId
     * @param productChangeActions	input list of actions (REMOVE_PRODUCT, ADD_PRODUCT)
     * @return modified list of StationProductChange, might correspond with the original or with newly added items
     */
    List<StationProductChange> modifyStationProductChangeActions(ByteString stationId, List<StationProductChange> productChangeActions);
}
