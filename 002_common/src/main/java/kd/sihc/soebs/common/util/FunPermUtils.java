/*
 * Checks the current user's function permission on an entity and reports a missing one as a
 * business exception. Callers use the singleton and call funPermCheck directly, or
 * funPermCheckQuery for the query item. The check resolves the application id and asks the
 * permission service. When permission is refused, it throws a localized message naming the entity
 * and the permission item.
 */
package kd.sihc.soebs.common.util;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sihc.soebs.common.entity.MultiLangEnumBridge;

/**
 * 功能权限工具类
 */
public class FunPermUtils {

    private FunPermUtils() {
    }

    public static FunPermUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 查询权限
     *
     * @param entityNum  标识
     * @param entityName 名称
     */
    public void funPermCheckQuery(String entityNum, String entityName) {
        // The fixed permission item id is paired with the localized query name, and that name is
        // used only in the refusal message.
        String permItemId = "47150e89000000ac";
        funPermCheck(entityNum, permItemId, entityName, PermItemName.QUERY.getName());
    }

    public void funPermCheck(String entityNum, String permItemId, String entityName, String permItemName) {
        // Permission is always checked against the application with number soecadm, whatever
        // entity is passed.
        String appId = AppMetadataCache.getAppInfo("soecadm").getId();
        boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, entityNum, permItemId);
        if (!hasPerm) {
            String noPermTip = getNoPermTip(entityName, permItemName);
            // On refusal the exception ends the calling operation, and nothing is returned.
            throw new KDBizException(noPermTip);
        }
    }

    /**
     *无xxx权限提示
     *
     * @param entityName 名称
     * @return 提示
     */
    public String getNoPermTip(String entityName, String permItemName) {
        // The entity name fills %1$s and the permission name fills %2$s in the localized text.
        return String.format(ResManager.loadKDString("无“%1$s“的“%2$s”权限，请联系管理员。", "FunPermUtils_0", "sihc-soebs-common", new Object[0]), entityName,
                permItemName);
    }

    private static class Holder {

        private static final FunPermUtils INSTANCE = new FunPermUtils();

    }

    /**
     * 权限名称
     *
     */
    public enum PermItemName {
        /**
         * 查询
         */
        QUERY(new MultiLangEnumBridge("查询", "FunPermUtils_1", "sihc-soebs-common")),
        /**
         * 增加
         */
        NEW(new MultiLangEnumBridge("新增", "FunPermUtils_2", "sihc-soebs-common")),
        /**
         * 删除
         */
        DELETE(new MultiLangEnumBridge("删除", "FunPermUtils_3", "sihc-soebs-common")),
        /**
         * 修改
         */
        MODIFY(new MultiLangEnumBridge("修改", "FunPermUtils_4", "sihc-soebs-common")),
        /**
         * 排序
         */
        SORT(new MultiLangEnumBridge("排序", "FunPermUtils_5", "sihc-soebs-common"));

        private final MultiLangEnumBridge name;

        PermItemName(MultiLangEnumBridge name) {
            this.name = name;
        }

        public String getName() {
            // The text is loaded on each call, so it follows the current language.
            return this.name.loadKDString();
        }
    }
}
