/*
 * Holds fixed numbers and strings shared across PADEdit: version counters, the default file
 * encoding name, preference-key prefixes, a dataset count, and the extension folder and file
 * suffix.
 */
package de.welribex.pe.constants;

/**
 * Constants used in PADEdit
 * 
 */
public final class PADEditConstants {

	private PADEditConstants() {
		// do not instantiate
	}

	public static final int CURRENT_LICENCE_VERSION = 1;
	public static final int CURRENT_SETUP_VERSION = 2;

	public static final int FEEDBACK_ARTICLE_ID = 119;

	public static final String DEFAULT_FILE_ENCODING = "CP850";

	// preference store keys
	public static final String APPLICATION_RECENT_FILES = "recent_file.";
	/**
	 * This begins with APPLICATION_RECENT_FILES, so a prefix match on that key also matches these
	 * encoding keys.
	 */
	public static final String APPLICATION_RECENT_FILE_ENCODINGS = "recent_file.encoding.";
	public static final String APPLICATION_PREFERENCES_COLWIDTH_PREFIX = "col_width.";
	public static final String APPLICATION_FIX_OPTIONS_PREFIX = "fix_options.";

	public static final int DATASET_COUNT = 15;

	public static final String EXTENSIONS_DIRECTORY = "extensions";
	public static final String EXTENSIONS_FILE_EXTENSION = ".pex";

}
