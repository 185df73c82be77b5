/*
 * Base for the fixed-layout records. Subclasses give each 1-based field its length, label and
 * format, and this class stores the values as strings, initially empty, with field 3 holding the
 * record type.
 */
package de.welribex.pe.data;

public abstract class BasicDataset {

	public static enum Alignment {
		Default, Left, Right
	};
	
	public static enum FieldFormat {
		Alphanumeric, Numeric, SignedNumeric
	};

	private String[] data = null;

	public BasicDataset() {
		// getFieldCount runs before subclass constructors. Each subclass here returns a constant,
		// so that is enough.
		data = new String[getFieldCount()];
		for (int i = 0, len = data.length; i < len; ++i) {
			data[i] = "";
		}
		// record type (field 3) is taken from the digits of the class name, e.g. "Dataset300" -> "300"
		String classname = this.getClass().getSimpleName();
		// A simple name shorter than ten characters makes substring throw.
		data[2] = classname.substring(7,10);
	}

	public String getDatasetLabel() {
		return getClass().getSimpleName() + "Name";
	}

	public abstract int getFieldCount();

	public abstract float getFieldLength(int fieldNr);

	public abstract String getFieldLabel(int fieldNr);
	
	public abstract FieldFormat getFieldFormat(int fieldNr);
	
	/**
	 * Default: no alignment
	 */
	public Alignment getFieldAlignment(int fieldNr) {
		return Alignment.Default;
	}

	public boolean isFieldEditable(int fieldNr) {
		if (fieldNr == 3) {
			return false;
		} else {
			return true;
		}
	}

	public boolean canBeTrimmed(int fieldNr) {
		return true;
	}

	public String getFieldData(int fieldNr) {
		return data[fieldNr - 1];
	}

	public void setFieldData(int fieldNr, String fieldData) {
		// Field 3 is never overwritten, which matches isFieldEditable.
		if (fieldNr != 3) {
			data[fieldNr - 1] = fieldData;
		}
	}

}
