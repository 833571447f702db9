package cn.rongcloud.im.model;

/**
 * A phone region code, such as "+86", with the country's name.
 */
public class CountryInfo {
    private final String region;
    private final String name;

    public CountryInfo(String region, String name) {
        this.region = region;
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public String getName() {
        return name;
    }
}
