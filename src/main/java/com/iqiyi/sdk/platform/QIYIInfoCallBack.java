/*
 * Receives the platform's user information as one JSON object.
 */
package com.iqiyi.sdk.platform;

import org.json.JSONObject;

public interface QIYIInfoCallBack {
	void callBack(JSONObject info);
}
