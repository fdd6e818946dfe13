package unnamed;

/**
 * Tracking names of the clicked part of a template card. Positions are 1-based; 0 (no button)
 * is the card itself.
 */
public final class TrackingButtonNames {
    private TrackingButtonNames() {
    }

    public static String getCardButtonName(int position) {
        return position <= 0 ? "card" : "button" + position;
    }

    public static String getMenuButtonName(int position) {
        return position <= 0 ? "menu" : "menu" + position;
    }
}
