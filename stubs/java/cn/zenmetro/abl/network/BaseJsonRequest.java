// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.network;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One request: the subclass supplies the body, the headers and the reply object.
 * NetworkClient sends it to the server base URL plus "/" + protocolCode.
 */
public abstract class BaseJsonRequest {

	/** Host name given by the caller: a placeholder, kept but never contacted (NetworkClient). */
	final String reqUrl;
	/** Path of the endpoint, without a leading slash. */
	final String protocolCode;

	protected BaseJsonRequest(String reqUrl, String protocolCode) {
		this.reqUrl = reqUrl;
		this.protocolCode = protocolCode;
	}

	/** JSON body sent by {@link NetworkClient#request}; "" for none. */
	public abstract String createJsonData();

	/** Pairs sent as HTTP request headers. */
	public abstract List<NameValuePair> addHttpHeaders();

	/** A new, empty reply object to parse the answer into. */
	public abstract BaseResponse setBaseResponse();

	/** Form fields sent by {@link NetworkClient#requestPHP}; null for none. */
	public abstract List<NameValuePair> createDataPHP();
}
