/*
 * Describes the fixed layout of an eleven-field record for BasicDataset. Each 1-based field index
 * maps to a format, a length and a label, and where this layout differs from the base class, to an
 * alignment and a trimming rule. The format, length and label lookups accept only 1 to 11 and
 * throw a RuntimeException for any other index, so callers must loop from 1 through
 * getFieldCount() inclusive.
 */
package de.welribex.pe.data;

public class Dataset700Special extends BasicDataset {
  @Override
  public int getFieldCount() {
    return 11;
  }

  @Override
  public FieldFormat getFieldFormat(int index) {
    switch (index) {
      case 1:
      case 3:
      case 4:
      case 7:
      case 8:
        return FieldFormat.Numeric;

      case 2:
      case 5:
      case 6:
      case 9:
      case 11:
        return FieldFormat.Alphanumeric;

      case 10:
        return FieldFormat.SignedNumeric;

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }

  /**
   * Lengths are floats, so fields 8 and 10 can report the fractional values 2.6 and 5.2; all other
   * fields are whole numbers.
   */
  @Override
  public float getFieldLength(int index) {
    switch (index) {
      case 1:
      case 2:
      case 4:
        return 6;

      case 3:
        return 3;

      case 5:
      case 9:
        return 1;

      case 6:
        return 7;

      case 7:
        return 4;

      case 8:
        return 2.6f;

      case 10:
        return 5.2f;

      case 11:
        return 79;

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }

  @Override
  public String getFieldLabel(int index) {
    switch (index) {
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
        return "Reserve";

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }

  /**
   * Only field 6 is forced to right alignment; every other index, valid or not, gets whatever the
   * base class returns.
   */
  @Override
  public Alignment getFieldAlignment(int index) {
    switch (index) {
      case 6:
        return Alignment.Right;

      default:
        return super.getFieldAlignment(index);
    }
  }

  /**
   * Field 4 is the only field never trimmed. Unlike the lookups above, this accepts any index
   * without throwing, so 0 or 12 return true.
   */
  @Override
  public boolean canBeTrimmed(int index) {
    return index != 4;
  }
}
