/*
 * Stores and reads a loan type string as an Intent extra under one shared key.
 */
package unnamed;

import android.content.Intent;

public class LoanTypeIntent {
  public static String getLoanType(Intent intent) {
    return intent.getStringExtra("loanType_type");
  }

  public static void setLoanType(Intent intent, String loanType) {
    intent.putExtra("loanType_type", loanType);
  }
}
