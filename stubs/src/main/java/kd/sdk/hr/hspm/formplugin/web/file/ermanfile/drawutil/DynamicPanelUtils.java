// Stand-in for the HR SDK's dynamic panel helper: registers the configured fields of a drawn form on its entity type.
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;

public class DynamicPanelUtils {

    /** Registers a property of the configured kind for each field the type does not have yet (base data: with its "_id"). */
    public static void registDynamicProps(MainEntityType mainType, List<DrawFormFieldDto> fields) {
        if (fields == null) {
            return;
        }
        for (DrawFormFieldDto dto : fields) {
            String name = dto.getField();
            if (name == null || mainType.getProperty(name) != null) {
                continue;
            }
            DynamicProperty property = propertyOf(dto);
            property.setDisplayName(new LocaleString(dto.getName()));
            if (property instanceof FieldProp) {
                ((FieldProp) property).setMustInput(dto.isMustInput());
            }
            mainType.registerProperty(property);
            if (property instanceof BasedataProp) {
                ((BasedataProp) property).setMustInput(dto.isMustInput());
                mainType.registerProperty(new LongProp(name + "_id"));
            }
        }
    }

    private static DynamicProperty propertyOf(DrawFormFieldDto dto) {
        String name = dto.getField();
        String kind = dto.getClassSimpleName() == null ? "" : dto.getClassSimpleName();
        switch (kind) {
            case "BasedataProp":
            case "MainOrgProp":
                BasedataProp basedata = new BasedataProp(name);
                basedata.setBaseEntityId(dto.getBaseEntityId());
                return basedata;
            case "OrgProp":
                OrgProp org = new OrgProp(name);
                org.setBaseEntityId(dto.getBaseEntityId());
                return org;
            case "MulBasedataProp":
                MulBasedataProp mulBasedata = new MulBasedataProp(name, new EntryType(name));
                mulBasedata.setBaseEntityId(dto.getBaseEntityId());
                return mulBasedata;
            case "AttachmentProp":
                return new AttachmentProp(name, new EntryType(name));
            case "DateProp":
            case "DateTimeProp":
                return new DateProp(name);
            case "BooleanProp":
                return new BooleanProp(name);
            case "ComboProp":
                return new ComboProp(name);
            case "DecimalProp":
            case "AmountProp":
                return new DecimalProp(name);
            case "IntegerProp":
                return new IntegerProp(name);
            case "LongProp":
                return new LongProp(name);
            case "PictureProp":
                return new PictureProp(name);
            case "MuliLangTextProp":
                return new MuliLangTextProp(name);
            default:
                return new TextProp(name);
        }
    }
}
