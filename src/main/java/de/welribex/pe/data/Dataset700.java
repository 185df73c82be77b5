/*
 * Defines the 21-field record typed 700, with service code, count, factor, amounts and expenses.
 * It adds the only right-aligned field in these datasets and keeps the date in field 4 untrimmed.
 */
package de.welribex.pe.data;

public class Dataset700 extends BasicDataset {

	@Override
	public int getFieldCount() {
		return 21;
	}

	@Override
	public FieldFormat getFieldFormat(int fieldNr) {
		switch (fieldNr) {
		case 1:
		case 3:
		case 4:
		case 7:
		case 8:
		case 20:
			return FieldFormat.Numeric;
		case 2:
		case 5:
		case 6:
		case 9:
		case 11:
		case 13:
		case 15:
		case 17:
		case 18:
		case 19:
		case 21:
			return FieldFormat.Alphanumeric;
		case 10:
		case 12:
		case 14:
		case 16:
			// The four signed numeric fields, 10, 12, 14 and 16, each follow a one-character
			// alphanumeric field (9, 11, 13 and 15). All four share the length 5.2.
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
		case 4:
			return (float) 6.0;
		case 3:
			return (float) 3.0;
		case 5:
		case 9:
		case 11:
		case 13:
		case 15:
			return (float) 1.0;
		case 6:
			return (float) 7.0;
		case 7:
		case 18:
			return (float) 4.0;
		case 8:
			// The fractional lengths here are 2.6 (field 8), 5.2 (fields 10, 12, 14 and 16) and
			// 2.2 (field 20).
			return (float) 2.6;
		case 10:
		case 12:
		case 14:
		case 16:
			return (float) 5.2;
		case 17:
			return (float) 40.0;
		case 19:
			return (float) 5.0;
		case 20:
			return (float) 2.2;
		case 21:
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
			return "Date";
		case 5:
			return "PositionAttribute";
		case 6:
			return "ServiceCode";
		case 7:
			return "Count";
		case 8:
			return "Factor";
		case 9:
			return "AmountPrefix";
		case 10:
			return "Amount";
		case 11:
			return "SingleValuePrefix";
		case 12:
			return "SingleValue";
		case 13:
			return "GeneralExpensesPrefix";
		case 14:
			return "GeneralExpenses";
		case 15:
			return "SpecialExpensesPrefix";
		case 16:
			return "SpecialExpenses";
		case 17:
			return "Text";
		case 18:
			return "TimeOfDay";
		case 19:
			return "ToothDeclaration";
		case 20:
			return "SalesTax";
		case 21:
			return "Reserve";
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}
	
	@Override
	public Alignment getFieldAlignment(int fieldNr) {
		switch (fieldNr) {
		// The seven-character service code is right-aligned. Other fields get Alignment.Default
		// from the base class.
		case 6:
			return Alignment.Right;
		default:	
			return super.getFieldAlignment(fieldNr);
		}
	}
	
	@Override
	public boolean canBeTrimmed(int fieldNr) {
		switch (fieldNr) {
		// Only the date in field 4 is exempt from trimming. Any other number, valid or not,
		// returns true.
		case 4:
			return false;
		default: return true;
		}
	}

}
