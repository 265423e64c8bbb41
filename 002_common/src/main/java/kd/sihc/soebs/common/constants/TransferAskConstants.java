/*
 * Holds field keys for the transfer application form; ORG_ID is "dorg" plus ".id".
 */
package kd.sihc.soebs.common.constants;

/**
 * description:调岗申请常量
 */
public interface TransferAskConstants {
    /**
     * 转岗前岗位信息字段
     */
    String OLDEMPPOSENTRY = "oldempposentry";
    /**
     * 转岗后主任职字段
     */
    String ISDMAINPOST = "isdmainpost";


    String ORG_ID ="dorg.id";
}
