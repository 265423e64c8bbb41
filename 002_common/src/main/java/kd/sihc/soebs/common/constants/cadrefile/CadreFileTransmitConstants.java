/*
 * Adds the transmit operation codes, page key and form keys to the inherited cadre file constants.
 */
package kd.sihc.soebs.common.constants.cadrefile;

/**
 * CUSTOM_PARAM_ID and KEY_CADREFILE match the quit interface, but KEY_CONFIRM_BACK differs.
 */
public interface CadreFileTransmitConstants extends CadreFileConstants {

    //转出
    String OPERATE_TRANSMIT = "transmit";
    //执行转出
    String OPERATE_DO_TRANSMIT = "dotransmit";
    // 干部转出页面
    String PAGE_CADREFILE_TRANSMIT = "soebs_cadrefile_transmit";
    // 干部档案的页面存在id
    String CUSTOM_PARAM_ID = "cadreFileId";
    //干部档案
    String KEY_CADREFILE = "cadrefile";
    // 确认返回
    String KEY_CONFIRM_BACK = "okConfirm";
    
}
