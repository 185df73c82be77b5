/*
 * Names the keys under which PADEdit preferences are stored. For boolean settings it also gives
 * the value to use when nothing is stored yet, and each default sits right after its key.
 */
package de.welribex.pe.constants;

public final class PrefConstants {

	private PrefConstants() {
		// do not instantiate
	}
	
	public static final String LICENCE_ACCEPTED_DATE = "licenceAcceptedDate";
	public static final String ACCEPTED_LICENCE_VERSION = "acceptedLicenceVersion";
	/**
	 * The stored key string is setupAssistantLastRun, not the constant's name. Lookups go by the
	 * string, so renaming the constant keeps stored entries reachable, but editing the string
	 * changes which entry is read.
	 */
	public static final String SETUP_ASSISTANT_LAST_VERSION = "setupAssistantLastRun";
	
	public static final String CHECK_FOR_UPDATES_ON_STARTUP = "checkForUpdatesOnStartup";
	public static final boolean CHECK_FOR_UPDATES_ON_STARTUP_DEFAULT = true;

	public static final String ALWAYS_ASK_FOR_FILENAME = "alwaysAskForFilename";
	public static final boolean ALWAYS_ASK_FOR_FILENAME_DEFAULT = true;

	public static final String APPLICATION_LAST_DIRECTORY = "last_directory";
	
	public static final String APPLICATION_LAST_OPEN_FILE_ENCODING = "last_open_file_encoding";
	public static final String APPLICATION_LAST_SAVE_FILE_ENCODING = "last_save_file_encoding";
	public static final String APPLICATION_LAST_EXPORT_FILE_ENCODING = "last_export_file_encoding";
	
	public static final String EXPORT_INCLUDE_HEADER = "export_include_header";

	
	// search frame prefs
	public static final String SEARCH_FRAME_SEARCH_EVERYWHERE = "search_everywhere";
	public static final boolean SEARCH_FRAME_SEARCH_EVERYWHERE_DEFAULT = true;
	
	public static final String SEARCH_FRAME_IGNORE_CASE = "search_ignore_case";
	public static final boolean SEARCH_FRAME_IGNORE_CASE_DEFAULT = false;


}
