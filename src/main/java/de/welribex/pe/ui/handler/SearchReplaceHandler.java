/*
 * Declares three search operations that share the same scope and case-sensitivity flags; only
 * replaceAll returns a value, an int.
 */
package de.welribex.pe.ui.handler;

public interface SearchReplaceHandler
{
	void search(String searchFor, boolean useEverywhere, boolean ignoreCase);
	
	void searchAndReplace(String searchFor, String replaceWith, boolean useEverywhere, boolean ignoreCase);
	
	int replaceAll(String searchFor, String replaceWith, boolean useEverywhere, boolean ignoreCase);
}
