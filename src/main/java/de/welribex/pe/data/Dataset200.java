/*
 * Defines the 13-field record typed 200, holding address and insurance fields. It overrides no
 * trimming or alignment rule, so every field can be trimmed and uses default alignment.
 */
package de.welribex.pe.data;

public class Dataset200 extends BasicDataset {

	@Override
	public int getFieldCount() {
		return 13;
	}

	@Override
	public FieldFormat getFieldFormat(int fieldNr) {
		switch (fieldNr) {
		case 1:
		case 3:
		case 5:
		case 10:
		case 11:
		case 12:
			// Six fields are numeric. Field 4, though its label names an account, is alphanumeric.
			return FieldFormat.Numeric;
		case 2:
		case 4:
		case 6:
		case 7:
		case 8:
		case 9:
		case 13:
			return FieldFormat.Alphanumeric;
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}
	
	@Override
	public float getFieldLength(int fieldNr) {
		// The lengths run from 1 to 50 and sum to 128: 6+6+3+4+2+1+1+50+30+7+12+4+2.
		switch (fieldNr) {
		case 1:
		case 2:
			return (float) 6.0;
		case 3:
			return (float) 3.0;
		case 4:
			return (float) 4.0;
		case 5:
			return (float) 2.0;
		case 6:
		case 7:
			return (float) 1.0;
		case 8:
			return (float) 50.0;
		case 9:
			return (float) 30.0;
		case 10:
			return (float) 7.0;
		case 11:
			return (float) 12.0;
		case 12:
			return (float) 4.0;
		case 13:
			return (float) 2.0;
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
			return "SubaccountMedic";
		case 5:
			return "ContractType";
		case 6:
			return "AttachementAttribute";
		case 7:
			return "SalutationAttribute";
		case 8:
			return "InvoiceRecipient";
		case 9:
			return "Street";
		case 10:
			return "InsuranceCompanyNumber";
		case 11:
			return "InsurantNumber";
		case 12:
			return "PersonNumber";
		case 13:
			return "Reserve";
		default:
			// Field numbers outside 1 to 13 throw, as they do in the format and length lookups.
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}
	
}
