// Stand-in for the platform's tips listener (hover tips of a control).
package kd.bos.form.control.events;

public interface TipsListener {

    void beforeShowTips(BeforeShowTipsEvent evt);

    void afterShowTips(AfterShowTipsEvent evt);
}
