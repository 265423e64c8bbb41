/*
 * Passes a positive page id to InfoGroupFieldHelper.handlePageMeta, with the flag true, so the
 * page metadata gets processed.
 */
package kd.sihc.soebs.mservice;

import kd.sihc.soebs.business.domain.cadre.infogroup.InfoGroupFieldHelper;
import kd.sihc.soebs.mservice.api.ISOEBSInfoGroupService;

/**
 * HR-SOEBS-干部人员信息页面元模型对外提供服务
 */
public class SOEBSInfoGroupServiceImpl implements ISOEBSInfoGroupService {

    @Override
    public void saveInfoGroupField(Long pageId) {
        // Null, zero or negative ids return without doing anything.
        if(pageId==null||pageId<=0)return;
        //干部人员信息页面元模型处理
        InfoGroupFieldHelper.handlePageMeta(pageId,true);
    }

}
