// Stand-in for the HR SDK's dynamic-field service: the field metadata of a field drawn on a page.
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

public class ApControlService {

    public Field<?> createField(DrawFormFieldDto dto) {
        Field<?> field = "AttachmentProp".equals(dto.getClassSimpleName()) ? new AttachmentField() : new Field<Object>();
        field.setKey(dto.getField());
        field.setName(new LocaleString(dto.getName()));
        field.setMustInput(Boolean.TRUE.equals(dto.getMustInput()));
        return field;
    }
}
