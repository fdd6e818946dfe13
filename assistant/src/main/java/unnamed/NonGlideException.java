/*
 * Runtime exception wrapping a given throwable as its cause under a fixed message.
 */
package unnamed;

public final class NonGlideException extends RuntimeException {

	private static final long serialVersionUID = -7530898992688511851L;

	public NonGlideException(final Throwable throwable) {
		super("Unexpected exception thrown by non-Glide code", throwable);
	}
}
