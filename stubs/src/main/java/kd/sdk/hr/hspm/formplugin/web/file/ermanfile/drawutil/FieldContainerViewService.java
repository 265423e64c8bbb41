// Stand-in for the HR SDK's field container drawing of file dialogs: one group of configured fields as a panel.
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

public class FieldContainerViewService {

    /**
     * The panel of a group (key, name) holding a wrapping panel with one field per configured field; when a
     * field-set panel is given, the group is put into it as well.
     */
    public FlexPanelAp redrawAdconAp(List<DrawFormFieldDto> fields, String key, String name, String type,
            Map<String, Object> diffMap, IFormView view, FlexPanelAp fieldsetPanelAp) {
        FlexPanelAp groupAp = ApCreateUtils.createFlexAp(key, name);
        FlexPanelAp fieldsAp = ApCreateUtils.createFieldPanelAp(key + "_" + type);
        for (DrawFormFieldDto dto : fields) {
            FieldAp fieldAp = new FieldAp();
            fieldAp.setKey(dto.getField());
            fieldAp.setName(new LocaleString(dto.getName()));
            Field<Object> field = new Field<>();
            field.setKey(dto.getField());
            field.setName(new LocaleString(dto.getName()));
            field.setMustInput(dto.isMustInput());
            fieldAp.setField(field);
            if (dto.getLock() != null && !dto.getLock().isEmpty()) {
                fieldAp.setLock(dto.getLock());
            }
            fieldAp.setFireUpdEvt(dto.isFireUptEvt());
            fieldsAp.getItems().add(fieldAp);
        }
        groupAp.getItems().add(fieldsAp);
        if (fieldsetPanelAp != null) {
            fieldsetPanelAp.getItems().add(groupAp);
        }
        return groupAp;
    }
}
