package com.ralsaro.model;

import android.content.Context;
import android.graphics.Point;

/**
 * The tile layouts: V counts vertical lines, H horizontal lines, so H2V2 has 3 x 3 tiles.
 * Tiles are numbered row by row; starts are in ms inside the 15 s cycle, in play order.
 */
public enum Pattern {
    H1(1, 2, new int[]{1, 2}),
    H2(1, 3, new int[]{1, 2, 3}),
    V1(2, 1, new int[]{1, 2}),
    V2(3, 1, new int[]{1, 2, 3}),
    H1V1(2, 2, new int[]{1, 4, 2, 3}),
    V1H2(2, 3, new int[]{1, 4, 5, 2, 3, 6}),
    V2H1(3, 2, new int[]{1, 5, 3, 4, 2, 6}),
    H2V2(3, 3, new int[]{1, 5, 9, 3, 7, 2, 6, 4, 8});

    public static final long CYCLE = 15000L;
    private final int mColumns;
    private final int mRows;
    private final int[] mOrder;

    Pattern(int columns, int rows, int[] order) {
        mColumns = columns;
        mRows = rows;
        mOrder = order;
    }

    public int getCountTiles() {
        return mColumns * mRows;
    }

    public int getColumns() {
        return mColumns;
    }

    public int getRows() {
        return mRows;
    }

    /**
     * The size of one tile in a square pattern area as wide as the given width; -1 takes the
     * screen's width.
     */
    public Point getTileSize(Context context, int width) {
        int side = width < 0 ? context.getResources().getDisplayMetrics().widthPixels : width;
        return new Point(side / mColumns, side / mRows);
    }

    public int[] getOrder() {
        return mOrder;
    }

    public long[] getStarts() {
        long[] starts = new long[mOrder.length];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = i * CYCLE / starts.length;
        }
        return starts;
    }

    /**
     * One start per tile, half a step after the tile's own start.
     */
    public long[] getWatermarkStarts() {
        long[] starts = getStarts();
        for (int i = 0; i < starts.length; i++) {
            starts[i] += CYCLE / starts.length / 2;
        }
        return starts;
    }
}
