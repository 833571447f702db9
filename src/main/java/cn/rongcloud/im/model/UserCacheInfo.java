/*
 * Immutable record of the logged-in IM user. UserCache stores and restores only the id, token and
 * region, so an instance read back has a null phone number, password and country info, and those
 * three have no getters.
 */
package cn.rongcloud.im.model;

/**
 * The IM user remembered after login: id and IM token, with the phone region.
 */
public class UserCacheInfo {
    private final String id;
    private final String loginToken;
    private final String phoneNumber;
    private final String password;
    private final String region;
    private final CountryInfo countryInfo;

    public UserCacheInfo(String id, String loginToken, String phoneNumber, String password, String region, CountryInfo countryInfo) {
        this.id = id;
        this.loginToken = loginToken;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.region = region;
        this.countryInfo = countryInfo;
    }

    public String getId() {
        return id;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getRegion() {
        return region;
    }
}
