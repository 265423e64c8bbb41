/*
 * Serializable holder for every value of one appointment-form person record. It holds personal
 * details, two parallel four-field education blocks, position and assessment text, form metadata,
 * a list of FamilyMember rows and two Long ids. It does no conversion or validation, and every
 * text value, dates included, is returned exactly as set. Because getter names act as element
 * names, renaming a getter changes the produced element, not just the code.
 */
package kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common;

import java.io.Serializable;
import java.util.List;

/**
 * 干部任免审批表人员信息（getter 名即 lrmx 元素名）
 */
public class Person implements Serializable {

    /**
     * Fixed at 1L; FamilyMember uses the same value, and both classes must stay serializable
     * because this one holds a list of FamilyMember.
     */
    private static final long serialVersionUID = 1L;

    private String xingMing;

    private String xingBie;

    /**
     * Kept as a String, so this class enforces no date format; whatever the caller sets is read
     * back unchanged.
     */
    private String chuShengNianYue;

    private String minZu;

    private String jiGuan;

    private String chuShengDi;

    /**
     * Like the other time fields here, this is plain text with no format check, so any parsing or
     * comparison belongs to the caller.
     */
    private String ruDangShiJian;

    private String canJiaGongZuoShiJian;

    private String jianKangZhuangKuang;

    private String zhuanYeJiShuZhiWu;

    private String shuXiZhuanYeYouHeZhuanChang;

    /**
     * First of four quanRiZhiJiaoYu_ fields. The underscore is part of the name, and removing it
     * would change the getter name and so the element it maps to.
     */
    private String quanRiZhiJiaoYu_XueLi;

    private String quanRiZhiJiaoYu_XueWei;

    /**
     * The _BiYeYuanXiaoXi fields are set independently of the XueLi and XueWei fields beside them,
     * so the class does not keep the pair consistent.
     */
    private String quanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi;

    private String quanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi;

    /**
     * The zaiZhiJiaoYu_ block repeats the quanRiZhiJiaoYu_ block suffix by suffix, and the two
     * blocks are filled separately.
     */
    private String zaiZhiJiaoYu_XueLi;

    private String zaiZhiJiaoYu_XueWei;

    private String zaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi;

    private String zaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi;

    private String xianRenZhiWu;

    private String niRenZhiWu;

    private String niMianZhiWu;

    private String jianLi;

    private String jiangChengQingKuang;

    private String nianDuKaoHeJieGuo;

    private String renMianLiYou;

    private String chengBaoDanWei;

    /**
     * A String like the other time fields, so any age calculation from it has to parse it
     * elsewhere.
     */
    private String jiSuanNianLingShiJian;

    private String tianBiaoShiJian;

    private String tianBiaoRen;

    /**
     * Stored as a String, so leading zeros and any non-digit character are preserved.
     */
    private String shenFenZheng;

    /**
     * Only text can be held here; nothing in this class encodes or decodes the value.
     */
    private String zhaoPian;

    /**
     * Null until set; readers must handle null as well as an empty list.
     */
    private List<FamilyMember> jiaTingChengYuan;

    private String gongHao;

    private String resource;

    /**
     * personId and billId are Long wrappers, so null means not set, and unboxing a null into a
     * long throws NullPointerException.
     */
    private Long personId;

    private Long billId;

    public String getXingMing() {
        return xingMing;
    }

    public void setXingMing(String xingMing) {
        this.xingMing = xingMing;
    }

    public String getXingBie() {
        return xingBie;
    }

    public void setXingBie(String xingBie) {
        this.xingBie = xingBie;
    }

    public String getChuShengNianYue() {
        return chuShengNianYue;
    }

    public void setChuShengNianYue(String chuShengNianYue) {
        this.chuShengNianYue = chuShengNianYue;
    }

    public String getMinZu() {
        return minZu;
    }

    public void setMinZu(String minZu) {
        this.minZu = minZu;
    }

    public String getJiGuan() {
        return jiGuan;
    }

    public void setJiGuan(String jiGuan) {
        this.jiGuan = jiGuan;
    }

    public String getChuShengDi() {
        return chuShengDi;
    }

    public void setChuShengDi(String chuShengDi) {
        this.chuShengDi = chuShengDi;
    }

    public String getRuDangShiJian() {
        return ruDangShiJian;
    }

    public void setRuDangShiJian(String ruDangShiJian) {
        this.ruDangShiJian = ruDangShiJian;
    }

    public String getCanJiaGongZuoShiJian() {
        return canJiaGongZuoShiJian;
    }

    public void setCanJiaGongZuoShiJian(String canJiaGongZuoShiJian) {
        this.canJiaGongZuoShiJian = canJiaGongZuoShiJian;
    }

    public String getJianKangZhuangKuang() {
        return jianKangZhuangKuang;
    }

    public void setJianKangZhuangKuang(String jianKangZhuangKuang) {
        this.jianKangZhuangKuang = jianKangZhuangKuang;
    }

    public String getZhuanYeJiShuZhiWu() {
        return zhuanYeJiShuZhiWu;
    }

    public void setZhuanYeJiShuZhiWu(String zhuanYeJiShuZhiWu) {
        this.zhuanYeJiShuZhiWu = zhuanYeJiShuZhiWu;
    }

    public String getShuXiZhuanYeYouHeZhuanChang() {
        return shuXiZhuanYeYouHeZhuanChang;
    }

    public void setShuXiZhuanYeYouHeZhuanChang(String shuXiZhuanYeYouHeZhuanChang) {
        this.shuXiZhuanYeYouHeZhuanChang = shuXiZhuanYeYouHeZhuanChang;
    }

    /**
     * Bean introspection derives the property name quanRiZhiJiaoYu_XueLi from this getter, with
     * the underscore kept, so it lines up with the field name.
     */
    public String getQuanRiZhiJiaoYu_XueLi() {
        return quanRiZhiJiaoYu_XueLi;
    }

    public void setQuanRiZhiJiaoYu_XueLi(String quanRiZhiJiaoYu_XueLi) {
        this.quanRiZhiJiaoYu_XueLi = quanRiZhiJiaoYu_XueLi;
    }

    public String getQuanRiZhiJiaoYu_XueWei() {
        return quanRiZhiJiaoYu_XueWei;
    }

    public void setQuanRiZhiJiaoYu_XueWei(String quanRiZhiJiaoYu_XueWei) {
        this.quanRiZhiJiaoYu_XueWei = quanRiZhiJiaoYu_XueWei;
    }

    public String getQuanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi() {
        return quanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi;
    }

    public void setQuanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi(String quanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi) {
        this.quanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi = quanRiZhiJiaoYu_XueLi_BiYeYuanXiaoXi;
    }

    public String getQuanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi() {
        return quanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi;
    }

    public void setQuanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi(String quanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi) {
        this.quanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi = quanRiZhiJiaoYu_XueWei_BiYeYuanXiaoXi;
    }

    public String getZaiZhiJiaoYu_XueLi() {
        return zaiZhiJiaoYu_XueLi;
    }

    public void setZaiZhiJiaoYu_XueLi(String zaiZhiJiaoYu_XueLi) {
        this.zaiZhiJiaoYu_XueLi = zaiZhiJiaoYu_XueLi;
    }

    public String getZaiZhiJiaoYu_XueWei() {
        return zaiZhiJiaoYu_XueWei;
    }

    public void setZaiZhiJiaoYu_XueWei(String zaiZhiJiaoYu_XueWei) {
        this.zaiZhiJiaoYu_XueWei = zaiZhiJiaoYu_XueWei;
    }

    public String getZaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi() {
        return zaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi;
    }

    public void setZaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi(String zaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi) {
        this.zaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi = zaiZhiJiaoYu_XueLi_BiYeYuanXiaoXi;
    }

    public String getZaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi() {
        return zaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi;
    }

    public void setZaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi(String zaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi) {
        this.zaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi = zaiZhiJiaoYu_XueWei_BiYeYuanXiaoXi;
    }

    public String getXianRenZhiWu() {
        return xianRenZhiWu;
    }

    public void setXianRenZhiWu(String xianRenZhiWu) {
        this.xianRenZhiWu = xianRenZhiWu;
    }

    public String getNiRenZhiWu() {
        return niRenZhiWu;
    }

    public void setNiRenZhiWu(String niRenZhiWu) {
        this.niRenZhiWu = niRenZhiWu;
    }

    public String getNiMianZhiWu() {
        return niMianZhiWu;
    }

    public void setNiMianZhiWu(String niMianZhiWu) {
        this.niMianZhiWu = niMianZhiWu;
    }

    public String getJianLi() {
        return jianLi;
    }

    public void setJianLi(String jianLi) {
        this.jianLi = jianLi;
    }

    public String getJiangChengQingKuang() {
        return jiangChengQingKuang;
    }

    public void setJiangChengQingKuang(String jiangChengQingKuang) {
        this.jiangChengQingKuang = jiangChengQingKuang;
    }

    public String getNianDuKaoHeJieGuo() {
        return nianDuKaoHeJieGuo;
    }

    public void setNianDuKaoHeJieGuo(String nianDuKaoHeJieGuo) {
        this.nianDuKaoHeJieGuo = nianDuKaoHeJieGuo;
    }

    public String getRenMianLiYou() {
        return renMianLiYou;
    }

    public void setRenMianLiYou(String renMianLiYou) {
        this.renMianLiYou = renMianLiYou;
    }

    public String getChengBaoDanWei() {
        return chengBaoDanWei;
    }

    public void setChengBaoDanWei(String chengBaoDanWei) {
        this.chengBaoDanWei = chengBaoDanWei;
    }

    public String getJiSuanNianLingShiJian() {
        return jiSuanNianLingShiJian;
    }

    public void setJiSuanNianLingShiJian(String jiSuanNianLingShiJian) {
        this.jiSuanNianLingShiJian = jiSuanNianLingShiJian;
    }

    public String getTianBiaoShiJian() {
        return tianBiaoShiJian;
    }

    public void setTianBiaoShiJian(String tianBiaoShiJian) {
        this.tianBiaoShiJian = tianBiaoShiJian;
    }

    public String getTianBiaoRen() {
        return tianBiaoRen;
    }

    public void setTianBiaoRen(String tianBiaoRen) {
        this.tianBiaoRen = tianBiaoRen;
    }

    public String getShenFenZheng() {
        return shenFenZheng;
    }

    public void setShenFenZheng(String shenFenZheng) {
        this.shenFenZheng = shenFenZheng;
    }

    public String getZhaoPian() {
        return zhaoPian;
    }

    public void setZhaoPian(String zhaoPian) {
        this.zhaoPian = zhaoPian;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible in this object.
     */
    public List<FamilyMember> getJiaTingChengYuan() {
        return jiaTingChengYuan;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show up
     * here.
     */
    public void setJiaTingChengYuan(List<FamilyMember> jiaTingChengYuan) {
        this.jiaTingChengYuan = jiaTingChengYuan;
    }

    public String getGongHao() {
        return gongHao;
    }

    public void setGongHao(String gongHao) {
        this.gongHao = gongHao;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }
}
