package com.welbefen.lib.rx;

import com.welbefen.lib.rx.interfaces.IServerException;

import java.io.Serializable;

/**
 * The envelope every API reply comes in: a string code ("0000" on success), a message and the
 * payload. ServerResultFunc and its siblings check the code and unwrap the data.
 */
public class BaseResult<T> implements IServerException<T>, Serializable {
    public String code;
    public String msg;
    public T data;

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BaseResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
