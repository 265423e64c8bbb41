// Stand-in for the platform's resource manager: a text is its own translation.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;
import java.util.regex.Pattern;

public class ResManager {

    private static final Pattern INDEXED = Pattern.compile("\\{\\d+}");

    /** The text with its parameters put in: {0}-style places as MessageFormat fills them, else %-style ones. */
    public static String loadKDString(String text, String resourceId, String systemType, Object... params) {
        if (params == null || params.length == 0) {
            return text;
        }
        return INDEXED.matcher(text).find() ? MessageFormat.format(text, params) : String.format(text, params);
    }
}
