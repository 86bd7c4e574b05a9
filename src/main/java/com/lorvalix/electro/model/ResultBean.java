package com.lorvalix.electro.model;

/**
 * 接口返回结果. Every reply is parsed into this envelope; result carries the payload.
 */
public class ResultBean<T> {
    /**
     * 返回码, 200 成功
     */
    private int code;
    /**
     * 提示信息
     */
    private String message;
    /**
     * 返回数据
     */
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * Success means result code 200, the same test the callers make with getCode().
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
