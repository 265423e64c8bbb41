/*
 * Serializable value holder for one family or social-relation row of the appointment form. It has
 * five String fields with plain accessors. Every value, including the birth field, is stored and
 * returned exactly as the caller set it.
 */
package kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common;

import java.io.Serializable;

/**
 * 干部任免审批表家庭成员及社会关系
 */
public class FamilyMember implements Serializable {

    /**
     * Fixed at 1L so serialized instances keep matching this class across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String chengWei;

    private String xingMing;

    /**
     * A String, so no date format is enforced; whatever text is set is returned unchanged.
     */
    private String chuShengRiQi;

    private String zhengZhiMianMao;

    private String gongZuoDanWeiJiZhiWu;

    public String getChengWei() {
        return chengWei;
    }

    public void setChengWei(String chengWei) {
        this.chengWei = chengWei;
    }

    public String getXingMing() {
        return xingMing;
    }

    public void setXingMing(String xingMing) {
        this.xingMing = xingMing;
    }

    public String getChuShengRiQi() {
        return chuShengRiQi;
    }

    public void setChuShengRiQi(String chuShengRiQi) {
        this.chuShengRiQi = chuShengRiQi;
    }

    public String getZhengZhiMianMao() {
        return zhengZhiMianMao;
    }

    public void setZhengZhiMianMao(String zhengZhiMianMao) {
        this.zhengZhiMianMao = zhengZhiMianMao;
    }

    public String getGongZuoDanWeiJiZhiWu() {
        return gongZuoDanWeiJiZhiWu;
    }

    public void setGongZuoDanWeiJiZhiWu(String gongZuoDanWeiJiZhiWu) {
        this.gongZuoDanWeiJiZhiWu = gongZuoDanWeiJiZhiWu;
    }
}
