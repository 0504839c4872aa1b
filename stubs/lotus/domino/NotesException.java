// Replacement for the directory API's exception; the directory can't be had here.
package lotus.domino;

/**
 * A failure of the directory.
 */
public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotesException(String message) {
		super(message);
	}
}
