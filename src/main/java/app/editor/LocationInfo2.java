/*
 * Reads and writes a location record: the text fields region, province, city, village, street and
 * team; longitude and latitude; a geo-location string and an inflection-point string; and
 * right-angle X, Y and Z values. The coordinate and right-angle values use boxed Double, so each
 * can hold null when unset.
 */
package app.editor;

public interface LocationInfo2 {
    String getRegion();

    void setRegion(String value);

    String getProvince();

    void setProvince(String value);

    String getCity();

    void setCity(String value);

    String getVillage();

    void setVillage(String value);

    String getStreet();

    void setStreet(String value);

    String getTeam();

    void setTeam(String value);

    Double getLongitude();

    void setLongitude(Double value);

    Double getLatitude();

    void setLatitude(Double value);

    String getGeoLocation();

    void setGeoLocation(String value);

    String getInflectionPoint();

    void setInflectionPoint(String value);

    Double getRightAngleX();

    void setRightAngleX(Double value);

    Double getRightAngleY();

    void setRightAngleY(Double value);

    Double getRightAngleZ();

    void setRightAngleZ(Double value);
}
