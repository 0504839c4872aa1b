// Replacement for the directory API's directory; the directory can't be had here.
package lotus.domino;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The documents of one directory, looked up by view and key.
 */
public class Directory {
	/** One document of a view: DIRECTORY | VIEW | ITEM=VALUE | ...; its first item is its key. */
	static class Document {
		final String directory;
		final String view;
		final String key;
		final Map<String, Vector<String>> items = new HashMap<String, Vector<String>>();

		Document(String[] fields) {
			directory = fields[0].trim();
			view = fields[1].trim();
			String first = null;
			for (int i = 2; i < fields.length; i++) {
				int equals = fields[i].indexOf('=');
				String value = fields[i].substring(equals + 1).trim();
				if (first == null)
					first = value;
				Vector<String> values = new Vector<String>();
				for (String one : value.split(",", -1)) //$NON-NLS-1$
					values.add(one.trim());
				items.put(fields[i].substring(0, equals).trim(), values);
			}
			key = first;
		}
	}

	private final List<Document> documents;

	Directory(List<Document> documents) {
		this.documents = documents;
	}

	/** A navigator on the documents of the view whose key is the name, case ignored. */
	public DirectoryNavigator lookupNames(String view, String name, String item) throws NotesException {
		return find(view, name, Arrays.asList(item));
	}

	/** A navigator on all documents of the view, in file order. */
	public DirectoryNavigator lookupAllNames(String view, Vector items) throws NotesException {
		return find(view, null, new ArrayList<String>(items));
	}

	/** The documents of the view whose key is the name, or all of them when the name is null. */
	private DirectoryNavigator find(String view, String name, List<String> items) {
		List<Document> found = new ArrayList<Document>();
		for (Document document : documents) {
			if (document.view.equals(view) && (name == null || name.equalsIgnoreCase(document.key)))
				found.add(document);
		}
		return new DirectoryNavigator(found, items);
	}

	public void setSearchAllDirectories(boolean all) throws NotesException {
	}

	public void freeLookupBuffer() throws NotesException {
	}

	/**
	 * Empty in this stub; the real recycle frees the directory, which cannot be used afterwards.
	 */
	public void recycle() throws NotesException {
	}
}
