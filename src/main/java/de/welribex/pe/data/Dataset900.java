/*
 * Describes a fifteen-field record for BasicDataset. After the three leading fields shared with
 * the other layouts, five value fields each follow a one-character alphanumeric prefix field.
 * Field 14 is a numeric field of length 5 and field 15 an alphanumeric field of length 63. The
 * lookups take 1-based indices 1 to 15 and throw a RuntimeException for anything else.
 */
package de.welribex.pe.data;

public class Dataset900 extends BasicDataset {
  @Override
  public int getFieldCount() {
    return 15;
  }

  @Override
  public FieldFormat getFieldFormat(int index) {
    switch (index) {
      case 1:
      case 3:
      case 14:
        return FieldFormat.Numeric;

      case 2:
      case 4:
      case 6:
      case 8:
      case 10:
      case 12:
      case 15:
        return FieldFormat.Alphanumeric;

      // The odd fields 5 to 13 are the signed values. As the labels show, each pairs with the
      // prefix field just before it, e.g. field 4 SumChargePrefix with field 5 SumCharge.
      case 5:
      case 7:
      case 9:
      case 11:
      case 13:
        return FieldFormat.SignedNumeric;

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }

  @Override
  public float getFieldLength(int index) {
    switch (index) {
      case 1:
      case 2:
        return 6;

      case 3:
        return 3;

      case 14:
        return 5;

      case 4:
      case 6:
      case 8:
      case 10:
      case 12:
        return 1;

      // All five signed values share the fractional length 6.2, while their prefixes at 4, 6, 8,
      // 10 and 12 are each 1 long.
      case 5:
      case 7:
      case 9:
      case 11:
      case 13:
        return 6.2f;

      case 15:
        return 63;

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
        return "SumChargePrefix";

      case 5:
        return "SumCharge";

      case 6:
        return "SumGeneralExpensesPrefix";

      case 7:
        return "SumGeneralExpenses";

      case 8:
        return "SumSpecialExpensesPrefix";

      case 9:
        return "SumSpecialExpenses";

      case 10:
        return "DepositPrefix";

      case 11:
        return "Deposit";

      case 12:
        return "AbatementPrefix";

      case 13:
        return "Abatement";

      case 14:
        return "DatasetCount";

      case 15:
        return "Reserve";

      default:
        throw new RuntimeException("Undefined field number " + index);
    }
  }

}
