/*
 * Callback contract: one method receives a typed raw response string, the other parses a JSON
 * object into a model.
 */
package com.britevik.common.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkCallback {
    /**
     * 获得服务器响应的数据
     * @param str 服务器响应的返回值
     */
    public void getNetwork(String type,String str);


    /**
     * 选择 model 解析
     */
    public void parseJson(int layer,JSONObject object,String type, int success_code , Object model) throws JSONException;
}
