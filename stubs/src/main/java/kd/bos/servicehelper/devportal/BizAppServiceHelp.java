// Stand-in for the platform's app lookup: the app of a form is the first part of its number.
package kd.bos.servicehelper.devportal;

public class BizAppServiceHelp {

    public static String getAppIdByFormNum(String formNum) {
        int at = formNum.indexOf('_');
        return at < 0 ? formNum : formNum.substring(0, at);
    }
}
