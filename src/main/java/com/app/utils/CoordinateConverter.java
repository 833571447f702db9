/*
 * Converts coordinates between degree-minute-second text, GPS rational strings and decimal
 * degrees, and between degrees and Web Mercator meters using fixed scale constants. The methods
 * are static and independent. latToMercatorY and mercatorYToLat undo each other, as do
 * degreesToMeters and metersToDegrees.
 */
package com.app.utils;

import android.location.Location;

import java.math.BigDecimal;

/**
 * 坐标转换工具
 */
public class CoordinateConverter {

  /**
   * π/2
   */
  private static final double HALF_PI = Math.PI / 2.0;

  /**
   * 角度转换弧度 pi/180
   */
  private static final double DEG_TO_RAD = Math.PI / 180.0;

  /**
   * 角度转换弧度 pi/360
   */
  private static final double HALF_DEG_TO_RAD = Math.PI / 360.0;

  /**
   * 赤道上每度经度对应的米数（Web墨卡托）
   */
  private static final double SHIFT = 111319.49079327358;
  /**
   * π × 6378137.0（WGS84 长半轴），即Web墨卡托投影的半周长（米）
   */
  private static final double ORIGIN_SHIFT = 2.0037508342789244E07;
  /**
   * 0级瓦片的分辨率（米/像素）
   * Resolution (meters) = (2*math.pi * R ) / (256 * 2 ^ zoom)
   */
  private static final double INITIAL_RESOLUTION = 156543.03392804062;
  /**
   * 每米对应的度数
   */
  private static final double DEGREES_PER_METER = 8.983152841195214e-06;

  public static double parseDms(String gpsTagValue) {
    // The character class splits on °, ', " and also on |. The parts are rejoined with colons for
    // Location.convert: 121°4'22.4656" becomes 121:4:22.4656, which rounds to 121.07290711 at 8
    // places.
    String[] parts = gpsTagValue.split("[°|'|\"]");
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      switch (i) {
        case 0:
          sb.append(parts[0]);
          break;
        case 1:
          sb.append(":");
          sb.append(parts[1]);
          break;
        case 2:
          sb.append(":");
          sb.append(parts[2]);
          break;
      }
    }
    // With degrees and minutes only, ":0" completes the seconds. With degrees alone, 121 becomes
    // 121:0, which is read as degrees and minutes.
    if (parts.length < 3)
      sb.append(":0");
    double gpsTagLongitude = Location.convert(sb.toString());
    return new BigDecimal(gpsTagLongitude).setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
  }
/*
 * Gps数据:121/1,4/1,56164/2500 (度°/1 ;分'/1 ;秒"/2500)
 * 换算公式：度+(分/60)+(秒/3600) */

  public static Double parseGpsRational(String gpsRational) {
    // Fewer than three comma parts throws ArrayIndexOutOfBoundsException, and non-numeric parts
    // throw NumberFormatException.
    String[] gps_s = gpsRational.split(",", 3);

    String[] du_s = gps_s[0].split("/", 2);
    Double du = new Double(du_s[0]) / new Double(du_s[1]);

    String[] fen_s = gps_s[1].split("/", 2);
    Double fen = new Double(fen_s[0]) / new Double(fen_s[1]);

    String[] mao_s = gps_s[2].split("/", 2);
    Double miao = new Double(mao_s[0]) / new Double(mao_s[1]);

    // Passing through Float keeps only about 7 significant digits, so 121.0729071 comes back as
    // roughly 121.07291.
    return (double) new Float(du + fen / 60 + miao / 3600);
  }

  public static String formatDms(double gpsCoordinates) {
    int du = (int) gpsCoordinates;
    double tail = gpsCoordinates - du;
    int fen = (int) (tail * 60);
    // Minutes and seconds are truncated, not rounded: 121.5 gives 121, 30 and 0 seconds, which
    // prints as 121°30'0" once the trailing .0 is dropped.
    double miao = (tail - fen / 60.0) * 3600;
    String value = new BigDecimal(miao).setScale(1, BigDecimal.ROUND_DOWN).toString();
    if (value.endsWith(".0")) {
      value = value.split("\\.")[0];
    }
    return du + "°" + fen + "'" + value + "\"";
  }

  public static String formatAbsDms(double gpsCoordinates) {
    String dms = Location.convert(Math.abs(gpsCoordinates), Location.FORMAT_SECONDS);
    String[] split = dms.split(":");
    return split[0] + "°" + split[1] + "'" + split[2] + "\"";
  }

  public static double latToMercatorY(double latitude) {
    // Adding 90 and scaling by HALF_DEG_TO_RAD gives tan(π/4 + φ/2). The log, in radians, is
    // turned into degrees and then meters, so latitude 0 maps to 0.
    double y = Math.tan((latitude + 90.0) * HALF_DEG_TO_RAD);
    return Math.log(y) / DEG_TO_RAD * SHIFT;
  }

  public static double degreesToMeters(double degrees) {
    return degrees * SHIFT;
  }

  public static double mercatorYToLat(double mercatorY) {
    double y = mercatorY * DEGREES_PER_METER;
    // Reverses latToMercatorY; the last factor is 180/π, turning radians into degrees, so 0 meters
    // gives latitude 0.
    return (2 * Math.atan(Math.exp(y * DEG_TO_RAD)) - HALF_PI) * 57.29577951308232;
  }

  public static double metersToDegrees(double meters) {
    return meters * DEGREES_PER_METER;
  }
}
