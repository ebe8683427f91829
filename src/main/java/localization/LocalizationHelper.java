/*
 * Holds an Android context and parses locale strings into Locale objects with language, optional
 * script and optional region.
 */
package localization;

import android.content.Context;

import java.util.Locale;

public final class LocalizationHelper {
    public final Context context;

    public LocalizationHelper(Context context) {
        this.context = context;
    }

    public static Locale parseLocale(String localeString) {
        // Example: "zh_Hant_TW" splits into zh, Hant, TW; a four-letter second part becomes the
        // script, then a two- or three-character part the region, so "es-419" gets region 419 and
        // any later parts are ignored.
        String[] parts = localeString.replace('_', '-').split("-");
        Locale.Builder builder = new Locale.Builder().setLanguage(parts[0]);
        int index = 1;
        if (index < parts.length && parts[index].length() == 4) {
            builder.setScript(parts[index++]);
        }
        if (index < parts.length && parts[index].length() >= 2 && parts[index].length() <= 3) {
            builder.setRegion(parts[index]);
        }
        return builder.build();
    }
}
