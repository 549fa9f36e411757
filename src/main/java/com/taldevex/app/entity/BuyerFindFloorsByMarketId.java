/*
 * Pairs a floor's id with its display name, both strings that stay null until set.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/** A floor of a market (seller/shop/findFloorsByMarketId.app). */
public class BuyerFindFloorsByMarketId implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * An unset id is null, not an empty string.
     */
    private String floorId;
    private String floorName;

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}
