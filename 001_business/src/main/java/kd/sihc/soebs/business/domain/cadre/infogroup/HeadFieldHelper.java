/*
 * Maintains the "headentity" entry of a form, whose rows each reference a head field record
 * carrying an "index" sort value. Rows fall into three bands by that value: a fixed leading band
 * (index up to 10), a configurable middle band, and a fixed trailing band (index from 91).
 * getFirstGroupEndIndex and getThirdGroupStartIndex turn those bands into row positions.
 * appendHeadEntity is where this code creates rows: setDefaultHeadField loads default fields
 * through it, while addHeadFields and appendConfigurableField append rows and then shift them so
 * new fields land in the middle band. deleteEntryRows and moveEntryRows act only on selected rows
 * that lie inside the middle band.
 */
package kd.sihc.soebs.business.domain.cadre.infogroup;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;

public class HeadFieldHelper {

    private static final Log LOGGER = LogFactory.getLog(HeadFieldHelper.class);

    /**
     * Reads "soebs_headfield" records, the field definitions that each entry row's "fieldname"
     * points to.
     */
    private static final HRBaseServiceHelper HEADFIELD_HEPLER = new HRBaseServiceHelper("soebs_headfield");

    /**
     * Only these properties are loaded, and appendHeadEntity reads "number", "configurable" and
     * "istagshow" from the queried objects.
     */
    private static final String SELECT_PROPERTIS = "source,number,name,configurable,istagshow";

    /**
     * 第一分组结束位置
     */
    private static final Integer FIRST_SPLIT_INDEX = 10;

    /**
     * 第三分组起始位置
     */
    private static final Integer TWO_SPLIT__INDEX = 91;

    /**
     * Name of the head field's ordering property, used both as the query sort key and as the value
     * compared against the band boundaries.
     */
    private static final String KEY_INDEX = "index";

    /**
     * 默认展示字段
     *
     * @param view
     */
    public static void setDefaultHeadField(IFormView view) {
        // Picks default fields of the form's "erfiletype" group with status "C" and enable "1",
        // narrowed by the business type filter from InfoGroupHelper.
        QFilter filter = new QFilter("defaultfield", "=", '1').and("status", "=", "C").and("enable", "=", "1").and("group", "=",
            view.getModel().getDataEntity().getLong("erfiletype.id")).and(InfoGroupHelper.getBusinessTypeFilter(view));
        // Sorted by index so the appended rows come out in band order.
        DynamicObject[] dyArray = HEADFIELD_HEPLER.query(SELECT_PROPERTIS, new QFilter[] {filter}, KEY_INDEX);
        // With no match the entry is left untouched.
        if (null != dyArray && dyArray.length > 0) {
            appendHeadEntity(view.getModel(), dyArray);
        }
    }

    /**
     * 基础属性
     *
     * @param view
     */
    public static void setBaseProperty(IFormView view) {
        // Copies flags from each row's referenced field onto the row. A flag is only ever set to
        // "1" here, never cleared, and rows without a field are skipped.
        DynamicObjectCollection dynamicObjects = view.getModel().getEntryEntity("headentity");
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            IDataModel dataModel = view.getModel();
            for (int index = 0; index < dynamicObjects.size(); ++index) {
                DynamicObject field = dynamicObjects.get(index).getDynamicObject("fieldname");
                if (field != null) {
                    // 是否可配置
                    if (field.getBoolean("configurable")) {
                        dataModel.setValue("configurable", "1", index);
                    }
                    // 是否标签展示
                    if (!InfoGroupHelper.isEmployee(view.getModel())) {
                        if (field.getBoolean("istagshow")) {
                            dataModel.setValue("istagshow", "1", index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the last row position of the leading band. The scan stops at the first row whose
     * field index exceeds 10 and steps back one: for field indexes 1, 3, 8, 20, 95 it stops at
     * position 3 and returns 2. With no row above 10 it returns size - 1, and with an empty entry
     * it returns -1. Rows without a field are passed over but still counted as positions.
     */
    public static int getFirstGroupEndIndex(IFormView view) {
        int index = 0;
        DynamicObjectCollection dynamicObjects = view.getModel().getEntryEntity("headentity");
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            for (; index < dynamicObjects.size(); ++index) {
                DynamicObject field = dynamicObjects.get(index).getDynamicObject("fieldname");
                if (field == null) {
                    continue;
                }
                Integer seq = field.getInt(KEY_INDEX);
                if (seq > FIRST_SPLIT_INDEX) {
                    break;
                }
            }
        }
        return index - 1;
    }



    /**
     * Returns the first row position of the trailing band. Scanning from the last row back towards
     * row 1, it stops at the first field index below 91 and returns the next position: for 1, 3,
     * 8, 20, 95, 99 it stops at position 3 and returns 4. Row 0 is never examined, so if every row
     * from 1 up is trailing or empty it returns 1. An empty entry gives -1.
     */
    public static int getThirdGroupStartIndex(IFormView view) {
        DynamicObjectCollection dynamicObjects = view.getModel().getEntryEntity("headentity");
        LOGGER.info("getThirdGroupStartIndex getEntryEntity:{}", "headentity");
        LOGGER.info("getThirdGroupStartIndex dynamicObjects:{}", SerializationUtils.toJsonString(dynamicObjects));
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            int index;
            for (index = dynamicObjects.size() - 1; index > 0; --index) {
                DynamicObject field = dynamicObjects.get(index).getDynamicObject("fieldname");
                if (field == null) {
                    continue;
                }
                Integer seq = field.getInt(KEY_INDEX);
                if (seq < TWO_SPLIT__INDEX) {
                    LOGGER.info("getThirdGroupStartIndex break:{}", index);
                    break;
                }
            }
            return index + 1;
        }
        return -1;
    }

    /**
     * Same scan as the view overload but on a plain list, so a caller can measure rows captured
     * before new ones were appended.
     */
    public static int getThirdGroupStartIndex(List<DynamicObject> dynamicObjects) {
        LOGGER.info("getThirdGroupStartIndex dynamicObjects dynamicObjects:{}", SerializationUtils.toJsonString(dynamicObjects));
        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            int index;
            for (index = dynamicObjects.size() - 1; index > 0; --index) {
                DynamicObject field = dynamicObjects.get(index).getDynamicObject("fieldname");
                if (field == null) {
                    continue;
                }
                Integer seq = field.getInt(KEY_INDEX);
                if (seq < TWO_SPLIT__INDEX) {
                    LOGGER.info("getThirdGroupStartIndex dynamicObjects break:{}", index);
                    break;
                }
            }
            return index + 1;
        }
        return -1;
    }

    /**
     * Appends one row per given field at the end of the entry and returns the old row count, which
     * is the position of the first new row. For an entry of 6 rows and 2 fields, rows 6 and 7 are
     * filled and 6 is returned.
     */
    public static int appendHeadEntity(IDataModel dataModel, DynamicObject[] dys) {
        int entitySize = dataModel.getEntryEntity("headentity").size();
        LOGGER.info("appendHeadEntity dynamicObjects:{}", SerializationUtils.toJsonString(dataModel.getEntryEntity("headentity")));
        LOGGER.info("appendHeadEntity entitySize:{}", entitySize);
        int oldEndIndex = entitySize;
        // Rows are created first in one batch, then filled by position through entitySize.
        dataModel.batchCreateNewEntryRow("headentity", dys.length);
        LOGGER.info("appendHeadEntity dynamicObjects new:{}", SerializationUtils.toJsonString(dataModel.getEntryEntity("headentity")));
        boolean employee = InfoGroupHelper.isEmployee(dataModel);
        for (DynamicObject dynamicObject : dys) {
            dataModel.setValue("fieldname", dynamicObject, entitySize);
            // 头像字段设为可编辑
            if (employee) {
                // For employee models the "headsculpture" row is marked editable, and istagshow is
                // not set for them.
                if ("headsculpture".equals(dynamicObject.getString("number"))) {
                    dataModel.setValue("headisedit", Boolean.TRUE, entitySize);
                }
            }
            if (dynamicObject.getBoolean("configurable")) {
                dataModel.setValue("configurable", "1", entitySize);
            }
            if (!employee) {
                if (dynamicObject.getBoolean("istagshow")) {
                    dataModel.setValue("istagshow", "1", entitySize);
                }
            }
            entitySize++;
        }
        return oldEndIndex;
    }


    /**
     * Each selected row's "fbasedataid" holds the chosen head field record, and the array keeps
     * the selection order.
     */
    public static void addHeadFields(IFormView view, DynamicObjectCollection selectList) {
        DynamicObject[] dys = selectList.stream().map(val -> val.getDynamicObject("fbasedataid")).toArray(DynamicObject[]::new);
        LOGGER.info("HeadFieldHelper addHeadFields:{}", SerializationUtils.toJsonString(dys));
        appendConfigurableField(view, dys);
    }

    /**
     * Places newly chosen fields before the trailing band. Employee models insert one field at a
     * time according to its index value. Other models append all fields at once and shift the
     * trailing band down past them.
     */
    public static void appendConfigurableField(IFormView view, DynamicObject[] dys) {
        if (InfoGroupHelper.isEmployee(view.getModel())) {
            LOGGER.info("appendConfigurableField isEmployee");
            for (DynamicObject dynamicObject : dys) {
                DynamicObjectCollection dynamicObjects = view.getModel().getEntryEntity("headentity");
                // The new row sits at oldEntitySize, the end of the entry.
                int oldEntitySize = appendHeadEntity(view.getModel(), new DynamicObject[] {dynamicObject});
                if (!CollectionUtils.isEmpty(dynamicObjects)) {
                    // 当前新增数据的index
                    int index = dynamicObject.getInt(KEY_INDEX);
                    for (int i = 0; i < dynamicObjects.size(); i++) {
                        DynamicObject currentDy = dynamicObjects.get(i);
                        if (currentDy == null || currentDy.getDynamicObject("fieldname") == null) {
                            continue;
                        }
                        DynamicObject field = currentDy.getDynamicObject("fieldname");
                        // 新增数据移到第一个index大于它的行的位置
                        if (field.getInt(KEY_INDEX) > index) {
                            moveEntryRowsDown(view, i, oldEntitySize, 1);
                            break;
                        }
                    }
                }
                // Refreshes the model cache after each insert, before the next field is placed.
                view.getModel().updateCache();
            }
        } else {
            DynamicObjectCollection entryEntity = view.getModel().getEntryEntity("headentity");
            // Copies the current rows before appending so the trailing band is measured on the old
            // rows only.
            List<DynamicObject> dynamicObjects = entryEntity.stream().collect(Collectors.toList());
            int oldEntitySize = appendHeadEntity(view.getModel(), dys);
            LOGGER.info("appendConfigurableField oldEntitySize:{}", oldEntitySize);
            int thirdGroupStartIndex = getThirdGroupStartIndex(dynamicObjects);
            LOGGER.info("appendConfigurableField thirdGroupStartIndex:{}", thirdGroupStartIndex);
            // A value of -1 means the entry was empty before the append, so nothing is shifted.
            if (thirdGroupStartIndex > -1) {
                // The trailing band rows, from thirdGroupStartIndex up to oldEntitySize, are
                // shifted down once per new field, which puts all new rows just ahead of that
                // band.
                moveEntryRowsDown(view, thirdGroupStartIndex, oldEntitySize, dys.length);
            }
        }
    }

    /**
     * 动态的分录行往下移动
     * @param view 视图
     * @param begin 从 begin
     * @param end 到 end，不含 end
     * @param count 移动次数
     */
    private static void moveEntryRowsDown(IFormView view, int begin, int end, int count) {
        // Block positions run from begin to end - 1, and an equal begin and end gives an empty
        // block.
        int[] rows = new int[end - begin];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = begin++;
        }
        // Each pass moves the block one slot down, then shifts the stored positions by one to
        // follow it. For begin 5, end 8 and count 2, rows 5-7 move and then rows 6-8 move, so the
        // block ends at 7-9 and the two rows that were at 8 and 9 end at 5 and 6.
        for (int i = 0; i < count; i++) {
            view.getModel().moveEntryRowsDown("headentity", rows);
            if (i + 1 < count) {
                int[] oldRows = rows;
                rows = new int[rows.length];
                for (int j = 0; j < oldRows.length; j++) {
                    rows[j] = oldRows[j] + 1;
                }
            }
        }
    }

    /**
     * Deletes the selected rows that lie in the middle band, then clears the grid selection. If
     * none of the selection is in that band, a tip is shown and nothing is deleted. Selected fixed
     * rows are dropped without notice when other rows qualify.
     */
    public static void deleteEntryRows(IFormView view) {
        EntryGrid entryGrid = view.getControl("headentity");
        int[] rows = entryGrid.getSelectRows();
        if (null == rows || 0 == rows.length) {
            view.showTipNotification(ResManager.loadKDString("请选择要删除的数据", "HeadFieldHelper_4", "sihc-soebs-business", new Object[0]));
            return;
        }
        int firstGroupEndIndex = getFirstGroupEndIndex(view);
        int thirdGroupStartIndex = getThirdGroupStartIndex(view);
        // Band positions are recomputed from the current rows on every call.
        int[] rowArray = filterNotConfigurable(firstGroupEndIndex, thirdGroupStartIndex, rows);
        if (null == rowArray) {
            // Employee forms use a shorter message.
            if (InfoGroupHelper.isEmployee(view.getModel())) {
                view.showTipNotification(
                    ResManager.loadKDString("头像、姓名、工号不可操作删除", "HeadFieldHelper_6", "sihc-soebs-business", new Object[0]));
            } else {
                view.showTipNotification(ResManager.loadKDString("头像、姓名、工号、性别、直接上级、部门负责人、档案状态不可操作删除",
                    "HeadFieldHelper_5", "sihc-soebs-business", new Object[0]));
            }
            return;
        }
        view.getModel().deleteEntryRows("headentity", rowArray);
        entryGrid.selectRows(-1);
    }

    /**
     * Moves the selected middle-band rows one slot up or down, after dropping any fixed rows from
     * the selection.
     */
    public static void moveEntryRows(IFormView view, boolean isUp) {
        EntryGrid entryGrid = view.getControl("headentity");
        int[] rows = entryGrid.getSelectRows();
        if (null == rows || 0 == rows.length) {
            view.showTipNotification(ResManager.loadKDString("请选择要移动的数据", "HeadFieldHelper_0", "sihc-soebs-business", new Object[0]));
            return;
        }
        int firstGroupEndIndex = getFirstGroupEndIndex(view);
        int thirdGroupStartIndex = getThirdGroupStartIndex(view);
        int[] rowArray = filterNotConfigurable(firstGroupEndIndex, thirdGroupStartIndex, rows);
        if (null == rowArray) {
            view.showTipNotification(ResManager.loadKDString("头像、姓名、工号、性别、直接上级、部门负责人、档案状态不可操作上移或下移",
                "HeadFieldHelper_1", "sihc-soebs-business", new Object[0]));
            return;
        }
        if (isUp) {
            // A move up is refused when the first kept row would reach the last leading-band
            // position. With firstGroupEndIndex 2, a selection starting at row 3 is refused.
            if (rowArray[0] - 1 <= firstGroupEndIndex) {
                view.showTipNotification(ResManager.loadKDString("不可上移至不可配置字段（头像、姓名、工号、性别）之前",
                    "HeadFieldHelper_2", "sihc-soebs-business", new Object[0]));
                return;
            }
            view.getModel().moveEntryRowsUp("headentity", rowArray);
        } else {
            // A move down is refused when the last kept row would reach the trailing band. With
            // thirdGroupStartIndex 8, a selection ending at row 7 is refused.
            if (rowArray[rowArray.length - 1] + 1 >= thirdGroupStartIndex) {
                view.showTipNotification(ResManager.loadKDString("不可下移至不可配置字段（直接上级、部门负责人、档案状态）之后",
                    "HeadFieldHelper_3", "sihc-soebs-business", new Object[0]));
                return;
            }
            view.getModel().moveEntryRowsDown("headentity", rowArray);
        }
    }

    /**
     * 过滤不可配置字段
     *
     * @param firstGroupEndIndex 第一分组结束位置（左闭右闭）
     * @param thirdGroupStartIndex 第三分组起始位置（左闭右开）
     * @param rows 选中的行
     * @return 可配置的行，没有时返回 null
     */
    private static int[] filterNotConfigurable(int firstGroupEndIndex, int thirdGroupStartIndex, int[] rows) {
        List<Integer> rowList = new ArrayList<>(rows.length);
        for (int index = 0; index < rows.length; ++index) {
            if (rows[index] > firstGroupEndIndex && rows[index] < thirdGroupStartIndex) {
                rowList.add(rows[index]);
            }
        }
        if (!CollectionUtils.isEmpty(rowList)) {
            int[] rowArray = new int[rowList.size()];
            for (int index = 0; index < rowList.size(); ++index) {
                rowArray[index] = rowList.get(index);
            }
            return rowArray;
        }
        return null;
    }

}
