package helpers;

import com.garlevo.garlevo.utils.Keys;

import core.PremiumCompanion;

/**
 * The app is premium while the applied key is the app's own.
 */
public class PremiumUtils {
    public static final PremiumCompanion companion = new PremiumCompanion();
    public static volatile String premiumKey;

    public static void applyPremiumKey(String key) {
        premiumKey = key;
    }

    public static boolean isPremium() {
        return Keys.getSCPRC().equals(premiumKey);
    }
}
