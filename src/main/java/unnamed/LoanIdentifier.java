/*
 * Holds a loan id tagged "LOAN_ID" or "APP_ID", keeping it in the field that matches the tag, and
 * carries it through Intent extras, Bundles and API call parameters. The writers store only the
 * tag and the matching id, while the readers restore both ids with 0 as default.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

public class LoanIdentifier {
  private long loanId;
  private long loanAppId;
  private String idType;

  public LoanIdentifier(long id, String idType) {
    // Input rejected by StringUtils.isEmpty leaves every field at its default, so getId returns 0
    // and the writers add nothing; an unknown type keeps the tag but stores no id.
    if (StringUtils.isEmpty(idType)) return;
    this.idType = idType;
    if ("LOAN_ID".equals(idType)) {
      this.loanId = id;
    } else if ("APP_ID".equals(idType)) {
      this.loanAppId = id;
    }
  }

  public LoanIdentifier(Intent intent) {
    if (intent != null) {
      this.loanId = intent.getLongExtra("id_helper_loanId", 0);
      this.loanAppId = intent.getLongExtra("id_helper_loanAppId", 0);
      this.idType = intent.getStringExtra("idType");
    }
  }

  public LoanIdentifier(Bundle bundle) {
    if (bundle != null) {
      this.loanId = bundle.getLong("id_helper_loanId", 0);
      this.loanAppId = bundle.getLong("id_helper_loanAppId", 0);
      this.idType = bundle.getString("idType");
    }
  }

  public long getId() {
    // A non-zero loanId wins; otherwise loanAppId, which is 0 when neither was set.
    return loanId == 0 ? loanAppId : loanId;
  }

  public Intent writeToIntent(Intent intent) {
    if (intent == null) {
      intent = new Intent();
    }
    if (StringUtils.isEmpty(idType)) return intent;
    intent.putExtra("idType", idType);
    if ("APP_ID".equals(idType)) {
      intent.putExtra("id_helper_loanAppId", loanAppId);
    } else if ("LOAN_ID".equals(idType)) {
      intent.putExtra("id_helper_loanId", loanId);
    }
    return intent;
  }

  public Bundle writeToBundle(Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    if (StringUtils.isEmpty(idType)) return bundle;
    bundle.putString("idType", idType);
    if ("APP_ID".equals(idType)) {
      bundle.putLong("id_helper_loanAppId", loanAppId);
    } else if ("LOAN_ID".equals(idType)) {
      bundle.putLong("id_helper_loanId", loanId);
    }
    return bundle;
  }

  /**
   * Only the tag goes into the call, not the id.
   */
  public void writeTo(ApiCall apiCall){
    if (StringUtils.isEmpty(idType)) {
      return;
    }
    apiCall.putParam("idType", idType);
  }

  public String getIdType() {
    return idType;
  }
}
