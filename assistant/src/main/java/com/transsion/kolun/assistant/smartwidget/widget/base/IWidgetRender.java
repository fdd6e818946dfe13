/*
 * Main render contract: render turns a widget, a RenderConfig of column and row counts, and a
 * WidgetOption of width, height, title margin and size code into one RemoteViews. Both the
 * constructor and update recompute gridSize with getGridSize, so it always matches the counts.
 * isSame lets a caller skip update when the counts are unchanged. getOptions picks one of two
 * provider classes' options by app widget id.
 */
package com.transsion.kolun.assistant.smartwidget.widget.base;

import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.transsion.kolun.assistant.smartwidget.provider.SmartWidget4x2Provider;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;

public interface IWidgetRender<T extends BaseWidget> {
    /**
     * The codes are not ordered by area: 4x6 is 1, 5x6 is 2, 4x7 is 3, 5x7 is 4 and 5x5 is 5, so
     * compare them only for equality.
     */
    int FIVE_X_FIVE = 5;
    int FIVE_X_SEVEN = 4;
    int FIVE_X_SIX = 2;
    int FOUR_X_SEVEN = 3;
    int FOUR_X_SIX = 1;

    RemoteViews render(T widget, RenderConfig config, WidgetOption options);

    class WidgetOption {
        public int width;
        public int height;
        public int titleMargin;

        public int widgetSize;


        public WidgetOption(int width, int height, int titleMargin, int widgetSize) {
            this.width = width;
            this.height = height;
            this.titleMargin = titleMargin;
            this.widgetSize = widgetSize;
        }

        @NonNull
        @Override
        public String toString() {
            return "WidgetOption{" +
                    "width=" + width +
                    ", height=" + height +
                    ", titleMargin=" + titleMargin +
                    ", widgetSize=" + widgetSize +
                    '}';
        }
    }

    class RenderConfig {
        public int gridSize;
        public int numColumns;
        public int numRows;

        public RenderConfig(int numColumns, int numRows) {
            update(numColumns, numRows);
        }

        public boolean isSame(int numColumns, int numRows) {
            return numColumns == this.numColumns && numRows == this.numRows;
        }

        public void update(int numColumns, int numRows) {
            this.gridSize = getGridSize(numColumns, numRows);
            this.numColumns = numColumns;
            this.numRows = numRows;
        }

        @Override
        public String toString() {
            return "RenderConfig{" +
                    "gridSize=" + gridSize +
                    ", numColumns=" + numColumns +
                    ", numRows=" + numRows +
                    '}';
        }
    }

    static WidgetOption getOptions(int appWidgetId) {
        // Only id 1 reads SmartWidget4x2Provider's options; every other id, including 0, goes to
        // SmartWidgetProvider.
        return appWidgetId == 1
                ? SmartWidget4x2Provider.getOptions()
                : SmartWidgetProvider.getOptions();
    }

    /**
     * Any pair not listed falls back to FOUR_X_SIX, so the result is always 1 to 5. For example,
     * (5, 7) gives 4, while (6, 6) or the swapped (7, 4) gives 1.
     */
    static int getGridSize(int numColumns, int numRows) {
        if (numColumns == 5 && numRows == 6) {
            return FIVE_X_SIX;
        } else if (numColumns == 4 && numRows == 7) {
            return FOUR_X_SEVEN;
        } else if (numColumns == 5 && numRows == 7) {
            return FIVE_X_SEVEN;
        } else if (numColumns == 5 && numRows == 5) {
            return FIVE_X_FIVE;
        }
        return FOUR_X_SIX;
    }
}
