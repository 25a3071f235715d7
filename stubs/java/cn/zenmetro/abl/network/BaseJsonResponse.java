// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.network;

import org.json.JSONObject;

/**
 * A reply whose body is a JSON object. NetworkClient calls responseJsonResult once, with the
 * parsed body and the HTTP status.
 */
public abstract class BaseJsonResponse extends BaseResponse {

	public abstract void responseJsonResult(JSONObject json, int statusCode);
}
