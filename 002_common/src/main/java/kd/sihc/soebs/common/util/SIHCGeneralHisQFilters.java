package kd.sihc.soebs.common.util;

import kd.bos.orm.query.QFilter;

/**
 * Interface fields are implicitly public static final, so each filter is created once and shared
 * by all users.
 */
public interface SIHCGeneralHisQFilters {
    /**
     * 当前记录版本：iscurrentversion  是否当前版本  Y   boolean
     */
    QFilter CURRENTVERSION = new QFilter("iscurrentversion","=","1");
    /**
     * 数据状态： datastatus  数据状态   Y
     */
    QFilter EFFECTED= new QFilter("datastatus","=","1");
    /**
     * 是否主任职 isprimary Y
     */
    QFilter PRIMARY = new QFilter("isprimary","=","1");
    /**
     * 是否主岗  postype
     */
    QFilter MAINPOSTYPE= new QFilter("postype","=",1010);// 主岗位


}
