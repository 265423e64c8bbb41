/*
 * Declares string keys for outsider person fields and two action keys.
 */
package kd.sihc.soebs.common.constants;

/**
 * @Description 外部人员通用常量类
 */
public interface OutSidersConstants {

    String KEY_NAME = "name";
    String KEY_NUMBER = "number";
    String KEY_TELEPHONE = "telephone";
    String KEY_PHONE = "phone";
    String KEY_BIRTHYEAR = "birthyear";
    String KEY_AGE = "age";
    String KEY_CONFIRM = "confirm";
    /**
     * Capitalised, unlike the other values; matching is case-sensitive.
     */
    String KEY_CANCEL = "Cancel";


}
