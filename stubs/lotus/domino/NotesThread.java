// Replacement for the directory API's thread registration; the directory can't be had here.
package lotus.domino;

/**
 * Registers a thread with the directory; the replacement needs no registration.
 */
public class NotesThread {
	public static void sinitThread() {
	}

	public static void stermThread() {
	}
}
