/*
 * Describes the 11-field record whose third field is 000, with its formats, lengths and labels.
 * Fields 6 and 7 are not trimmed, because canBeTrimmed returns false for them.
 */
package de.welribex.pe.data;

public class Dataset000 extends BasicDataset {

	@Override
	public int getFieldCount() {
		return 11;
	}
	
	@Override
	public FieldFormat getFieldFormat(int fieldNr) {
		switch (fieldNr) {
		case 1:
		case 3:
		case 6:
		case 7:
		case 8:
			return FieldFormat.Numeric;
		case 2:	
		case 4:
		case 5:
		case 9:
		case 10:
		case 11:
			return FieldFormat.Alphanumeric;
		default:
			// Numbers outside 1 to 11 throw here and in the two lookups below.
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}
	
	@Override
	public float getFieldLength(int fieldNr) {
		// The lengths add up to 128: 6+6+3+11+12+6+4+6+10+3+61.
		switch (fieldNr) {
		case 1:
		case 2:
		case 6:
		case 8:
			return (float) 6.0;
		case 3:
		case 10:
			return (float) 3.0;
		case 4:
			return (float) 11.0;
		case 5:
			return (float) 12.0;
		case 7:
			return (float) 4.0;
		case 9:
			return (float) 10.0;
		case 11:
			return (float) 61.0;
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
			return "VolumeName";
		case 5:
			return "FileName";
		case 6:
			return "CreationDate";
		case 7:
			return "CreationTime";
		case 8:
			return "Version";
		case 9:
			return "Computer";
		case 10:
			return "Currency";
		case 11:
			return "Reserve";
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}
	
	@Override public boolean canBeTrimmed(int fieldNr) {
		// Any other number, including one outside 1 to 11, falls to the default and returns true
		// instead of throwing.
		switch (fieldNr) {
		case 6:
		case 7:
			return false;
		default:
			return true;
		}
	}

	
	
}
