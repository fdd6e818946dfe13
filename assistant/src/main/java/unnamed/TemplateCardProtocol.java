package unnamed;

/**
 * The template cards' side of the privacy protocol: told when the user accepts or revokes it.
 * Found through ConfigRegistry; without an implementation only the built-in cards follow the
 * protocol.
 */
public interface TemplateCardProtocol {
    void toggleProtocol(boolean enable);
}
