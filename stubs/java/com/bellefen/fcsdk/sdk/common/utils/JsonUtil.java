// Stand-in for the publisher SDK's JSON helper: hands on to Gson.
package com.bellefen.fcsdk.sdk.common.utils;

import com.google.gson.Gson;

public class JsonUtil {
    public static String toJSONString(Object object) { return new Gson().toJson(object); }
}
