package unnamed;

/**
 * Logger under the name that the assistant's provider imports.
 */
public class AssistantLog extends Logger {
}
