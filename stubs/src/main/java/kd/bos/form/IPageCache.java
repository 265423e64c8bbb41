// Stand-in for the platform's page cache of a form.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);

    void remove(String key);

    /** Sends the cached values to the page cache service (the stand-in keeps them at once). */
    default void saveChanges() {
    }
}
