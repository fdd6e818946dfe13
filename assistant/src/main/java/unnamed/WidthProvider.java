package unnamed;

/**
 * Gives the current width of the view that hosts the floating cards.
 */
public interface WidthProvider {
    int getWidth();
}
