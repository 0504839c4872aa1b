// Replacement for the directory API's navigator; the directory can't be had here.
package lotus.domino;

import java.util.List;
import java.util.Vector;

/**
 * Walks the documents a lookup found, and the items asked for in each.
 */
public class DirectoryNavigator {
	private final List<Directory.Document> documents;
	private final List<String> items;
	private int document = 0;
	private int item = 0;

	DirectoryNavigator(List<Directory.Document> documents, List<String> items) {
		this.documents = documents;
		this.items = items;
	}

	public boolean isNameLocated() throws NotesException {
		return !documents.isEmpty();
	}

	public void findFirstMatch() throws NotesException {
		document = 0;
	}

	public void findNextMatch() throws NotesException {
		document++;
	}

	public boolean isMatchLocated() throws NotesException {
		return document < documents.size();
	}

	/** The values of the first item asked for, in the current document. */
	public Vector getFirstItemValue() throws NotesException {
		item = 0;
		return itemValue();
	}

	/** The values of the next item asked for, in the current document. */
	public Vector getNextItemValue() throws NotesException {
		item++;
		return itemValue();
	}

	private Vector<String> itemValue() {
		Vector<String> values = documents.get(document).items.get(items.get(item));
		return values == null ? new Vector<String>() : new Vector<String>(values);
	}

	/**
	 * Empty in this stub; the real recycle frees the navigator.
	 */
	public void recycle() throws NotesException {
	}
}
