/*
 * Scheduled job that finds reserve-cadre file records whose reminder date is today and keeps those
 * with business status "1" and expiry status "2". It groups their ids by creator and sends each
 * creator one message-center notice. The notice gives the count of due records and links to a list
 * of exactly those ids, so a creator with five matching records gets a single message with the
 * count 5.
 */
package kd.sihc.soebs.business.task;

import com.alibaba.fastjson.JSONArray;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * @Description 后备干部档案到期提醒任务
 */
public class ExpireRemindTask extends AbstractTask {
    /**
     * Shared repository for the soebs_bakcadrefile entity, created once when the class loads and
     * reused by every run.
     */
    private final static HRBaseServiceHelper REPOSITORY_BAKCADREFILE = HRBaseServiceHelper.create("soebs_bakcadrefile");

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> objectObjectMap) throws KDException {
        LocalDate now = LocalDate.now();
        // Exact equality with today's date from the server clock, so a record is only picked up by
        // a run that falls on its reminder date.
        QFilter exptipdate = new QFilter("exptipdate", "=", now);

        // Only id, creator, businessstatus and expstatus are loaded, which is all the filters and
        // grouping below read.
        DynamicObject[] query = REPOSITORY_BAKCADREFILE.query("id,creator,businessstatus,expstatus", exptipdate.toArray());
        if (!ArrayUtils.isEmpty(query)) {
            List<DynamicObject> dymObjectList = Arrays.asList(query);
            List<DynamicObject> filterList = new ArrayList<>(dymObjectList);
            // 业务状态为生效
            filterList = filterList.stream().filter(dymObject -> HRObjectUtils.equals(dymObject.getString("businessstatus"), "1")).collect(Collectors.toList());
            // 到期状态为2
            filterList = filterList.stream().filter(dymObject -> HRObjectUtils.equals(dymObject.getString("expstatus"), "2")).collect(Collectors.toList());
            // Nothing is sent when no record passes both status checks.
            if (HRObjectUtils.isEmpty(filterList)) {
                return;
            }
            // 相同创建人分类
            HashMap<Long, List<Long>> sameInfoMap = getSameInfo(filterList);
            // The entry is raw, so key and value are cast back to the Long creator id and that
            // creator's list of record ids.
            for (Map.Entry messageParam : sameInfoMap.entrySet()) {
                Long creatorId = (Long) messageParam.getKey();
                List<Long> listId = (List) messageParam.getValue();
                // Number of this creator's due records, passed as the argument for the %s in the
                // localized content text.
                int size = listId.size();
                MessageInfo messageInfo = new MessageInfo();
                ILocaleString messageTitle = new LocaleString();
                // 后备干部档案到期提醒
                messageTitle.setLocaleValue("\u540e\u5907\u5e72\u90e8\u6863\u6848\u5230\u671f\u63d0\u9192");
                messageInfo.setMessageTitle(messageTitle);
                ILocaleString messageContent = new LocaleString();
                messageContent.setLocaleValue(ResManager.loadKDString("您共有%s个后备干部即将到期，请尽快处理，点击下方【快速处理】链接处理。", "PostponeRemindTask_0", "sihc-soebs-business", size));
                messageInfo.setMessageContent(messageContent);
                // 接收人 id
                ArrayList<Long> userIds = new ArrayList(16);
                // Each message is addressed only to the creator of the grouped records.
                userIds.add(creatorId);
                messageInfo.setUserIds(userIds);
                // 消息类型
                messageInfo.setType("message");
                // 业务实体标识 => 后备干部基本信息实体
                messageInfo.setEntityNumber("soebs_bakcadrefile");
                // 标签 => 通知
                messageInfo.setTag("通知");
                MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType("soebs_bakcadrefile");
                dataEntityType.getAppId();
                // The ids are serialised as a JSON array, e.g. [101,102], and appended as the
                // param of a list-form URL under the current domain context.
                String ids = JSONArray.toJSONString(listId);
                String url = UrlService.getDomainContextUrl() + "?type=list&formId=bos_list&billFormId=soebs_bakcadrefile&param=" + ids;
                messageInfo.setContentUrl(url);
                MessageCenterServiceHelper.sendMessage(messageInfo);
            }

        }
    }

    /**
     * Groups record ids by creator id, keeping each creator's ids in query order. For example,
     * rows (id 1, creator 9), (id 2, creator 9) and (id 3, creator 4) give {9=[1,2], 4=[3]}. The
     * HashMap gives no fixed creator order to the sending loop.
     */
    private HashMap<Long, List<Long>> getSameInfo(List<DynamicObject> filterList) {
        HashMap<Long, List<Long>> sameInfoMap = new HashMap(16);
        for (DynamicObject dymObject : filterList) {
            if (sameInfoMap.containsKey(dymObject.getLong("creator.id"))) {
                sameInfoMap.get(dymObject.getLong("creator.id")).add(dymObject.getLong("id"));
            } else {
                List<Long> listIds = new ArrayList(8);
                listIds.add(dymObject.getLong("id"));
                sameInfoMap.put(dymObject.getLong("creator.id"), listIds);
            }
        }
        return sameInfoMap;
    }
}
