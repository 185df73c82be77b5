/*
 * Defines the six-field record typed 410: a numeric identification of length 2, followed by a
 * 98-character text and a reserve.
 */
package de.welribex.pe.data;

public class Dataset410 extends BasicDataset{

	@Override
	public int getFieldCount() {
		return 6;
	}

	@Override
	public FieldFormat getFieldFormat(int fieldNr) {
		switch (fieldNr) {
		case 1:
		case 3:
		case 4:
			return FieldFormat.Numeric;
		case 2:
		case 5:
		case 6:
			return FieldFormat.Alphanumeric;
		default:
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
			return (float) 2.0;
		case 5:
			// The lengths sum to 128 (6+6+3+2+98+13). The identification and the text together
			// take 100, as the two 50-character text lines of Dataset600 do.
			return (float) 98.0;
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
			return "Identification";
		case 5:
			return "Text";
		case 6:
			return "Reserve";
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}

}
