// Stand-in for the platform's metadata DAO: designer metadata from the store's bos_formmeta rows and their "items" entry.
package kd.bos.metadata.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import standin.Store;
import standin.Values;

public class MetadataDao {

    private static final String FORM_META = "bos_formmeta";

    /** The id of the bos_formmeta row with this number, or null when the store has none. */
    public static String getIdByNumber(String number, MetaCategory category) {
        for (DynamicObject row : Store.rows(FORM_META)) {
            if (number != null && number.equals(row.getString("number"))) {
                return String.valueOf(row.getPkValue());
            }
        }
        return null;
    }

    /**
     * The metadata of a bos_formmeta row: for a form its attachment panels, for an entity its picture fields,
     * each from an "items" entry row (key, type "AttachmentPanelAp" or "PictureField", name, maxatmcount,
     * maxatmsize, maximgsize).
     */
    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        long pk = Values.toLong(id);
        DynamicObject meta = null;
        for (DynamicObject row : Store.rows(FORM_META)) {
            if (Values.toLong(row.getPkValue()) == pk) {
                meta = row;
            }
        }
        if (meta == null) {
            return null;
        }
        Object items = meta.get("items");
        DynamicObjectCollection rows = items instanceof DynamicObjectCollection
                ? (DynamicObjectCollection) items : new DynamicObjectCollection();
        if (category == MetaCategory.Form) {
            FormMetadata form = new FormMetadata();
            for (DynamicObject item : rows) {
                if ("AttachmentPanelAp".equals(item.getString("type"))) {
                    AttachmentPanelAp ap = new AttachmentPanelAp();
                    ap.setKey(item.getString("key"));
                    ap.setName(new LocaleString(item.getString("name")));
                    ap.setMaxAtmCount(item.getInt("maxatmcount"));
                    ap.setMaxAtmSize(item.getInt("maxatmsize"));
                    form.getItems().add(ap);
                }
            }
            return form;
        }
        EntityMetadata entity = new EntityMetadata();
        for (DynamicObject item : rows) {
            if ("PictureField".equals(item.getString("type"))) {
                PictureField field = new PictureField();
                field.setKey(item.getString("key"));
                field.setMaxImgSize(item.getInt("maximgsize"));
                entity.getItems().add(field);
            }
        }
        return entity;
    }
}
