/*
 * Result of handling a cadre message: a success flag and error text. The flag is a primitive
 * boolean, so an untouched result reads as false.
 */
package kd.sihc.soebs.common.constants.dto.request;

/**
 * 干部信息消息处理结果
 */
public class CadreMsgRes {

    private boolean boolenRes;

    private String errInfo;

    public boolean isBoolenRes() {
        return boolenRes;
    }

    public void setBoolenRes(boolean boolenRes) {
        this.boolenRes = boolenRes;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }
}
