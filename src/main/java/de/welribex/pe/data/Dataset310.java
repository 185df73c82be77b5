/*
 * Defines the nine-field record typed 310 for participation data. Field 8 is the only signed
 * numeric field, and it has the fractional length 4.2.
 */
package de.welribex.pe.data;

public class Dataset310 extends BasicDataset {

	@Override
	public int getFieldCount() {
		return 9;
	}

	@Override
	public FieldFormat getFieldFormat(int fieldNr) {
		// Field numbers outside 1 to 9 throw a RuntimeException that names the number.
		switch (fieldNr) {
		case 1:
		case 3:
		case 4:
		case 6:
			return FieldFormat.Numeric;
		case 2:
		case 5:
		case 7:
		case 9:
			return FieldFormat.Alphanumeric;
		case 8:
			return FieldFormat.SignedNumeric;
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
			return (float) 8.0;
		case 5:
			return (float) 14.0;
		case 6:
		case 7:
			return (float) 1.0;
		case 8:
			return (float) 4.2;
		case 9:
			// At 83, field 9 is the widest field in this record.
			return (float) 83.0;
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
			return "SubMedic";
		case 5:
			// Fields 5 and 9 share the label Reserve, so a label alone does not identify a field
			// here.
			return "Reserve";
		case 6:
			return "ParticipationType";
		case 7:
			return "ParticipationPrefix";
		case 8:
			return "ParticipationValue";
		case 9:
			return "Reserve";
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}

}
