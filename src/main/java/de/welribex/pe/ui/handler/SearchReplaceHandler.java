package de.welribex.pe.ui.handler;

/**
 * Receives search and replace requests; both flags apply to every method.
 */
public interface SearchReplaceHandler
{
	void search(String term, boolean matchCase, boolean wholeWord);
	
	void searchAndReplace(String term, String replaceWith, boolean matchCase, boolean wholeWord);
	
	int replaceAll(String term, String replaceWith, boolean matchCase, boolean wholeWord);
}
