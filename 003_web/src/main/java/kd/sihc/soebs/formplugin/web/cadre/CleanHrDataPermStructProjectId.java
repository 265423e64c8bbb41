/*
 * Clears the structure project id, stored under hr_dataperm_structprojectid, in two places of a
 * form view. First the form show parameter is cleared and re-cached. Then the
 * datarule_customparams JSON map in the page cache is rewritten, but only if that map is already
 * present.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

import org.apache.commons.lang3.StringUtils;

/**
 * @description:清除权限记忆中结构方案 ID 的值
 */
public class CleanHrDataPermStructProjectId {
    public static void cleanDataPermStructProjectId(IFormView view){
        // cacheParamKey、dataPermKey为固定变量名
        String cacheParamKey = "datarule_customparams";
        String dataPermKey = "hr_dataperm_structprojectid";
        //清空显示参数与页面缓存中结构方案 ID 的值
        FormShowParameter formShowParameter = view.getFormShowParameter();
        formShowParameter.setCustomParam(dataPermKey, null);
        // Re-caching stores the nulled parameter back, rather than leaving the change only on this
        // in-memory object.
        view.cacheFormShowParameter();
        IPageCache pageCache = view.getPageCache();
        String dataRuleParams = pageCache.get(cacheParamKey);
        if (StringUtils.isNotBlank(dataRuleParams)) {
            Map<String, Object> paramMap = SerializationUtils.fromJsonString(dataRuleParams, Map.class);
            // The key is kept with a null value rather than removed. The map is serialized again,
            // and saveChanges is called so the page cache write is persisted.
            paramMap.put(dataPermKey, null);
            pageCache.put(cacheParamKey, SerializationUtils.toJsonString(paramMap));
            pageCache.saveChanges();
        }
    }
}
