/*
 * Builds Android Paths and bounding corner points from an array of landmark Points, using tables
 * of FacePointIndex entries that each derive one coordinate pair from two landmarks.
 * createSensePath walks a table in order and turns each entry into a moveTo or lineTo through
 * calculateCoordinate. Entries whose first index is -1 split a table into separate contours.
 * getSenseCornerPoint runs the same per-entry calculation over one or more landmark arrays and
 * keeps the per-axis minimum or maximum. The tables are built once at class load, and
 * FACE_POINT_FEATURES copies several earlier tables, so it depends on their declaration order.
 */
package com.brirevan.emoticon.produce.util;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 抽取脸部模块算法类
 */
public class FacialTraceUtil {

    public static final int PATH_EFFECT_CORNER = 8;

    /**
     * 脸部轮廓顺序索引
     */
    public static final List<FacePointIndex> FACE_POINT_INDICES = new ArrayList<FacePointIndex>() {
        {
            // Entries are traced in list order, so reordering them changes the outline's shape.
            // The last entry derives from landmark 33 as the first one does, and createSensePath's
            // close() joins the end back to the start.
            add(new FacePointIndex(0, 33, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(2, 52, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(7, 82, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(9, 84, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(11, 95, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(16, 93, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(21, 91, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(24, 83, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(30, 61, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(32, 42, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(71, 42, 0.3f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(70, 41, 0.8f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(70, 40, 0.8f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(68, 38, 1f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(67, 37, 1f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(65, 35, 0.6f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(65, 34, 0.6f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(64, 33, 0.3f, FacePointIndex.OP_ADD));
        }
    };

    /**
     * 脸部轮廓点
     */
    public static final List<FacePointIndex> FACE_RIGHT_EYE_POINT = new ArrayList<FacePointIndex>() {
        {
            // Shares (0, 33), (2, 52), (30, 61), (32, 42) and the closing OP_ADD run with
            // FACE_POINT_INDICES but has different middle entries. (44, 44, 0.0) resolves to
            // landmark 44 itself because both ends coincide, and (3, 44, 0.5) resolves to the
            // midpoint of landmarks 3 and 44.
            add(new FacePointIndex(0, 33, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(2, 52, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(3, 44, 0.5f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(44, 44,0.0f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(30, 61, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(29, 44, 0.5f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(32, 42, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(71, 42, 0.3f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(70, 41, 0.8f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(70, 40, 0.8f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(68, 38, 1f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(67, 37, 1f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(65, 35, 0.6f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(65, 34, 0.6f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(64, 33, 0.3f, FacePointIndex.OP_ADD));
        }

    };

    /**
     * The first and last entries both start from landmark 52 but give different points: (52, 1,
     * 0.3) interpolates towards landmark 1, while (52, 57, 0.5) extrapolates past landmark 57,
     * away from 52.
     */
    public static final List<FacePointIndex> FACE_LEFT_EYE_ONE_POINT = new ArrayList<FacePointIndex>() {
        {
            add(new FacePointIndex(52, 1, 0.3f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(57, 53, 0.7f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(73, 72, 0.5f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(56, 54, 0.7f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(55, 78, 0.6f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(54, 56, 0.5f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(72, 73, 0.4f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(52, 57, 0.5f, FacePointIndex.OP_ADD));

        }
    };

    /**
     * Matches FACE_LEFT_EYE_ONE_POINT entry for entry in scale and op, over a different set of
     * landmarks.
     */
    public static final List<FacePointIndex> FACE_RIGHT_EYE_ONE_POINT = new ArrayList<FacePointIndex>() {
        {
            add(new FacePointIndex(61, 31, 0.3f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(62, 60, 0.7f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(76, 75, 0.5f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(63, 59, 0.7f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(58, 79, 0.6f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(59, 63, 0.5f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(75, 76, 0.4f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(61, 62, 0.5f, FacePointIndex.OP_ADD));
        }
    };

    /**
     * 鼻子
     */
    public static final List<FacePointIndex> FACE_NOSE_POINT = new ArrayList<FacePointIndex>() {
        {
            // Only (83, 51, 0.2, OP_ADD) lands beyond its second landmark; the rest interpolate,
            // and scale 0.5 with OP_MIDDLE is the plain midpoint.
            add(new FacePointIndex(82, 46, 0.5f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(47, 85, 0.3f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(49, 87, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(51, 89, 0.3f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(83, 51, 0.2f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(83, 46, 0.4f, FacePointIndex.OP_MIDDLE));
        }
    };

    /**
     * 嘴巴
     */
    public static final List<FacePointIndex> FACE_MOUTH_POINT = new ArrayList<FacePointIndex>() {
        {
            // Every entry interpolates with a small scale (0.1 or 0.2), so each point sits close
            // to its first landmark. For example, landmarks at x=200 and x=300 with scale 0.1 give
            // x=210.
            add(new FacePointIndex(84, 6, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(85, 82, 0.2f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(84, 82, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(85, 47, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(86, 48, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(87, 49, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(88, 50, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(89, 51, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(90, 51, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(90, 25, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(90, 22, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(91, 20, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(92, 18, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(93, 16, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(94, 13, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(95, 11, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(84, 9, 0.1f, FacePointIndex.OP_MIDDLE));
        }
    };

    /**
     * The first six entries interpolate a tenth of the way from their first landmark. The last
     * four extrapolate a fifth of the gap beyond landmarks 41 down to 38.
     */
    public static final List<FacePointIndex> FACE_RIGHT_EYEBROW_POINT = new ArrayList<FacePointIndex>() {
        {
            add(new FacePointIndex(68, 79, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(68, 59, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(69, 75, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(70, 60, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(71, 61, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(42, 33, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(71, 41, 0.2f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(70, 40, 0.2f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(69, 39, 0.2f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(68, 38, 0.2f, FacePointIndex.OP_ADD));
        }
    };

    /**
     * Uses the same pattern as FACE_RIGHT_EYEBROW_POINT: six OP_MIDDLE entries at 0.1 followed by
     * four OP_ADD entries at 0.2.
     */
    public static final List<FacePointIndex> FACE_LEFT_EYEBROW_POINT = new ArrayList<FacePointIndex>() {
        {
            add(new FacePointIndex(67, 78, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(67, 54, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(66, 72, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(65, 53, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(64, 52, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(33, 0, 0.1f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(64, 34, 0.2f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(65, 35, 0.2f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(66, 36, 0.2f, FacePointIndex.OP_ADD));
            add(new FacePointIndex(67, 37, 0.2f, FacePointIndex.OP_ADD));
        }
    };

    /**
     * Static fields initialise in textual order, so every list copied here must be declared above
     * it, and addAll copies the entries present at that moment. The (-1, -1) separators make
     * createSensePath lift the pen, so each group becomes its own contour; their scale and op are
     * never read.
     */
    public static final List<FacePointIndex> FACE_POINT_FEATURES = new ArrayList<FacePointIndex>() {
        {

            addAll(FACE_LEFT_EYEBROW_POINT);
            add(new FacePointIndex(-1, -1, 1.0f, FacePointIndex.OP_MIDDLE));
            addAll(FACE_RIGHT_EYEBROW_POINT);
            add(new FacePointIndex(-1, -1, 1.0f, FacePointIndex.OP_MIDDLE));
            addAll(FACE_LEFT_EYE_ONE_POINT);
            add(new FacePointIndex(-1, -1, 1.0f, FacePointIndex.OP_MIDDLE));
            addAll(FACE_RIGHT_EYE_ONE_POINT);
            add(new FacePointIndex(-1, -1, 1.0f, FacePointIndex.OP_MIDDLE));
            addAll(FACE_MOUTH_POINT);
            add(new FacePointIndex(-1, -1, 1.0f, FacePointIndex.OP_MIDDLE));
            // With scale 0.0, OP_MIDDLE yields landmark 16 exactly. Because this entry stands
            // alone between separators, its contour is a single moveTo.
            add(new FacePointIndex(16, 93, 0.0f, FacePointIndex.OP_MIDDLE));
            add(new FacePointIndex(-1, -1, 1.0f, FacePointIndex.OP_MIDDLE));
            // With scale 0.0, OP_ADD yields the second landmark, 91, not the first. As the final
            // lone entry, it is the current contour when path.close() runs.
            add(new FacePointIndex(21, 91, 0.0f, FacePointIndex.OP_ADD));
        }
    };

    /**
     * A -1 first index lifts the pen, the next valid entry starts a new contour with moveTo, and
     * later entries extend that contour with lineTo. The tables above reach index 95, so points
     * needs at least 96 entries, or the array lookup throws ArrayIndexOutOfBoundsException. An
     * empty list yields an empty path.
     */
    public static Path createSensePath(Point[] points, List<FacePointIndex> pointIndices) {
        Path path = new Path();
        boolean isLastPenUp = true;
        for (int i = 0; i < pointIndices.size(); i++) {
            FacePointIndex index = pointIndices.get(i);
            // Separator entry: its second index, scale and op are ignored, and no point is added.
            if (index.getFirstIndex() == -1) {
                isLastPenUp = true;
            } else if (i == 0 || isLastPenUp) {
                moveTo(path, points[index.getFirstIndex()], points[index.getSecondIndex()], index.getScale(), index.getOp());
                isLastPenUp = false;
            } else {
                lineTo(path, points[index.getFirstIndex()], points[index.getSecondIndex()], index.getScale(), index.getOp());
            }
        }
        // Path.close() acts on the current contour only, so contours split off earlier by
        // separators are not closed by this call.
        path.close();
        return path;
    }

    /**
     * Derives one axis value from two landmark coordinates. With first=100, second=140 and
     * scale=0.2, OP_MIDDLE gives 100+40*0.2=108, OP_ADD gives 140+8=148, OP_SUBTRACTION gives 132
     * and OP_SECOND_OE gives 148. With first=140 and second=100, OP_ADD gives 92 but OP_SECOND_OE
     * gives 108, because the last two ops use the absolute gap and ignore direction. The int cast
     * truncates the float toward zero.
     */
    private static int calculateCoordinate(int firstCoordinate, int secondCoordinate, float scale, int op) {
        int minus = secondCoordinate - firstCoordinate;
        float fraction = Math.abs(minus) * scale;
        switch (op) {
            case FacePointIndex.OP_SECOND_OE:
                return (int) (secondCoordinate + fraction);
            case FacePointIndex.OP_SUBTRACTION:
                return (int) (secondCoordinate - fraction);
            case FacePointIndex.OP_MIDDLE:
                return (int) (firstCoordinate + minus * scale);
            case FacePointIndex.OP_ADD:
            // Any op value not listed above falls through to the OP_ADD extrapolation.
            default:
                return (int) (secondCoordinate + minus * scale);
        }
    }

    /**
     * 设置路径起点
     *
     * @param firstPoint  第一个点
     * @param secondPoint 第二个点,根据一二点设置初始点
     * @param scale       一二点连线上的点占比
     * @param op          加减乘除运算
     */
    private static void moveTo(Path path, Point firstPoint, Point secondPoint, float scale, int op) {
        // Both axes use the same scale and op, so for OP_MIDDLE and OP_ADD the point lies on the
        // line through the two landmarks or on its extension.
        path.moveTo(calculateCoordinate(firstPoint.x, secondPoint.x, scale, op),
                calculateCoordinate(firstPoint.y, secondPoint.y, scale, op));
    }

    /**
     * Uses the same derivation as moveTo but joins the point to the contour's previous point.
     */
    private static void lineTo(Path path, Point firstPoint, Point secondPoint, float scale, int op) {
        path.lineTo(calculateCoordinate(firstPoint.x, secondPoint.x, scale, op),
                calculateCoordinate(firstPoint.y, secondPoint.y, scale, op));
    }

    /**
     * 根据坐标集和添加指定规则获取极值角坐标的点位
     * 例 所有轮廓坐标按X轴最小规则，求出所有轮廓中的坐标最小点
     *
     * @param marks   需要得到的极值的坐标点集
     * @param minX    x、y 轴是否取最小，否则取最大
     * @param indices 加减规则索引
     * @return 坐标点
     */
    public static Point getSenseCornerPoint(List<Point[]> marks, boolean minX, List<FacePointIndex> indices) {
        // Empty marks returns (0, 0). Non-empty marks with no valid indices never update the
        // result, so it keeps Integer.MAX_VALUE or Integer.MIN_VALUE.
        if (marks.size() == 0) {
            return new Point(0, 0);
        }
        // minX chooses the minimum for both axes at once. The axes are tracked independently, so
        // points (10, 50) and (30, 20) with minX give (10, 20), which is neither derived point.
        int resultX = minX ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        int resultY = minX ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        for (Point[] facePoints : marks) {
            for (FacePointIndex index : indices) {
                // Separators carry no landmark and are skipped, so one table can serve both this
                // method and createSensePath.
                if (index.getFirstIndex() == -1) {
                    continue;
                }
                Point first = facePoints[index.getFirstIndex()];
                Point second = facePoints[index.getSecondIndex()];
                float scale = index.getScale();
                int op = index.getOp();
                int curX = calculateCoordinate(first.x, second.x, scale, op);
                int curY = calculateCoordinate(first.y, second.y, scale, op);
                if (minX) {
                    resultX = Math.min(curX, resultX);
                } else {
                    resultX = Math.max(curX, resultX);
                }
                if (minX) {
                    resultY = Math.min(curY, resultY);
                } else {
                    resultY = Math.max(curY, resultY);
                }
            }
        }
        return new Point(resultX, resultY);
    }

    /**
     * Holds one derived point: two landmark indices, a scale and an OP_ code, resolved by
     * calculateCoordinate. Fields are set only in the constructor. A firstIndex of -1 marks a
     * contour break rather than a point.
     */
    public static class FacePointIndex {
        private int firstIndex;
        private int secondIndex;
        private float scale;
        private int op;

        /**
         * OP_MIDDLE moves from first towards second and OP_ADD moves past second in the same
         * direction. OP_SUBTRACTION and OP_SECOND_OE move from second by the absolute gap times
         * scale, down and up respectively.
         */
        public static final int OP_MIDDLE = 0x01;
        public static final int OP_ADD = 0x02;
        public static final int OP_SUBTRACTION = 0x03;
        public static final int OP_SECOND_OE = 0x04;

        public FacePointIndex(int firstIndex, int secondIndex, float scale, int op) {
            this.firstIndex = firstIndex;
            this.secondIndex = secondIndex;
            this.scale = scale;
            this.op = op;
        }

        public int getFirstIndex() {
            return firstIndex;
        }

        public int getSecondIndex() {
            return secondIndex;
        }

        public float getScale() {
            return scale;
        }

        public int getOp() {
            return op;
        }

        @Override
        public String toString() {
            return "FacePointIndex{" +
                    "firstIndex=" + firstIndex +
                    ", secondIndex=" + secondIndex +
                    ", scale=" + scale +
                    ", op=" + op +
                    '}';
        }
    }
}
