package com.app.utils;

/**
 *
 * 几何计算工具类
 *
 */
public class GeometryUtils {
    /**
     * 计算点P在直线AB上的投影点，并判断投影是否在线段AB外侧
     * t ∈[0,1] 在线段上 ,负数 在 指向A方向的外侧,大于1 在指向B方向的外侧
     * @return 0 投影在AB线段上，-1：在指向A的延长线上 ， 1在指向B的延长线上；second 为投影点坐标
     */
    public static androidx.core.util.Pair<Integer,double[]> projectOntoSegment(double xp, double yp, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;

        // 计算t参数（投影比例）
        double dot = (xp - x1) * dx + (yp - y1) * dy;
        double lenSq = dx * dx + dy * dy;
        // Example: P(1,1), A(0,0), B(2,0) gives dot 2, lenSq 4, t 0.5 and projection (1,0) with
        // flag 0. If A equals B, lenSq is 0, so t is taken as 0: the projection is A and the flag is -1.
        double t = lenSq == 0 ? 0 : dot / lenSq;

        // 计算投影点坐标
        double xProj = x1 + t * dx;
        double yProj = y1 + t * dy;
        // A projection exactly on A or B counts as outside: -1 at A, 1 at B.
        if (dot <= 0) {
            return new androidx.core.util.Pair<>(-1,new double[]{xProj, yProj});
        } else if (dot >= lenSq) {
            return new androidx.core.util.Pair<>(1,new double[]{xProj, yProj});
        } else {
            return new androidx.core.util.Pair<>(0, new double[]{xProj, yProj});
        }
    }

    /**
     * 计算点到线段的最短距离
     * @return 0 投影在AB线段上，-1：在指向A的延长线上（取到A的距离），1：在指向B的延长线上（取到B的距离）；second 为距离
     */
    public static androidx.core.util.Pair<Integer,Double> distanceToSegment(double px, double py,
                                           double x1, double y1, double x2,
                                           double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;

        double dot = (px - x1) * dx + (py - y1) * dy;
        // Checked before lenSq is used, so a zero-length segment returns the distance to A without
        // dividing by zero.
        if (dot <= 0) {
            // 投影在A外侧，取到A的距离
            return new androidx.core.util.Pair<>(-1, Math.sqrt((px - x1) * (px - x1) +
                    (py - y1) * (py - y1)));
        }
        double lenSq = dx * dx + dy * dy;
        if (dot >= lenSq) {
            // 投影在B外侧，取到B的距离
            return new androidx.core.util.Pair<>(1, Math.sqrt((px - x2) * (px - x2) +
                    (py - y2) * (py - y2)));
        }

        // 投影点在线段上
        double t = dot / lenSq;
        double nearestX = x1 + t * dx;
        double nearestY = y1 + t * dy;
        return new androidx.core.util.Pair<>(0, Math.sqrt((px - nearestX) * (px - nearestX) +
                (nearestY - py) * (nearestY - py)));
    }

    public static double[] midpoint(double x1, double y1, double x2, double y2) {
        double midX = (x1 + x2) / 2;
        double midY = (y1 + y2) / 2;
        return new double[] {midX, midY};
    }

}
