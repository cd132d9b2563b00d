/*
 * Process-wide singleton, created eagerly. getLanguage reads the default locale on every call, so
 * it follows later locale changes.
 */
package locale;

import java.util.Locale;

public class LocaleManager {
    private static final LocaleManager instance = new LocaleManager();

    public static LocaleManager getInstance() {
        return instance;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
