package com.synotia.suishenxing.beans;

import java.io.Serializable;

/**
 * Login token from app/login: accessToken marks a logged-in account, authorization is the exact Authorization header value, rongCloudToken opens the IM connection; updateTime is set on the device.
 */
public class TokenInfo implements Serializable {
    private String accessToken;
    private String authorization;
    private String rongCloudToken;
    private String updateTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
