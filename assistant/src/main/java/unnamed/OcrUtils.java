package unnamed;

import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;

import java.util.List;

/**
 * Text of recognized cells: cells of one line joined by a space, lines by a line break.
 */
public final class OcrUtils {
    private OcrUtils() {
    }

    public static String toText(List<?> cells) {
        StringBuilder builder = new StringBuilder();
        if (cells == null) {
            return "";
        }
        int line = Integer.MIN_VALUE;
        for (Object item : cells) {
            if (!(item instanceof OutTextCell)) {
                continue;
            }
            OutTextCell cell = (OutTextCell) item;
            if (builder.length() > 0) {
                builder.append(cell.getLine() == line ? " " : "\n");
            }
            line = cell.getLine();
            builder.append(cell.getText() == null ? "" : cell.getText());
        }
        return builder.toString();
    }
}
