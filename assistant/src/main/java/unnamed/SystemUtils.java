/*
 * Checks whether the default locale's language is in a built-in list, using a longer list when a
 * system property flag is "1". It also reads system properties through reflection on
 * android.os.SystemProperties.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemUtils {
    public static boolean isLanguageSupported() {
        String[] languages = null;
        String languageCode = Locale.getDefault().getLanguage();

        // The list used when exocr is supported also contains "ar". Otherwise the two lists are
        // the same.
        if (isExocrSupported()) {
            languages = "af,sq,ca,zh,hr,cs,da,nl,en,et,tl,fi,fr,de,hi,hu,is,id,it,lv,lt,ms,mr,ne,no,pl,pt,ro,sr,sk,sl,es,sv,tr,vi,fil,ar,in".split(",");
        }else {
            languages = "af,sq,ca,zh,hr,cs,da,nl,en,et,tl,fi,fr,de,hi,hu,is,id,it,lv,lt,ms,mr,ne,no,pl,pt,ro,sr,sk,sl,es,sv,tr,vi,fil,in".split(",");
        }

        for (String language : languages) {
            // The match is exact on the language code alone, so the country and script of the
            // locale do not matter.
            if (language.equals(languageCode)) {
                return true;
            }
        }
        return false;
    }


    public static String getSystemProperty(String property, String defaultValue) {
        String value = "";
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getMethod("get", String.class);
            value = (String) method.invoke(null, property);
        } catch (Exception e) {
            e.printStackTrace();
            // The default is returned only when the reflective lookup throws. Otherwise whatever
            // get returns is used.
            value = defaultValue;
        }
        return value;
    }

    public static boolean isExocrSupported() {
        // Only "1" turns exocr support on; any other value, including a failed lookup, leaves it
        // off.
        return "1".equals(SystemUtils.getSystemProperty("ro.os_kolun_exocr_support", "0"));
    }
}
