/*
 * Checks a server envelope's code in an RxJava map step and passes the whole envelope on unchanged
 * when the code is a success code, so later steps can read both the code and the data. A failing
 * code throws ServerException.
 */
package com.welbefen.lib.rx.http;

import com.welbefen.lib.rx.interfaces.IServerException;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerResultWithDataFunc<T extends IServerException> implements Function<T, T> {
    public static List<String> defaultCodes = new ArrayList<String>() {
        {
            add("0000");
        }
    };

    List<String> successCodes = null;

    public ServerResultWithDataFunc() {
        successCodes = new ArrayList<>();
        successCodes.addAll(defaultCodes);
    }

    public ServerResultWithDataFunc(List<String> successCodeList) {
        this();
        if (successCodeList != null) {
            successCodes.clear();
            successCodes.addAll(successCodeList);
        }
    }

    /**
     * Calling with no arguments resolves to the no-arg constructor; an explicit empty array clears
     * the list, so every response then throws.
     */
    public ServerResultWithDataFunc(String... codes) {
        this();
        if (codes != null) {
            successCodes.clear();
            successCodes.addAll(Arrays.asList(codes));
        }
    }

    public List<String> getSuccessCodes() {
        return successCodes;
    }

    /**
     * The given list is kept without a copy; later edits to it change what counts as success.
     */
    public void setSuccessCodes(List<String> successCodes) {
        this.successCodes = successCodes;
    }

    @Override
    public T apply(T tServerResponse) throws Exception {
        if (!getSuccessCodes().contains(tServerResponse.getCode())) {
            throw new ServerException(tServerResponse);
        }
        // The data is not checked here, so a success envelope with null data still passes through.
        return tServerResponse;
    }
}
