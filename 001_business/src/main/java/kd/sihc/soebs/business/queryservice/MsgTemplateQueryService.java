/*
 * Reads soebs_msgtemplate: one method returns a template's stored email rich-text style, the other
 * lists the enabled templates for a use scene.
 */
package kd.sihc.soebs.business.queryservice;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class MsgTemplateQueryService {

    /**
     * 查模板样式
     * @param temManageId      模板id
     */
    public String queryMsgTemplateStyle(Long temManageId) {
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_msgtemplate");
        final String selectFields = "id, emailrichtext_tag";
        final QFilter qFilter = new QFilter("id", QCP.equals, temManageId);
        final DynamicObject[] result = hrBaseServiceHelper.query(selectFields, qFilter.toArray());
        // Returns null when no template has that id; otherwise the first row's emailrichtext_tag.
        return result.length > 0 ? result[0].getString("emailrichtext_tag") : null;

    }
    public DynamicObject[] queryMsgTemplate(List<Long> ids , Long useId) {
        final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soebs_msgtemplate");

        final QFilter commonFilter = new QFilter("usescene", QCP.equals, useId);
        commonFilter.and(new QFilter("enable", QCP.equals, "1")); // 消息模板 启用过滤

        // 全局或指定的 启用的 消息模版
        final QFilter allFilter = new QFilter("ctrlstrategy", QCP.equals, "5");
        allFilter.and(commonFilter);
        final QFilter othFilter = new QFilter("id", QCP.in, ids);
        othFilter.and(commonFilter);
        // The and/or calls modify the filters in place, so allFilter ends as scene and enabled,
        // together with either control strategy "5" or an id in ids.
        allFilter.or(othFilter);

        // Newest modifytime first.
        final DynamicObject[] result = hrBaseServiceHelper.query(allFilter.toArray(),"modifytime desc");
        return result;
    }


}
