// Stand-in for the platform's languages: the stand-in host works in one language.
package kd.bos.lang;

public enum Lang {
    zh_CN;

    public static Lang get() {
        return zh_CN;
    }
}
