/*
 * Describes a six-field record for BasicDataset with two numeric and four alphanumeric fields,
 * addressed by 1-based index. Fields 1 to 3 carry the same labels as in the other record layouts.
 * Any index outside 1 to 6 makes the format, length and label lookups throw a RuntimeException.
 */
package de.welribex.pe.data;

public class Dataset800 extends BasicDataset {
  @Override
  public int getFieldCount() {
    return 6;
  }

  @Override
  public FieldFormat getFieldFormat(int index) {
    switch (index) {
      case 1:
      case 3:
        return FieldFormat.Numeric;

      case 2:
      case 4:
      case 5:
      case 6:
        return FieldFormat.Alphanumeric;

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }

  /**
   * The lengths add up to 128 (6 + 6 + 3 + 50 + 50 + 13), the same total as Dataset990.
   */
  @Override
  public float getFieldLength(int index) {
    switch (index) {
      case 1:
      case 2:
        return 6;

      case 3:
        return 3;

      case 4:
      case 5:
        return 50;

      case 6:
        return 13;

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
        return "TextLine1";

      case 5:
        return "TextLine2";

      case 6:
        return "Reserve";

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }
}
