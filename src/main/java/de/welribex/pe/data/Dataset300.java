/*
 * Defines the 21-field record typed 300, with patient dates, invoice attributes and amounts. Three
 * date fields are kept from trimming, and one length is fractional.
 */
package de.welribex.pe.data;

public class Dataset300 extends BasicDataset {

	@Override
	public int getFieldCount() {
		return 21;
	}
	
	@Override
	public FieldFormat getFieldFormat(int fieldNr) {
		switch (fieldNr) {
		case 1:
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 12:
		case 14:
		case 17:
			// Ten fields are numeric and eleven are alphanumeric. None here uses SignedNumeric.
			return FieldFormat.Numeric;
		case 2:
		case 4:
		case 5:
		case 11:
		case 13:
		case 15:
		case 16:
		case 18:
		case 19:
		case 20:
		case 21:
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
		case 7:
		case 8:
			return (float) 6.0;
		// Field 17's 2.2 is the one non-whole length here. The float return type of getFieldLength
		// is what lets it be expressed.
		case 3:
		case 12:
		case 14:
		case 16:
			return (float) 3.0;
		case 4:
			return (float) 30.0;
		case 5:
			return (float) 40.0;
		case 6:
			return (float) 8.0;
		case 9:
		case 10:
		case 11:
		case 13:
		case 15:
		case 18:
		case 19:
		case 20:
			// There are eight one-character fields: 9, 10, 11, 13, 15, 18, 19 and 20.
			return (float) 1.0;
		case 17:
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
			return "CountryZipCity";
		case 5:
			return "Subject";
		case 6:
			return "BirthdatePatient";
		case 7:
			return "IntakeDate";
		case 8:
			return "ReleaseDate";
		case 9:
			return "Class";
		case 10:
			return "TextAttribute";
		case 11:
			return "DiscountAttribute";
		case 12:
			return "Days";	
		case 13:
			return "InvoiceType";
		case 14:
			return "Percentage";
		case 15:
			return "Sex";
		case 16:
			return "Currency";
		case 17:
			return "SalesTax";
		case 18:
			return "PrintParameter";
		case 19:
			return "PaymentMethod";
		case 20:
			return "EastDisagio";
		case 21:
			return "Reserve";
		default:
			throw new RuntimeException("Undefined field number " + fieldNr);
		}
	}
	
	/**
	 * Fields 6, 7 and 8 (birthdate, intake date and release date) report false, so they are not
	 * trimmed. Every other number returns true, even one above 21.
	 */
	@Override public boolean canBeTrimmed(int fieldNr) {
		switch (fieldNr) {
		case 6:
		case 7:
		case 8:
			return false;
		default: return true;
		}
	}
}
