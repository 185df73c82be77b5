/*
 * Defines the 12-field record typed 320, holding rate agreement and bank account details. Every
 * field may be trimmed, and none is signed.
 */
package de.welribex.pe.data;

public class Dataset320 extends BasicDataset {

	@Override
	public int getFieldCount() {
		return 12;
	}
	
	@Override
	public FieldFormat getFieldFormat(int fieldNr) {
		switch (fieldNr) {
		case 1:
		case 3:
		case 7:
		case 8:
		case 9:
		case 10:
			// Bank code and account number (fields 9 and 10) are numeric, while the file number in
			// field 4 is alphanumeric.
			return FieldFormat.Numeric;
		case 2:
		case 4:
		case 5:
		case 6:
		case 11:
		case 12:
			return FieldFormat.Alphanumeric;
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}

	@Override
	public float getFieldLength(int fieldNr) {
		// The lengths sum to 128: 6+6+3+30+1+1+4+8+8+10+27+24.
		switch (fieldNr) {
		case 1:
		case 2:
			return (float) 6.0;
		case 3:
			return (float) 3.0;
		case 4:
			return (float) 30.0;
		case 5:
		case 6:
			return (float) 1.0;
		case 7:
			return (float) 4.0;
		case 8:
		case 9:
			return (float) 8.0;
		case 10:
			return (float) 10.0;
		case 11:
			return (float) 27.0;
		case 12:
			return (float) 24.0;
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}

	@Override
	public String getFieldLabel(int fieldNr) {
		switch (fieldNr) {
		case 1:
			// Fields 1 to 3 carry the same labels as in every other dataset here.
			return "MembershipNumber";
		case 2:
			return "InvoiceNumber";
		case 3:
			return "RecordType";
		case 4:
			return "FileNumber";
		case 5:
			return "RatesAgreement";
		case 6:
			return "RatesType";
		case 7:
			return "RatesValue";
		case 8:
			return "FirstRateDate";
		case 9:
			return "BankCode";
		case 10:
			return "AccountNumber";	
		case 11:
			return "AlternativeAccountHolder";
		case 12:
			return "Reserve";
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}

}
