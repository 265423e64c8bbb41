// Stand-in for the platform's transactions: nested scopes join the outermost one.
package kd.bos.db.tx;

public class TX {

    public static TXHandle required() {
        return new TXHandle(true);
    }

    public static TXHandle required(String name) {
        return new TXHandle(true);
    }

    public static TXHandle requiresNew(String name) {
        return new TXHandle(true);
    }

    public static TXHandle notSupported() {
        return new TXHandle(false);
    }
}
