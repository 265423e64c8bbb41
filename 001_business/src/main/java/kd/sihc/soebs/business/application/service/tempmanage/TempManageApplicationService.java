/*
 * Eagerly created singleton, reached through getInstance, whose methods each forward their
 * arguments unchanged to the matching static TempManageService method for a form view's template
 * variable labels.
 */
package kd.sihc.soebs.business.application.service.tempmanage;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.sihc.soebs.business.domain.tempmanage.TempManageService;

/**
 * 模版管理application
 **/
public class TempManageApplicationService {

    /**
     * Private so that the shared instance from getInstance is the only one.
     */
    private TempManageApplicationService() {
    }

    private static TempManageApplicationService temManageApplicationService = new TempManageApplicationService();

    public static TempManageApplicationService getInstance() {
        return temManageApplicationService;
    }

    /**
     * The instance holds no state, so calls from different views share nothing here.
     */
    public void updateTempVariablesLabel(IFormView view, DynamicObject useSceneDynObj) {
        TempManageService.updateTempVariablesLabel(view, useSceneDynObj);
    }

    public void clearTempVariablesLabelData(IFormView view) {
        TempManageService.clearTempVariablesLabelData(view);
    }

    public void reloadTempVariablesLabelData(IFormView iFormView, Long useSceneId, Long temPkId) {
        TempManageService.reloadTempVariablesLabelData(iFormView, useSceneId, temPkId);
    }

}
