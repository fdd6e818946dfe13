package unnamed;

/**
 * The application context under the name that the screens and widgets import; it is AppContext's.
 */
public class ContextHolder extends AppContext {
}
