// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.network;

/**
 * Result of one request. Exactly one method is called, on the main thread.
 */
public interface RequestCallBack {

	/** The reply was parsed; response is the object from setBaseResponse(). */
	void success(BaseResponse response);

	/** Transport or parse failure: an HTTP status, or a negative code; errorMsg is readable text. */
	void faild(int errorCode, String errorMsg);
}
