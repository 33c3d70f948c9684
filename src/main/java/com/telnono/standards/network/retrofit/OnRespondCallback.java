package com.telnono.standards.network.retrofit;

import com.telnono.standards.network.retrofit.bean.BaseBean;

/**
 * Result of the server check: success receives the parsed response and fail receives a message.
 */
public interface OnRespondCallback {
    void success(BaseBean<String> bean);

    void fail(String msg);
}
