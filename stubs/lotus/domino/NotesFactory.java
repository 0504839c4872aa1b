// Replacement for the directory API's session factory; the directory can't be had here. It reads
// the directory from the text file named by the system property lln.directory (see README.md).
package lotus.domino;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens directory sessions on the directory file, read anew for each session.
 */
public class NotesFactory {
	public static Session createSession() throws NotesException {
		String file = System.getProperty("lln.directory"); //$NON-NLS-1$
		if (file == null)
			throw new NotesException("The system property lln.directory is not set"); //$NON-NLS-1$
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(file));
		} catch (IOException e) {
			throw new NotesException("Cannot read the directory " + file + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Map<String, String> environment = new HashMap<String, String>();
		List<Directory.Document> documents = new ArrayList<Directory.Document>();
		for (String line : lines) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) //$NON-NLS-1$
				continue;
			if (line.indexOf('|') == -1) {
				int equals = line.indexOf('=');
				environment.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			} else {
				documents.add(new Directory.Document(line.split("\\|"))); //$NON-NLS-1$
			}
		}
		return new Session(environment, documents);
	}
}
