package unnamed;

import android.content.Intent;

public class LoanTypeIntent {
  /**
   * Both methods use the "loanType_type" extra; a null intent throws NullPointerException.
   */
  public static String getLoanType(Intent in) {
    return in.getStringExtra("loanType_type");
  }

  public static void setLoanType(Intent in, String s) {
    in.putExtra("loanType_type", s);
  }
}
