/*
 * Places children on a grid. Each child's own LayoutParams give its row, column and spans.
 * onMeasure takes a cell height from the available height and a cell width 1.2 times that, sizes
 * each child to its spans less its margins, and reports a width of the columns times the cell
 * width. onLayout then recomputes the cell size from the measured size and positions each child.
 * setDimensions must be given positive counts before measuring, and children need this class's
 * LayoutParams for the casts to succeed.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CollectionLayoutView extends RelativeLayout {

    private static final double CHILD_ASPECT_RATIO = 1.2;

    private int rows;
    private int columns;

    public CollectionLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDimensions(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Height 600 with 3 rows gives cells 200 high and 240 wide.
        double heightOfChild = (double) measuredHeight / rows;
        double widthOfChild = heightOfChild * CHILD_ASPECT_RATIO;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // The int cast applies to the cell size before it is multiplied by the span. A 240.6
            // cell counts as 240 per span, so a 2-column span with 10-pixel side margins gets 460.
            lp.width = (int) widthOfChild * lp.colSpan - lp.leftMargin - lp.rightMargin;
            lp.height = (int) heightOfChild * lp.rowSpan - lp.topMargin - lp.bottomMargin;

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        // The width is rounded from the unrounded cell width, so 4 columns at 240.6 report 962.
        int measuredWidth = (int) Math.round(columns * widthOfChild);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        double heightOfChild = (double) getMeasuredHeight() / rows;
        // The cell width is taken from the measured width, so it can differ slightly from the
        // width onMeasure used.
        double widthOfChild = (double) getMeasuredWidth() / columns;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // Edges come from the grid lines, which are rounded independently. Row 1 with rowSpan
            // 2, 200-pixel cells and 5-pixel margins gives a top of 205 and a bottom of 595.
            int topEdge = (int) Math.round(lp.row * heightOfChild + lp.topMargin);
            int bottomEdge = (int) Math.round((lp.row + lp.rowSpan) * heightOfChild - lp.bottomMargin);
            int leftEdge = (int) Math.round(lp.column * widthOfChild + lp.leftMargin);
            int rightEdge = (int) Math.round((lp.column + lp.colSpan) * widthOfChild - lp.rightMargin);

            child.layout(leftEdge, topEdge, rightEdge, bottomEdge);
        }

    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        public final int row;
        public final int column;
        public final int rowSpan;
        public final int colSpan;

        public LayoutParams(int row, int column, int rowSpan, int colSpan) {
            // The zero size is overwritten by onMeasure from the spans on every measure pass.
            super(0, 0);
            this.row = row;
            this.column = column;
            this.rowSpan = rowSpan;
            this.colSpan = colSpan;
        }
    }
}
