/*
 * Network result callback; on failure the response may be null because no reply arrived.
 */
package com.game.sdk.callback;

import com.game.sdk.bean.NetResponse;

/**
 * 网络请求回调。失败时 response 可能为 null（没有拿到应答）。
 */
public interface NetCallBack {

    void onNetSuccess(NetResponse response);

    void onNetFail(NetResponse response);
}
