/*
 * Works out which organizations the current user may access and turns that into base-data query
 * filters or loaded records. A null organization list means "no restriction" throughout. Super
 * users and users with all-organization permission both get null, and the filter and query helpers
 * pass that null back to their callers. An empty list means the user has no organizations, and it
 * yields a restricting filter or an empty array instead of null.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.cache.SuperUserCache;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PermissionService{
    private static Log LOGGER = LogFactory.getLog(PermissionService.class);
    public PermissionService() {
    }

    /**
     * Looks up the current request's user in the super-user cache, so it depends on a
     * RequestContext being set for the thread.
     */
    public static boolean isSuperUser() {
        long currUserId = RequestContext.get().getCurrUserId();
        boolean isSuper = SuperUserCache.isSuperUser(currUserId);
        return isSuper;
    }

    /**
     * Returns null rather than a full list when the permission result reports all-organization
     * permission, so callers must treat null as unrestricted, not as empty.
     */
    public  static List<Long> getUserHasPermOrgs(Long userId, boolean mustQueryAll) {
        HasPermOrgResult result = PermissionServiceHelper.getUserHasPermOrgs(userId, mustQueryAll);
        if (result.hasAllOrgPerm()) {
            LOGGER.info("getUserHasPermOrgs:{}","hasAllOrgPerm");
            return  null;
        } else {
            return  result.getHasPermOrgs();
        }
    }

    public static QFilter getBaseDataFilter(String entityID, List<Long> orgID, boolean isRemoveDup) {
        return BaseDataServiceHelper.getBaseDataFilter(entityID, orgID, isRemoveDup);

    }

    /**
     * Super users get null before any permission query runs, so mustQueryAll has no effect for
     * them.
     */
    public static List<Long> getUserHasPermOrgs(boolean mustQueryAll) {
        if (isSuperUser()) {
            return  null;
        } else {
            long userId = RequestContext.get().getCurrUserId();
            return getUserHasPermOrgs(userId,mustQueryAll);
        }
    }

    /**
     * Returns null for unrestricted users, so callers should apply no organization filter in that
     * case.
     */
    public static QFilter getBaseDataFilterByOrg(String entityName,boolean isRemoveDup){
        List<Long> userHasPermOrgs = getUserHasPermOrgs(false);
        if(userHasPermOrgs == null){
            return null;
        }
        // An empty list becomes an id = 0 filter rather than null, which keeps the no-organization
        // case apart from the unrestricted one.
        if(CollectionUtils.isEmpty(userHasPermOrgs)){
            LOGGER.info("getBaseDataFilterByOrgIsEmpty");
            return new QFilter("id", "=", 0L);
        }
        LOGGER.info("userHasPermOrgs:{}",userHasPermOrgs);
        // The base-data helper is given the entity type id from form metadata, not the form number
        // passed in.
        String entityType = FormMetadataCache.getFormConfig(entityName).getEntityTypeId();
        return getBaseDataFilter(entityType,userHasPermOrgs,isRemoveDup);
    }

    /**
     * Returns null for unrestricted users and an empty array when they have no organizations.
     * Otherwise it returns the records of entityName that match both the organization filter and
     * the status filter.
     */
    public static DynamicObject[] getBaseDataDys(String entityName,boolean isRemoveDup) {
        List<Long> userHasPermOrgs = getUserHasPermOrgs(false);
        LOGGER.info("userHasPermOrgs:{}",userHasPermOrgs);
        if(userHasPermOrgs == null){
            return null;
        }
        if(userHasPermOrgs.size() == 0){
            return  new DynamicObject[0];
        }
        String entityType = FormMetadataCache.getFormConfig(entityName).getEntityTypeId();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        QFilter baseDataFilterByOrg = getBaseDataFilter(entityType, userHasPermOrgs, isRemoveDup);
        // Only records whose status field equals "C" are loaded, in combination with the
        // organization filter.
        QFilter enableFilter = new QFilter("status","=","C");
        // If the helper yields no organization filter, the method returns null, the same value
        // used for unrestricted users.
        if(baseDataFilterByOrg !=null){
            return  helper.query(new QFilter[]{baseDataFilterByOrg,enableFilter});
        }
        return null;
    }
}
