package com.ralbetec.jalnoren.ad.strategy.api;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

/**
 * A placement under its numeric id; a non-numeric id throws NumberFormatException.
 */
public class BPlacementConfig {
    public final int placementId;
    public final AdPlacement placement;

    public BPlacementConfig(AdPlacement placement) {
        this.placementId = Integer.parseInt(placement.getPlacementId());
        this.placement = placement;
    }
}
