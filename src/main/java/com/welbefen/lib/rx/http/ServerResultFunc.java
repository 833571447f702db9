/*
 * Unwraps a server envelope in an RxJava map step: it emits the data when the code is in the
 * success list and otherwise throws ServerException. Each instance copies its own success list at
 * construction.
 */
package com.welbefen.lib.rx.http;

import com.welbefen.lib.rx.interfaces.IServerException;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ServerResultFunc<T> implements Function<IServerException<T>, T> {
    /**
     * Public and mutable; constructors copy it, so changes affect only instances built afterwards.
     */
    public static List<String> defaultCodes = new ArrayList<String>() {
        {
            add("0000");
        }
    };

    List<String> successCodes = null;

    public ServerResultFunc() {
        successCodes = new ArrayList<>();
        successCodes.addAll(defaultCodes);
    }

    /**
     * A null list keeps the defaults; an empty list leaves no success code, so every response
     * throws.
     */
    public ServerResultFunc(List<String> successCodeList) {
        this();
        if (successCodeList != null) {
            successCodes.clear();
            successCodes.addAll(successCodeList);
        }
    }

    public List<String> getSuccessCodes() {
        return successCodes;
    }

    /**
     * Unlike the constructors, this keeps the given list without copying it.
     */
    public void setSuccessCodes(List<String> successCodes) {
        this.successCodes = successCodes;
    }

    @Override
    public T apply(IServerException<T> tServerResponse) throws Exception {
        if (!getSuccessCodes().contains(tServerResponse.getCode())) {
            throw new ServerException(tServerResponse);
        }
        // A success code with null data returns null here.
        return tServerResponse.getData();
    }
}
