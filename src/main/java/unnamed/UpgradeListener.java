package unnamed;

import com.solmero.android.upgrade.content.UpgradeInfo;

/**
 * Hears the result of UpgradeManager.checkUpgrade on the main thread.
 */
public interface UpgradeListener {

    /**
     * success is false when the server could not be asked or refused; info is then null.
     */
    void onUpgradeResult(boolean success, UpgradeInfo info);
}
