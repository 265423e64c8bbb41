/*
 * Contract that saves information-group field data for one person, identified by id.
 */
package kd.sihc.soebs.mservice.api;

public interface ISOEBSInfoGroupService {

    /**
     * 保存信息项组的数据
     * */
    public void saveInfoGroupField(Long personId);
}
