package com.belsano.helper;

import org.json.JSONObject;

/**
 * The answer of an NBHTTP request: the server's JSON on code 200, else the failure's JSON.
 */
public interface NBHTTPResult {
	void onSuccess(JSONObject jsonObject);

	void onFailed(JSONObject jsonObject);
}
