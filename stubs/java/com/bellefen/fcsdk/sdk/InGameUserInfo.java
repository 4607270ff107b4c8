// Stand-in for the in-game user info that the game reports to the publisher SDK.
package com.bellefen.fcsdk.sdk;

import java.util.Map;

public class InGameUserInfo {
    private final String reason;
    private final RoleInfo role;

    public InGameUserInfo(String reason, RoleInfo role, Map<String, String> extra) {
        this.reason = reason;
        this.role = role;
    }

    @Override
    public String toString() { return reason + " " + role; }

    public static class RoleInfo {
        private final String text;

        public RoleInfo(String playerId, String playerName, int level, long createTime, String serverId,
                        String serverName, String gangName, int vipLevel, int soulLevel) {
            text = playerId + "/" + playerName + "/" + level + "/" + createTime + "/" + serverId + "/"
                    + serverName + "/" + gangName + "/" + vipLevel + "/" + soulLevel;
        }

        @Override
        public String toString() { return text; }
    }
}
