// Stand-in for the UC game SDK's game parameters.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;
    private boolean enablePayHistory;
    private boolean enableUserChange;

    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setOrientation(UCOrientation orientation) { this.orientation = orientation; }
    public void setEnablePayHistory(boolean enable) { enablePayHistory = enable; }
    public void setEnableUserChange(boolean enable) { enableUserChange = enable; }

    @Override
    public String toString() {
        return "ParamInfo{gameId=" + gameId + ", orientation=" + orientation + ", enablePayHistory="
                + enablePayHistory + ", enableUserChange=" + enableUserChange + "}";
    }
}
