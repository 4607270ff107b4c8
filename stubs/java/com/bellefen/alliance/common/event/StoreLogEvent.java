// Stand-in for the publisher SDK's alliance events.
package com.bellefen.alliance.common.event;

public enum StoreLogEvent {
    ALLIANCE_INIT, ALLIANCE_INIT_SUCCESS, ALLIANCE_INIT_ERROR,
    ALLIANCE_LOGIN_INIT, ALLIANCE_LOGIN_SUCCESS, ALLIANCE_LOGIN_ERROR,
    ALLIANCE_PURCHASE_INIT, ALLIANCE_PURCHASE_SUCCESS
}
