/*
 * Extracts one named value from a server envelope whose data is a map. It throws ServerException
 * when the code is not a success code or the data is null, and throws with keyMissing set when the
 * key is absent. ExceptionManager turns that last case into a structure error.
 */
package com.welbefen.lib.rx.http;

import com.welbefen.lib.rx.interfaces.IServerException;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerResultWithMapFunc<T> implements Function<IServerException<Map<String, T>>, T> {
    public static List<String> defaultCodes = new ArrayList<String>() {
        {
            add("0000");
        }
    };

    List<String> successCodes = null;

    /**
     * Null when built with the no-arg constructor; apply then looks up the null key.
     */
    private String dataKey;

    public ServerResultWithMapFunc(String key) {
        this(null, key);
    }

    /**
     * Delegates to the no-arg constructor first so the defaults exist; a null list keeps them.
     */
    public ServerResultWithMapFunc(List<String> successCodeList, String key) {
        this();
        if (successCodeList != null) {
            successCodes.clear();
            successCodes.addAll(successCodeList);
        }
        this.dataKey = key;
    }

    public ServerResultWithMapFunc() {
        successCodes = new ArrayList<>();
        successCodes.addAll(defaultCodes);
    }

    public List<String> getSuccessCodes() {
        return successCodes;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setSuccessCodes(List<String> successCodes) {
        this.successCodes = successCodes;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    @Override
    public T apply(IServerException<Map<String, T>> tServerResponse) throws Exception {
        // A success code with null data is thrown without keyMissing, so ExceptionManager reports
        // it under the server's own code.
        if ((!getSuccessCodes().contains(tServerResponse.getCode())) || tServerResponse.getData() == null) {
            throw new ServerException(tServerResponse);
        }
        // For example, data {"items": [...]} with dataKey "list" throws with keyMissing true, and
        // with the default success code this becomes STRUCTURE_ERROR.
        if (!tServerResponse.getData().containsKey(dataKey)) {
            throw new ServerException(tServerResponse, true);
        }
        // A key that is present but maps to null returns null without an error.
        return tServerResponse.getData().get(dataKey);
    }
}
