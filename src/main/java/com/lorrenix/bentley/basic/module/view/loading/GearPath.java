/*
 * Builds and paints one gear as a filled closed path with a round hole. setAngle places points on
 * a circle, one every PI/number radians, starting at the given angle. buildOutline then joins each
 * pair of neighbors with a quadratic curve whose control point alternately sits inside and outside
 * the circle, giving the teeth. drawGear clips the hole out before filling the outline. The
 * constructor calls setAngle before it creates holePath, and relies on points and outline, which
 * are filled in by field initializers that run before the constructor body.
 */
package com.lorrenix.bentley.basic.module.view.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 齿轮路径
 *
 */

public class GearPath {

    private PointF center;
    /**
     * Angle in radians between neighboring outline points, half a tooth.
     */
    private double angleStep;
    /**
     * Outline points lie at half this value from the center, and the hole radius is a fifth of it.
     */
    private float diameter;

    /**
     * Angle in radians of the first outline point.
     */
    private float angle;

    public GearPath(PointF center, int number, float diameter, float angle) {
        this.center = center;
        angleStep = Math.PI / number;
        this.diameter = diameter;
        setAngle(angle);
        holePath = new Path();
        // A hole of radius 0.2 * diameter is 40 % of the outline radius.
        holePath.addCircle(center.x, center.y, 0.2f * diameter, Path.Direction.CW);
    }

    /**
     * Keeps each outline point with its angle so buildOutline can place control points at the
     * angle halfway between neighbors.
     */
    public class AngularPoint {
        public PointF position;
        public float angle;

        public AngularPoint(PointF position, float angle) {
            this.position = position;
            this.angle = angle;
        }

        @Override
        public String toString() {
            return "BreadthP {" +
                    "f=" + position +
                    ", angular=" + angle +
                    '}';
        }
    }

    /**
     * Runs on every animation frame and rebuilds both the point list and the outline path from
     * scratch.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        float a = this.angle;
        points.clear();
        // Bounded by the new angle plus a full turn, so the points cover one revolution from the
        // current rotation. For 12 teeth that is roughly 24 points, spaced PI/12 apart.
        while (a < (2 * Math.PI + this.angle)) {
            PointF f = new PointF(
                    (float) (center.x + diameter / 2 * Math.cos(a)),
                    (float) (center.y + diameter / 2 * Math.sin(a))
            );
            points.add(new AngularPoint(f, a));
            a = (float) (a + angleStep);
        }
        buildOutline();
    }

    /**
     * Each control point lies on the bisecting angle at a radius equal to the chord midpoint's
     * distance from the center, plus or minus the chord length. With step PI/12 and radius r, the
     * chord is about 0.261r and the midpoint distance about 0.991r, giving control radii of about
     * 0.730r or 1.253r. Expects at least one point.
     */
    private void buildOutline() {
        outline.reset();
        outline.moveTo(points.get(0).position.x, points.get(0).position.y);
        for (int i = 0; i < points.size(); i++) {
            int nextIndex;
            float nextAngle;
            if (i < points.size() - 1) {
                nextIndex = i + 1;
                nextAngle = (points.get(i).angle + points.get(i + 1).angle) / 2;
            } else {
                nextIndex = 0;
                // The last segment wraps back to the first point. Adding 2*PI keeps the mid-angle
                // between those two points: with angles a and a + 23*PI/12 it gives a + 47*PI/24,
                // where the plain average would point the opposite way.
                nextAngle = (float) ((points.get(0).angle + points.get(i).angle + Math.PI * 2) / 2);
            }
            float dist = (float) Math.sqrt(
                    (points.get(nextIndex).position.x - points.get(i).position.x)
                            * (points.get(nextIndex).position.x - points.get(i).position.x)
                            + (points.get(nextIndex).position.y - points.get(i).position.y)
                            * (points.get(nextIndex).position.y - points.get(i).position.y));
            // Even segments pull the curve inward (gaps) and odd segments push it outward (teeth).
            dist = i % 2 == 0 ? -dist : dist;
            final float centerDist = (float) Math.sqrt(
                    ((points.get(nextIndex).position.x + points.get(i).position.x) / 2 - center.x)
                            * ((points.get(nextIndex).position.x + points.get(i).position.x) / 2 - center.x)
                            + ((points.get(nextIndex).position.y + points.get(i).position.y) / 2 - center.y)
                            * ((points.get(nextIndex).position.y + points.get(i).position.y) / 2 - center.y));
            float childR = centerDist + dist;
            final float x = (float) (center.x + childR * Math.cos(nextAngle));
            final float y = (float) (center.y + childR * Math.sin(nextAngle));
            outline.quadTo(x, y, points.get(nextIndex).position.x, points.get(nextIndex).position.y);
        }
    }

    /**
     * Returns the live path, which the next setAngle rebuilds in place.
     */
    public Path getOutline() {
        return outline;
    }

    private List<AngularPoint> points = new ArrayList<>();
    private Path outline = new Path();
    private Path holePath;

    /**
     * save and restore keep the hole clip from affecting what is drawn next, such as the second
     * gear. From API level 26, clipOutPath removes the hole. Before that, XOR of the current clip
     * with a hole lying inside it has the same effect.
     */
    public void drawGear(Canvas canvas, Paint paint) {
        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(holePath);
        } else {
            canvas.clipPath(holePath, Region.Op.XOR);
        }
        canvas.drawPath(getOutline(), paint);
        canvas.restore();
    }
}
