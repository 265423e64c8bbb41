package kd.sihc.soebs.common.constants.cadrefile;

/**
 * 干部档案离职常量
 */
public interface CadreFileQuitConstants extends CadreFileConstants{
    // 确认返回
    String KEY_CONFIRM_BACK = "btnok";
    //离职
    String OPERATE_QUIT = "quit";
    //执行离职
    String OPERATE_DO_QUIT = "doquit";
    // 干部离职页面
    String PAGE_CADREFILE_QUIT = "soebs_cadrequit";
    // 干部档案的页面存在id
    String CUSTOM_PARAM_ID = "cadreFileId";
    //干部档案
    String KEY_CADREFILE = "cadrefile";
    //标签
    String KEY_LABELAP = "labelap";
    //离职原因
    String KEY_QUITREASON = "quitreason";
    //详细离职原因
    String KEY_DETAILQUITREASON = "detailquitreason";
    //离职类别
    String KEY_QUITTYPE = "quittype";
    //详细离职类别
    String KEY_DETAILQUITTYPE = "detailquittype";
    //干部档案业务状态
    String KEY_CADREFILESTATUS = "businessstatus";
    //常量1
    String NUM_ONE = "1";
    //常量-1
    String NUM_LOWERONE = "-1";
    //人员名称
    String KEY_PERSON_NAME = "person.name";
    //工具栏
    String KEY_ADVCONTOOLBARAP = "advcontoolbarap";
}
