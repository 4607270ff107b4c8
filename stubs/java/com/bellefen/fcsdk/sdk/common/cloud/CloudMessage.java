// Stand-in for the publisher SDK's cloud message.
package com.bellefen.fcsdk.sdk.common.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMessage {
    private String type;
    private String payload;
    private boolean fromCloud;

    public void setType(String type) { this.type = type; }
    public void setPayload(String payload) { this.payload = payload; }
    public void setFromCloud(boolean fromCloud) { this.fromCloud = fromCloud; }

    public String toJson() throws JSONException {
        return new JSONObject().put("type", type).put("payload", payload).put("fromCloud", fromCloud).toString();
    }
}
