/*
 * Carries one organisation's training-objective config rows, split into all current rows and the
 * deleted, added and modified ones, and turns them into training-objective id lists. The getters
 * for the three change lists replace null or empty with Collections.emptyList, so callers can
 * stream them without checks, while getAll returns the stored list as given.
 */
package kd.sihc.soebs.business.domain.config.bo;

import com.bes.mq.util.CollectionUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.common.util.PropUtils;

/**
 * @description: 后备干部档案整理培养目标配置BO
 */
public class NotSameBakCadreConfigBO extends BakCadreFileConfigBO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前版本所有数据
     */
    List<DynamicObject> all;
    /**
     * 删除的数据
     */
    List<DynamicObject> delete;
    /**
     * 新添加的数据
     */
    List<DynamicObject> add;
    /**
     * 修改的数据
     */
    List<DynamicObject> modify;

    public List<DynamicObject> getAll() {
        return all;
    }

    public void setAll(List<DynamicObject> all) {
        this.all = all;
    }

    public List<DynamicObject> getDelete() {
        // The empty list is immutable, so callers must not add to what these getters return.
        return CollectionUtils.isEmpty(delete) ? Collections.emptyList() : delete;
    }

    public void setDelete(List<DynamicObject> delete) {
        this.delete = delete;
    }

    public List<DynamicObject> getAdd() {
        return CollectionUtils.isEmpty(add) ? Collections.emptyList() : add;
    }

    public void setAdd(List<DynamicObject> add) {
        this.add = add;
    }

    public List<DynamicObject> getModify() {
        return CollectionUtils.isEmpty(modify) ? Collections.emptyList() : modify;
    }

    public void setModify(List<DynamicObject> modify) {
        this.modify = modify;
    }

    /**
     * 获取变更的培养目标id
     */
    public List<Long> getEffectTargetIdList() {
        // Ids are gathered in delete, add, modify order with duplicates kept. For example,
        // deleting target 5, adding 6 and modifying 5 gives [5, 6, 5].
        List<Long> list =
            getDelete().stream().map(dy -> dy.getLong(PropUtils.getIdDot("trainobjective"))).collect(Collectors.toList());
        list.addAll(
            getAdd().stream().map(dy -> dy.getLong(PropUtils.getIdDot("trainobjective"))).collect(Collectors.toList()));
        list.addAll(
            getModify().stream().map(dy -> dy.getLong(PropUtils.getIdDot("trainobjective"))).collect(Collectors.toList()));
        return list;
    }
    public List<Long> getAllTargetIdList(){
        // Maps every current row to its training-objective id, one entry per row.
        return getAll().stream().map(dy -> dy.getLong(PropUtils.getIdDot("trainobjective"))).collect(Collectors.toList());
    }


    /**
     * The lists are stored as passed, not copied, so later changes by the caller show through.
     */
    public NotSameBakCadreConfigBO(long manageOrgId, List<DynamicObject> all, List<DynamicObject> delete, List<DynamicObject> add,
        List<DynamicObject> modify) {
        this.all = all;
        this.delete = delete;
        this.add = add;
        this.modify = modify;

        setManageOrgId(manageOrgId);
    }

    @Override
    public String toString() {
        // Prints each list as the training-objective names of its rows rather than the full rows.
        return "NotSameBakCadreConfigBO{" + "all="
            + getAll().stream().map(dy -> dy.get(PropUtils.getNameDot("trainobjective"))).collect(Collectors.toList())
            + ", delete="
            + getDelete().stream().map(dy -> dy.get(PropUtils.getNameDot("trainobjective"))).collect(Collectors.toList())
            + ", add="
            + getAdd().stream().map(dy -> dy.get(PropUtils.getNameDot("trainobjective"))).collect(Collectors.toList())
            + ", modify="
            + getModify().stream().map(dy -> dy.get(PropUtils.getNameDot("trainobjective")))
            .collect(Collectors.toList()) + ", manageOrgId=" + manageOrgId + '}';
    }
}
