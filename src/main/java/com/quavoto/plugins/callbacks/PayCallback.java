package com.quavoto.plugins.callbacks;

public interface PayCallback {

    /**
     * 支付成功
     *
     * @param productId
     */
    public void success(int productId);

    /**
     * 支付失败
     *
     * @param productId
     * @param errorInfo
     */
    public void fail(int productId, String errorInfo);

    /**
     * 支付取消
     *
     * @param productId
     */
    public void cancel(int productId);

}
