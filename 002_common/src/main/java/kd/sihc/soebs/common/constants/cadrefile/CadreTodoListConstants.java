package kd.sihc.soebs.common.constants.cadrefile;

/**
 * 干部档案待办列表常量
 */
public interface CadreTodoListConstants extends CadreFileConstants{
    // 干部待办列表
    String PAGE_TODO_LIST = "soebs_cadretodolist";
    //主任职信息
    String KEY_DEPEMP = "depemp";
    //任职集团信息
    String KEY_CMPEMP = "cmpemp";
    //办理标识
    String KEY_OPERATE_STATUS = "operatestatus";
    //待办办理状态 待办
    String OPERATE_STATUS_WAIT = "1" ;
    //待办办理状态 已办
    String OPERATE_STATUS_FINISH = "2" ;
    //待办办理状态 忽略
    String OPERATE_STATUS_IGNORE = "3" ;
    //待办办理状态 失效
    String OPERATE_STATUS_INVALID = "4";
    //待办类型
    String KEY_TODO_TYPE = "todotype";
    //待办类型 新建档案
    String TODO_TYPE_CREATE_FILE = "1";
    //待办类型 转出
    String TODO_TYPE_TRANSMIT_FILE = "2";
    //待办事件来源
    String KEY_EVENT_SOURCE = "eventsource";
    //待办事件来源 任免事件新任职
    String EVENT_SOURCE_ONBOARD = "1";
    //待办事件来源 审批事件新任职
    String EVENT_SOURCE_APPROVE = "2";
    //待办事件来源 任免事件新任免
    String EVENT_SOURCE_APPREM = "3";
    //待办事件来源 审批事件新任免
    String EVENT_SOURCE_REMOVE = "4";
    //转入单位
    String KEY_TARGET_MANAGEORG = "targetmanageorg";
    //转出经办人
    String KEY_HANDLER = "handler";
    //转出时间
    String KEY_HANDLE_TIME = "handletime";
    //忽略原因
    String KEY_IGNORE_REASON = "ignorereason";
}
