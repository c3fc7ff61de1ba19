/*
 * Draws a line chart of several integer series: a white background, axes with numeric labels, and
 * for each series a circle and value label at every point plus a line and filled shape from the
 * previous point down to the baseline. onDraw draws nothing until a list is set, then runs drawXY
 * before drawChar because drawXY computes the shared xSpace, ySpace and max that drawChar uses to
 * place points. Series without a colour get a random one, stored in the colour list so it stays
 * the same on later redraws.
 */
package com.pelsarel.diary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LineChar extends View {

    /**
     * Number of point columns; the x axis shows xSize + 1 labels, 0 through xSize.
     */
    private int xSize = 5;//x轴上的点数
    /**
     * Number of y divisions; the value axis is split into ySize equal steps of max / ySize.
     */
    private int ySize = 5;//y轴上的点数
    private float xSpace;//x轴上单位长度
    private float ySpace;//y轴上单位长度
    private List<List<Integer>> list;
    private final int left = 20;
    private final int right = 20;
    private final int top = 20;
    private final int bottom = 20;
    private List<Integer> color = new ArrayList<>();
    private float max;

    public int getxSize() {
        return xSize;
    }

    public void setxSize(int xSize) {
        this.xSize = xSize;
    }

    public int getySize() {
        return ySize;
    }

    public void setySize(int ySize) {
        this.ySize = ySize;
    }

    public List<Integer> getColor() {
        return color;
    }

    public void setColor(List<Integer> color) {
        this.color = color;
    }

    public List<List<Integer>> getList() {
        return list;
    }

    public void setList(List<List<Integer>> list) {
        this.list = list;
    }

    public LineChar(Context context) {
        this(context, null);
    }

    public LineChar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list == null) {
            return;
        }
        drawXY(canvas);
        drawChar(canvas);
    }

    private void drawXY(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        /**
         * 画x轴
         */
        xSpace = (getWidth() - left - right) / (xSize + 1);
        canvas.drawLine(left * 2 + xSpace * 0, top + 0, left * 2 + xSpace * 0, getHeight() - bottom, paint);
        for (int i = 0; i < xSize + 1; i++) {
            Paint paintText = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);
            canvas.drawText(i + "", 35 + xSpace * i, getHeight() - 4, paintText);
        }
        /**
         * 画y轴
         */
        ySpace = (getHeight() - top - bottom) / ySize;
        canvas.drawLine(left * 2, top + ySpace * ySize, getWidth() - left - right, top + ySpace * ySize, paint);

        // Largest value across all series, starting at 0; it scales the y labels and every point
        // height.
        max = 0;
        for (int i = 0; i < list.size(); i++) {
            for (int t = 0; t < list.get(i).size(); t++) {
                if (list.get(i).get(t) > max) {
                    max = list.get(i).get(t);
                }
            }
        }
        // Labels run from the top down and stop before the baseline: max 100 with ySize 5 gives
        // 100, 80, 60, 40, 20.
        for (int i = 0; i < ySize; i++) {
            Paint paintText = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(20);
            canvas.drawText((int) ((max / ySize) * (ySize - i)) + "", 10, top + ySpace * i + 5, paintText);
        }
    }

    private void drawChar(Canvas canvas) {
        // Only missing entries are filled, so colours set by the caller keep their order and
        // series.
        if (color.size() < list.size()) {
            for (int i = color.size(); i < list.size(); i++) {
                int r = (int) Math.round(Math.random() * 255);
                int g = (int) Math.round(Math.random() * 255);
                int b = (int) Math.round(Math.random() * 255);
                color.add(Color.rgb(r, g, b));
            }
        }
        for (int t = 0; t < list.size(); t++) {
            for (int i = 0; i < list.get(t).size(); i++) {
                Paint paintCicle = new Paint();
                paintCicle.setColor(color.get(t));
                paintCicle.setAntiAlias(true);
                paintCicle.setStyle(Paint.Style.STROKE);
                // A value v sits ySize - v / (max / ySize) steps below the top: v 50, max 100,
                // ySize 5 gives 2.5 steps, so y = 20 + 76 * 2.5 = 210, and the first point's x is
                // 100 * 1 + 40 = 140.
                canvas.drawCircle(xSpace * (i + 1) + left * 2, top + ySpace * (ySize - list.get(t).get(i) / (max / ySize)), 5, paintCicle);
                String value = String.valueOf(list.get(t).get(i)) + "";
                paintCicle.setStyle(Paint.Style.FILL);
                canvas.drawText(value, left * 2 + xSpace * (i + 1) - 10, top + ySpace * (ySize - list.get(t).get(i) / (max / ySize)) - 5, paintCicle);
                if (i < list.get(t).size()) {
                    Path path = new Path();
                    // The first point is joined to the origin (40, baseline), and the triangle
                    // under that segment is filled.
                    if (i == 0) {
                        canvas.drawLine(left * 2, top + ySpace * ySize, xSpace + left * 2, top + ySpace * (ySize - list.get(t).get(0) / (max / ySize)), paintCicle);

                        path.moveTo(left * 2, top + ySpace * ySize);
                        path.lineTo(xSpace + left * 2, top + ySpace * (ySize - list.get(t).get(0) / (max / ySize)));
                        path.lineTo(left * 2 + xSpace, top + ySpace * ySize);
                        path.close();

                        canvas.drawPath(path, paintCicle);
                    } else {
                        // Later points join the previous one and fill the trapezoid between the
                        // two points and the baseline in the opaque series colour, so later series
                        // cover earlier ones.
                        canvas.drawLine(xSpace * (i) + left * 2, top + ySpace * (ySize - list.get(t).get(i - 1) / (max / ySize)), xSpace * (i + 1) + left * 2, top + ySpace * (ySize - list.get(t).get(i) / (max / ySize)), paintCicle);

                        path.moveTo(xSpace * (i) + left * 2, top + ySpace * (ySize - list.get(t).get(i - 1) / (max / ySize)));
                        path.lineTo(xSpace * (i + 1) + left * 2, top + ySpace * (ySize - list.get(t).get(i) / (max / ySize)));
                        path.lineTo(xSpace * (i + 1) + left * 2, top + ySpace * ySize);
                        path.lineTo(xSpace * (i) + left * 2, top + ySpace * ySize);
                        path.close();
                        canvas.drawPath(path, paintCicle);

                    }

                }


            }
        }

    }


}
