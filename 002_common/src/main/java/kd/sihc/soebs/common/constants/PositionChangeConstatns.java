/*
 * Holds three shared string keys for the staff transfer form.
 */
package kd.sihc.soebs.common.constants;

/**
 * description:人员调动
 */
public interface PositionChangeConstatns {

    /**
     * 是否引用岗位
     */
    String IS_DREM_JOB = "isdremjob";

    String DENTRY_ENTITY = "dentryentity";

    String ORG = "org";
}
