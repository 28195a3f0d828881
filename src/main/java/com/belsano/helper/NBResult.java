package com.belsano.helper;

import java.util.Collections;
import java.util.Map;

/**
 * The callback every SDK result goes through: a code and its payload.
 */
public interface NBResult {
	/** The empty payload sent where a code carries no values. */
	Map<String, String> DEFAULT_RESULT = Collections.emptyMap();

	void onResult(int responseCode, Map<String, String> pData);
}
