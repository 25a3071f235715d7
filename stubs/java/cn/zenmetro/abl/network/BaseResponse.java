// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.network;

/**
 * A parsed server reply. Returned by {@link BaseJsonRequest#setBaseResponse()} and handed to
 * {@link RequestCallBack#success(BaseResponse)}.
 */
public abstract class BaseResponse {
}
