// Stand-in for the commons-lang copy shaded in Apache Drill's JDBC jar, handing on to commons-lang.
package oadd.org.apache.commons.lang;

public class StringEscapeUtils {

    public static String unescapeJava(String text) {
        return org.apache.commons.lang.StringEscapeUtils.unescapeJava(text);
    }
}
