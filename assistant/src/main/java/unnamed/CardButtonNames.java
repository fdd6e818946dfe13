package unnamed;

/**
 * Tracking names of card buttons. The positive table names the title menu items (1 ignore today,
 * 2 close, 3 refresh, 4 setting, the codes of CardRemoteViewsHelper.addMenuView); the plain table
 * names the card's own buttons by position.
 */
public final class CardButtonNames {
    private CardButtonNames() {
    }

    public static String positiveNameOf(int buttonName) {
        switch (buttonName) {
            case 1:
                return "ignore_today";
            case 2:
                return "close";
            case 3:
                return "refresh";
            case 4:
                return "setting";
            default:
                return "menu_" + buttonName;
        }
    }

    public static String nameOf(int buttonName) {
        switch (buttonName) {
            case 1:
                return "first_button";
            case 2:
                return "second_button";
            case 3:
                return "third_button";
            default:
                return "button_" + buttonName;
        }
    }
}
