// Replacement for the directory API's session; the directory can't be had here.
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A session on the directory file: its environment variables and its documents.
 */
public class Session {
	private final Map<String, String> environment;
	private final List<Directory.Document> documents;

	Session(Map<String, String> environment, List<Directory.Document> documents) {
		this.environment = environment;
		this.documents = documents;
	}

	/**
	 * Ignores system; the real one prefixes $ when it is false.
	 */
	public String getEnvironmentString(String name, boolean system) {
		String value = environment.get(name);
		return value == null ? "" : value; //$NON-NLS-1$
	}

	/** The directory on this machine. */
	public Directory getDirectory() throws NotesException {
		return getDirectory("local"); //$NON-NLS-1$
	}

	/** The directory of a server, as location documents name it. */
	public Directory getDirectory(String server) throws NotesException {
		List<Directory.Document> found = new ArrayList<Directory.Document>();
		for (Directory.Document document : documents) {
			if (document.directory.equals(server))
				found.add(document);
		}
		if (found.isEmpty() && !server.equals("local")) //$NON-NLS-1$
			throw new NotesException("No directory on server " + server); //$NON-NLS-1$
		return new Directory(found);
	}

	/** Ends the session: its directory is no longer reachable. */
	public void recycle() throws NotesException {
		environment.clear();
		documents.clear();
	}
}
