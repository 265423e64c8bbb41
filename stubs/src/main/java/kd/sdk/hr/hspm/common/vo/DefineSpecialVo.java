// Stand-in for the HR SDK's card value object: the buttons of a card (on the time line or in the head).
package kd.sdk.hr.hspm.common.vo;

public class DefineSpecialVo {

    private boolean timeFlag;
    private String timeEdit;
    private String timeDel;
    private String headEdit;
    private String headDel;
    private String viewContractBut;
    private boolean timeOutBut;

    public DefineSpecialVo() {
    }

    public DefineSpecialVo(boolean timeFlag, String timeEdit, String timeDel, String headEdit, String headDel) {
        this.timeFlag = timeFlag;
        this.timeEdit = timeEdit;
        this.timeDel = timeDel;
        this.headEdit = headEdit;
        this.headDel = headDel;
    }

    public DefineSpecialVo(boolean timeFlag, String timeEdit, String viewContractBut) {
        this.timeFlag = timeFlag;
        this.timeEdit = timeEdit;
        this.viewContractBut = viewContractBut;
    }

    public boolean getTimeFlag() {
        return timeFlag;
    }

    public String getTimeEdit() {
        return timeEdit;
    }

    public String getTimeDel() {
        return timeDel;
    }

    public String getHeadEdit() {
        return headEdit;
    }

    public String getHeadDel() {
        return headDel;
    }

    public String getViewContractBut() {
        return viewContractBut;
    }

    public boolean isTimeOutBut() {
        return timeOutBut;
    }

    public void setTimeOutBut(boolean timeOutBut) {
        this.timeOutBut = timeOutBut;
    }
}
