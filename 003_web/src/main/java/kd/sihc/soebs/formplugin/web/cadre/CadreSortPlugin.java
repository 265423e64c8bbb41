/*
 * Backs the modal sort form. It loads the chosen organization's cadre files into an entry grid,
 * ordered by rule sort number and then user sort number, and lets the user move selected rows up,
 * down, to top, to bottom or to a typed target row. Every move is checked by moveValidate or
 * moveValidateRandomMove, so rows never cross into a different rulesortnum group. refreshSortNum
 * renumbers the displayed sortnum column 1..n after changes. On save, each rule group's existing
 * usersortnum values are handed out again in the new row order and written back, and then the
 * parent list is refreshed.
 */
package kd.sihc.soebs.formplugin.web.cadre;

import com.google.common.collect.Maps;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sihc.soebs.business.application.service.cadre.CadreFileApplicationService;
import kd.sihc.soebs.business.domain.sort.CadreSortRuleConfigEntityService;
import kd.sihc.soebs.business.queryservice.CadreFileQueryService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.FunPermUtils;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 排序界面表单插件
 *
 */
public class CadreSortPlugin extends HRDynamicFormBasePlugin {

    /**
     * 干部查询服务
     */
    private static final CadreFileQueryService CADRE_FILE_QUERY_SERVICE = ServiceFactory.getService(
            CadreFileQueryService.class);


    /**
     * 干部档案-排序
     */
    public static final String SORT_PERM_ITEM = "3MCSQ9S6=ND5";

    /**
     * Writes the reassigned user sort numbers on save.
     */
    private final CadreFileApplicationService cadreFileAppService = ServiceFactory.getService(
            CadreFileApplicationService.class);

    /**
     * Operation keys handled in beforeDoOperation; for the two donothing keys this plugin moves
     * the rows to top or bottom itself.
     */
    private static final String MOVEENTRYUP = "moveentryup";

    private static final String MOVEENTRYDOWN = "moveentrydown";

    private static final String DONOTHING_TOP = "donothing_top";

    private static final String DONOTHING_BOTTOM = "donothing_bottom";

    /**
     * Field and control key of the target row input; 0 means no pending move, and the code resets
     * it to 0 after each attempt.
     */
    private static final String TARGETROW = "targetrow";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("moveup_lbl", "movedown_lbl", "movetop_lbl", "movebottom_lbl");
    }

    public void beforeClick(BeforeClickEvent evt) {
    }



    public void beforePropertyChanged(PropertyChangedArgs e) {
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String orgLongNumber = (String) formShowParameter.getCustomParam("orgLongNumber");
        String adminOrgId = (String) formShowParameter.getCustomParam("orgName");
        String managerOrgId = (String) formShowParameter.getCustomParam("managerOrgId");
        // The custom parameters come from the list plugin; includechild must be present, because
        // unboxing a missing value into boolean throws a NullPointerException.
        boolean includeChild = (Boolean) formShowParameter.getCustomParam("includechild");
        Label orgName = this.getView().getControl("orgname");
        if (includeChild) {
            orgName.setText(ResManager.loadKDString("%s（包含下级）", "CadreSortPlugin_3", "sihc-soebs-formplugin",
                    new Object[]{adminOrgId}));
        } else {
            orgName.setText(adminOrgId);
        }
        // Queries by management organization id only; the list plugin derives that id even when
        // its own filter was by name.
        DynamicObject[] objs = CADRE_FILE_QUERY_SERVICE.queryCadreFilesByOrgId(orgLongNumber,
                Long.parseLong(managerOrgId), includeChild);

        // Orders rows by rulesortnum and then by usersortnum, so rows of one rule group sit
        // together, which the move checks rely on; for example, pairs (1,5), (2,1), (1,3) become
        // (1,3), (1,5), (2,1).
        List<DynamicObject> cadreFileObjs = Arrays.stream(objs)
                .sorted(
                        Comparator.comparing((DynamicObject obj) -> obj.getInt("rulesortnum"))
                                .thenComparing((DynamicObject obj) -> obj.getInt("usersortnum"))
                )
                .collect(Collectors.toList());

        // Creates one empty row per file, then fills the rows in sorted order.
        this.getModel().batchCreateNewEntryRow("entryentity", objs.length);
        for (int i = 0; i < cadreFileObjs.size(); i++) {
            DynamicObject obj = cadreFileObjs.get(i);
            this.getModel().setValue("cadrefile", obj, i);
            this.getModel().setValue("rulesortnum", obj.get("rulesortnum"), i);
            this.getModel().setValue("usersortnum", obj.get("usersortnum"), i);
        }
        // Caps the target row input at the number of rows just loaded.
        Map<String, Object> map = getDecimalControlData();
        getView().updateControlMetadata(TARGETROW, map);
        // Gives the fresh rows sortnum 1..n.
        refreshSortNum();
    }

    /**
     * 目标排数值控制设置最大值
     */
    private Map<String, Object> getDecimalControlData() {
        // Builds the metadata patch {item: {max: n}} that updateControlMetadata applies to the
        // target row control.
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(4);
        Map<String, Object> itemMap = Maps.newHashMapWithExpectedSize(4);
        map.put("item", itemMap);
        itemMap.put("max", getMaxRowNum());
        return map;
    }

    /**
     * 获取分录行数
     */
    private int getMaxRowNum() {
        // Counts rows from the grid's entry data, which is the same source the move checks read.
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        return entryGrid.getEntryData().getDataEntitys().length;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        // Index of the last row; with an empty grid it is -1.
        int maxRowLine = entryGrid.getEntryData().getDataEntitys().length - 1;
        // Up and down only validate here; on failure the operation is cancelled, so the platform
        // move never runs.
        if (MOVEENTRYUP.equals(operateKey)) {
            moveValidate(row -> row - 1, () -> args.setCancel(true));
        }
        if (MOVEENTRYDOWN.equals(operateKey)) {
            moveValidate(row -> row + 1, () -> args.setCancel(true));
        }
        if (DONOTHING_TOP.equals(operateKey)) {
            // With every row selected there is nothing to move to the top, so it returns without
            // any check.
            if (getSelectRows().length == getEntityEntities().length) {
                return;
            }
            // Each selected row is compared with row 0, so the top move is allowed only when the
            // first row already belongs to the selection's rule group.
            boolean canMove = moveValidate(row -> 0, () -> args.setCancel(true));
            if (canMove) {
                getModel().setEntryRowTop("entryentity", entryGrid.getSelectRows());
            }
        }
        if (DONOTHING_BOTTOM.equals(operateKey)) {
            // The bottom move likewise compares each selected row with the last row.
            boolean canMove = moveValidate(row -> maxRowLine, () -> args.setCancel(true));
            if (canMove) {
                getModel().setEntryRowBottom("entryentity", entryGrid.getSelectRows());
            }
        }
    }

    /**
     * Checks a move to the 0-based targetRowIndex. Every selected row must share the target row's
     * rulesortnum, and so must every row of the block the selection will occupy; for example,
     * three selected rows with target 4 check rows 4, 5 and 6, and rows past the end are skipped.
     */
    private boolean moveValidateRandomMove(int targetRowIndex, Runnable failRun) {
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        int[] selectRows = entryGrid.getSelectRows();

        if (ArrayUtils.isEmpty(selectRows)) {
            selectDataTip();
            return false;
        }
        int targetRowRuleNum = getEntityEntities()[targetRowIndex].getInt("rulesortnum");

        for (int selectRow : selectRows) {
            int curRowRuleSortNum = getEntityEntities()[selectRow].getInt("rulesortnum");
            if (targetRowRuleNum != curRowRuleSortNum) {
                noMovingTip();
                failRun.run();
                return false;
            }
        }
        int selLine = selectRows.length;
        int[] validRowArr = new int[selLine];
        for (int i = 0; i < selLine; i++) {
            validRowArr[i] = targetRowIndex + i;
        }
        for (int validRow : validRowArr) {
            if (validRow > getMaxRowNum() - 1) {
                continue;
            }
            int curRowRuleSortNum = getEntityEntities()[validRow].getInt("rulesortnum");
            if (targetRowRuleNum != curRowRuleSortNum) {
                noMovingTip();
                failRun.run();
                return false;
            }
        }
        return true;
    }

    /**
     * 无法移动提示,并且清除0
     */
    private void noMovingTip() {
        // Clears the target row first, so a rejected typed value does not stay in the input.
        getModel().setValue(TARGETROW, 0);
        DynamicObject[] conf = ((CadreSortRuleConfigEntityService) ServiceFactory.
                getService(CadreSortRuleConfigEntityService.class)).getCadreSortRuleConf("soebs_cadrefile");
        // Joins the names of the configured sort rules with 、 for the message.
        String confName = Arrays.stream(conf).map(obj -> obj.getString("name")).collect(Collectors.joining("、"));
        this.getView().showTipNotification(
                ResManager.loadKDString("不可跨排序规则配置排序，当前规则为%s。", "CadreSortPlugin_0", "sihc-soebs-formplugin",
                        new Object[]{confName}));
    }

    private void selectDataTip() {
        this.getView().showTipNotification(
                ResManager.loadKDString("请选择要执行的数据。", "CadreSortPlugin_1", "sihc-soebs-formplugin", new Object[0]));
    }

    /**
     * Checks a move where validRowFun maps each selected row to the row it is compared with.
     * First, all selected rows must share the rulesortnum of the first selected row; then each
     * selected row must share it with its mapped row. For a move up of rows 2 and 3, row 2 is
     * compared with 1 and row 3 with 2.
     */
    private boolean moveValidate(Function<Integer, Integer> validRowFun, Runnable failRun) {
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        int[] selectRows = entryGrid.getSelectRows();

        if (ArrayUtils.isEmpty(selectRows)) {
            selectDataTip();
            return false;
        }
        int selOneRowRuleSortNum = getEntityEntities()[selectRows[0]].getInt("rulesortnum");
        for (int i = 1; i < selectRows.length; i++) {
            int curRowRuleSortNum = getEntityEntities()[selectRows[i]].getInt("rulesortnum");
            if (selOneRowRuleSortNum != curRowRuleSortNum) {
                noMovingTip();
                failRun.run();
                return false;
            }
        }
        for (int curRow : selectRows) {
            int targetRow = validRowFun.apply(curRow);
            // 目标行超出分录范围时无需比较
            if (targetRow < 0 || targetRow >= entryGrid.getEntryData().getDataEntitys().length) {
                // For example, moving row 0 up maps it to -1, and moving the last row down maps it
                // past the end; both pass unchecked.
                continue;
            }
            int curRowRuleNum = entryGrid.getEntryData().getDataEntitys()[curRow].getInt("rulesortnum");
            int targetRowRuleNum = entryGrid.getEntryData().getDataEntitys()[targetRow].getInt("rulesortnum");
            if (curRowRuleNum != targetRowRuleNum) {
                noMovingTip();
                failRun.run();
                return false;
            }
        }
        return true;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        if (TARGETROW.equals(name)) {
            ChangeData changeData = e.getChangeSet()[0];
            //指定行新值
            Integer newValue = (Integer) changeData.getNewValue();
            // 0 is the reset value written back by this method and by noMovingTip, so returning
            // here keeps that write from starting another move.
            if (newValue == null || newValue == 0) {
                return;
            }
            // Without a selection, the typed value is cleared and nothing moves.
            if (getSelectRows().length == 0) {
                selectDataTip();
                getModel().setValue(TARGETROW, 0);
                return;
            }
            int moveRowIndex = (Integer) changeData.getNewValue();
            if (moveRowIndex == 0) {
                return;
            } else {
                // The typed 1-based row is capped at the row count plus one.
                int maxRowIndex = getEntityEntities().length + 1;
                moveRowIndex = Math.min(moveRowIndex, maxRowIndex);
            }
            // The input is 1-based, so row n maps to index n-1; the fail callback is empty because
            // noMovingTip already clears the input.
            boolean canMove = moveValidateRandomMove(moveRowIndex - 1, () -> {
            });
            if (canMove) {
                // Moves the selection to the bottom, then steps it up. The selection is read again
                // after the bottom move, so the step count is its first row minus the target
                // index: in ten rows with two selected and target 3, if the selection then sits at
                // 8 and 9, it moves up 8-2=6 times to rows 2 and 3.
                getModel().setEntryRowBottom("entryentity", getSelectRows());
                int moveLine = getSelectRows()[0] - (moveRowIndex - 1);
                for (int j = 0; j < moveLine; j++) {
                    this.getModel().moveEntryRowsUp("entryentity", getSelectRows());
                }
                refreshSortNum();
                // Clearing the input fires this method again with 0, which returns early.
                getModel().setValue(TARGETROW, 0);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        if ("save".equals(operateKey)) {
            // Save runs the function permission check for sorting before anything is written.
            permValidate();
            DynamicObjectCollection coll = this.getModel().getDataEntity(true)
                    .getDynamicObjectCollection("entryentity");
            // Groups the rows by rulesortnum; each group's list keeps the current grid order.
            Map<String, List<DynamicObject>> movedGroupObjs = coll.stream()
                    .collect(Collectors.groupingBy(obj -> obj.getInt("rulesortnum") + ""));
            //key:cadrefileid,value:usersortnum
            Map<Long, Integer> userRuleSortNumMap = Maps.newHashMapWithExpectedSize(coll.size());

            Set<Map.Entry<String, List<DynamicObject>>> entries = movedGroupObjs.entrySet();
            for (Map.Entry<String, List<DynamicObject>> entry : entries) {
                // Within a group, the same usersortnum values are given out in ascending order to
                // the rows as they now stand. For example, rows A(5), B(2), C(9) become A=2, B=5,
                // C=9, so only the order inside a rule group changes.
                List<Integer> userSortNums = entry.getValue().stream()
                        .map(obj -> obj.getInt("usersortnum"))
                        .sorted(Comparator.comparing(i -> i)).collect(Collectors.toList());
                for (int i = 0; i < entry.getValue().size(); i++) {
                    userRuleSortNumMap.put(entry.getValue().get(i).getLong("cadrefile_id"), userSortNums.get(i));
                }
            }
            cadreFileAppService.updateUserSortNum(userRuleSortNumMap);
            // Refreshes the parent list so it shows the new order.
            refreshListView();
            return;
        }
        // Any other operation, such as a row move, ends by renumbering the sortnum column.
        refreshSortNum();
    }

    private void permValidate() {
        FunPermUtils.getInstance().funPermCheck("soebs_cadrefile", SORT_PERM_ITEM,
                ResManager.loadKDString("在任干部档案", "CadreSortPlugin_2", "sihc-soebs-formplugin",
                        new Object[0]), FunPermUtils.PermItemName.SORT.getName());
    }

    /**
     * 刷新干部档案数据
     */
    private void refreshListView() {
        // Invokes refresh on the parent list view and sends the resulting actions to that view.
        IFormView parentView = this.getView().getParentView();
        parentView.invokeOperation("refresh");
        this.getView().sendFormAction(parentView);
    }

    /**
     * 刷新排序号，并且更新界面
     */
    private void refreshSortNum() {
        // Captures the selection first so that, after the grid is updated, the same rows can be
        // selected again with focus on the first one.
        int[] selectRows = this.getSelectRows();
        DynamicObjectCollection objColl = this.getModel().getDataEntity(true)
                .getDynamicObjectCollection("entryentity");
        for (int i = 0; i < objColl.size(); i++) {
            // sortnum is the 1-based display position; for example, the third row gets 3.
            objColl.get(i).set("sortnum", i + 1);
        }
        this.getView().updateView("entryentity");
        if (ArrayUtils.isNotEmpty(selectRows)) {
            EntryGrid entryGrid = this.getView().getControl("entryentity");
            entryGrid.selectRows(selectRows, selectRows[0]);
        }

    }

    private EntryData getEntryData() {
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        return entryGrid.getEntryData();
    }

    private DynamicObject[] getEntityEntities() {
        return getEntryData().getDataEntitys();
    }

    private int[] getSelectRows() {
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        return entryGrid.getSelectRows();
    }

    /**
     * Formats integers with exactly three integer digits and no grouping, so 7 becomes 007 and
     * 1234 keeps only its last three digits, 234.
     */
    private NumberFormat getNumberFormat() {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumIntegerDigits(3);// 整数部分固定3位
        numberFormat.setMinimumIntegerDigits(3);
        numberFormat.setGroupingUsed(false);
        return numberFormat;
    }
}
