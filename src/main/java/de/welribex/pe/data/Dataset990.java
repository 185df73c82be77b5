/*
 * Describes a six-field record for BasicDataset with four numeric and two alphanumeric fields at
 * 1-based indices. Indices outside 1 to 6 make every lookup throw a RuntimeException.
 */
package de.welribex.pe.data;

public class Dataset990 extends BasicDataset {
  @Override
  public int getFieldCount() {
    return 6;
  }

  @Override
  public FieldFormat getFieldFormat(int index) {
    switch (index) {
      case 1:
      case 3:
      case 4:
      case 5:
        return FieldFormat.Numeric;

      case 2:
      case 6:
        return FieldFormat.Alphanumeric;

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }

  /**
   * The lengths total 128 (6 + 6 + 3 + 6 + 6 + 101), matching Dataset800.
   */
  @Override
  public float getFieldLength(int index) {
    switch (index) {
      case 1:
      case 2:
      case 4:
      case 5:
        return 6;

      case 3:
        return 3;

      case 6:
        return 101;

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
        return "RecordAmountInFile";

      case 5:
        return "InvoiceAmountInFile";

      case 6:
        return "Reserve";

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }
}
