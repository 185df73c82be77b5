/*
 * Defines the six-field text record whose layout Dataset500 and Dataset400 inherit. The record
 * type written into field 3 still comes from whichever subclass is created.
 */
package de.welribex.pe.data;

public class Dataset600 extends BasicDataset{

	@Override
	public int getFieldCount() {
		return 6;
	}

	@Override
	public FieldFormat getFieldFormat(int fieldNr) {
		switch (fieldNr) {
		case 1:
		case 3:
			return FieldFormat.Numeric;
		case 2:
		case 4:
		case 5:
		case 6:
			return FieldFormat.Alphanumeric;
		default:
			// Numbers outside 1 to 6 throw.
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}

	@Override
	public float getFieldLength(int fieldNr) {
		switch (fieldNr) {
		case 1:
		case 2:
			return (float) 6.0;
		case 3:
			return (float) 3.0;
		case 4:
		case 5:
			// These are two 50-character text lines. With 6+6+3 and the 13-character reserve, the
			// lengths sum to 128.
			return (float) 50.0;
		case 6:
			return (float) 13.0;
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}

	@Override
	public String getFieldLabel(int fieldNr) {
		switch (fieldNr) {
		case 1:
			return "MembershipNumber";
		case 2:
			return "InvoiceNumber";
		case 3:
			return "RecordType";
		case 4:
			return "TextLine1";
		case 5:
			return "TextLine2";
		case 6:
			return "Reserve";
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}

}
