// Stand-in for the platform's base-data filter column of a list's filter container: its entity and items.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;
import kd.bos.form.field.ComboItem;

public class CommonBaseDataFilterColumn extends FilterColumn {

    private LocaleString caption;
    private boolean entityField = true;
    private boolean multi;
    private MainEntityType entityType;
    private String type;
    private List<ComboItem> comboItems = new ArrayList<>();

    public CommonBaseDataFilterColumn() {
    }

    public CommonBaseDataFilterColumn(String fieldName) {
        setFieldName(fieldName);
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    public boolean isEntityField() {
        return entityField;
    }

    public void setEntityField(boolean entityField) {
        this.entityField = entityField;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }

    public void setComboItems(List<ComboItem> comboItems) {
        this.comboItems = comboItems == null ? new ArrayList<>() : comboItems;
    }

    @Override
    public String toString() {
        return super.toString() + (comboItems.isEmpty() ? "" : " " + comboItems);
    }
}
