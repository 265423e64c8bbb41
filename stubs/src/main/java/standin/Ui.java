// The stand-in host's form engine: opens forms and lists with the plug-ins the project's metadata binds
// (form.<formId>, list.<billFormId>), fires their events in the platform's order, runs form operations,
// and keeps the stack of open views.
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.EventObject;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class Ui {

    private static final Deque<BaseView> STACK = new ArrayDeque<>();

    private Ui() {
    }

    public static void clear() {
        STACK.clear();
    }

    /** The view most recently opened and still open, or the latest one with this form id. */
    public static BaseView view(String formId) {
        for (BaseView view : STACK) {
            if (formId == null || formId.equals(view.getFormShowParameter().getFormId())
                    || view instanceof ListView && formId.equals(((ListView) view).getBillFormId())) {
                return view;
            }
        }
        throw new IllegalStateException(formId == null ? "no form is open" : "form " + formId + " is not open");
    }

    private static void fire(BaseView view, Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(view.getPlugins())) {
            event.accept(plugin);
        }
    }

    private static void fireList(BaseView view, Consumer<AbstractListPlugin> event) {
        fire(view, plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) plugin);
            }
        });
    }

    /** Opens a form or a list as the platform does, with the plug-ins bound to it, firing the opening events. */
    public static BaseView open(FormShowParameter parameter, BaseView parent) {
        boolean list = parameter instanceof ListShowParameter;
        String formId = list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        parameter.getCustomParams().replaceAll((key, value) -> value instanceof Collection || value instanceof Map
                || value != null && value.getClass().isArray() ? JSON.parse(JSON.toJSONString(value)) : value);
        BaseView view = list ? new ListView(parameter, formId) : parameter instanceof BillShowParameter
                ? new BillView(parameter, new FormModel(null)) : new FormView(parameter, new FormModel(null));
        view.setParentView(parent);
        view.getFormModel().setRowsMovedListener((entryKey, newIndexes) -> followMovedRows(view, entryKey, newIndexes));
        if (list) {
            view.getFormModel().setDataEntity(newFormData(parameter.getFormId(), new DynamicObject(Store.type(parameter.getFormId()))));
        }
        List<AbstractFormPlugin> plugins = Metadata.instances((list ? "list." : "form.") + formId);
        plugins.forEach(plugin -> plugin.setView(view));
        view.getPlugins().addAll(plugins);
        if (parent != null) {
            Recorder.record("form shown", parameter);
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        fire(view, plugin -> plugin.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            Recorder.record("form not opened", formId);
            return view;
        }
        STACK.push(view);
        EventObject event = new EventObject(view);
        // the platform passes the show parameter as the event's source, before the view's plug-ins are initialized and
        // register their listeners (a plug-in may rewrite the parameter's field configuration there); the metadata drawn at
        // run time goes to the control named
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter);
        fire(view, plugin -> plugin.loadCustomControlMetas(metas));
        if (!list) {
            // until its data is created or loaded the model holds an empty object of the form's entity (plug-ins read it
            // while they register their listeners)
            view.getFormModel().setDataEntity(new DynamicObject(Store.type(formId)));
        }
        fire(view, AbstractFormPlugin::initialize);
        fire(view, plugin -> plugin.registerListener(event));
        for (Map<String, Object> item : metas.getItems()) {
            if (item.get("id") != null) {
                ((Control) view.getControl(String.valueOf(item.get("id")))).getState().put("metadata", item);
            }
        }
        if (list) {
            FilterContainerInitArgs filters = new FilterContainerInitArgs(view);
            for (String field : Metadata.classes("filter." + formId)) {
                filters.getCommonFilterColumns().add(filterColumn((ListView) view, field));
            }
            fireList(view, plugin -> plugin.filterContainerInit(filters));
            for (FilterColumn column : filters.getCommonFilterColumns()) {
                Object value = column.getDefaultValue();
                chooseFilterValue((ListView) view, column.getFieldName(), value == null || "".equals(value) ? null : value);
            }
            if (!filters.getCommonFilterColumns().isEmpty()) {
                Recorder.record("filter columns", filters.getCommonFilterColumns());
            }
            fireList(view, plugin -> plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(view)));
            fireList(view, plugin -> plugin.beforeCreateListDataProvider(new BeforeCreateListDataProviderArgs(view)));
            fire(view, plugin -> plugin.afterCreateNewData(event));
            fireList(view, plugin -> plugin.initializeTree(event));
        } else {
            openData(view, parameter, event);
        }
        view.getFormModel().setChangeListener(args -> fire(view, plugin -> plugin.propertyChanged(args)));
        fire(view, plugin -> plugin.beforeBindData(event));
        fire(view, plugin -> plugin.afterBindData(event));
        if (list) {
            refresh((ListView) view);
        }
        return view;
    }

    /** The values of a data object on the type a plug-in gave the form. */
    private static DynamicObject retype(DynamicObject data, MainEntityType type) {
        DynamicObject object = new DynamicObject(type);
        data.values().forEach(object::set);
        return object;
    }

    /** A base-data field's picker: its F7 listeners set its filters; a value picked is set, then the after-F7 listeners hear it. */
    public static void f7(BaseView view, String key, Object value, int row) {
        BasedataEdit edit = view.getControl(key);
        ListShowParameter picker = new ListShowParameter();
        picker.setFormId("bos_listf7");
        IDataEntityProperty property = view.getModel().getDataEntity() == null ? null
                : view.getModel().getDataEntity().getDataEntityType().getProperty(key);
        if (property instanceof BasedataProp) {
            picker.setBillFormId(((BasedataProp) property).getBaseEntityId());
        }
        BeforeF7SelectEvent before = new BeforeF7SelectEvent(edit, property, picker, row);
        new ArrayList<>(edit.getBeforeF7SelectListeners()).forEach(listener -> listener.beforeF7Select(before));
        if (before.isCancel()) {
            Recorder.record("picker " + key, "cancelled");
            return;
        }
        Recorder.record("picker " + key, picker + " " + before.getCustomQFilters() + " " + picker.getListFilterParameter().getQFilters());
        if (value != null) {
            view.getModel().setValue(key, value, row);
            // a multi-select picker (a list of values) returns a selected row per value
            ListSelectedRowCollection picked = new ListSelectedRowCollection();
            for (Object one : value instanceof List ? (List<?>) value : java.util.Collections.singletonList(value)) {
                picked.add(new ListSelectedRow(one instanceof DynamicObject ? ((DynamicObject) one).getPkValue() : one));
            }
            AfterF7SelectEvent after = new AfterF7SelectEvent(edit, picked, row);
            new ArrayList<>(edit.getAfterF7SelectListeners()).forEach(listener -> listener.afterF7Select(after));
        }
    }

    /** A node of a form's tree clicked, or dragged under another parent. */
    public static void formTreeNode(BaseView view, String treeKey, String nodeId, String parentId, boolean dragged) {
        TreeView tree = view.getControl(treeKey);
        if (dragged) {
            tree.treeNodeDragged(nodeId, parentId);
        } else {
            tree.treeNodeClick(parentId, nodeId);
        }
    }

    private static void openData(BaseView view, FormShowParameter parameter, EventObject event) {
        String formId = parameter.getFormId();
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject data = pk != null && parameter.getStatus() != OperationStatus.ADDNEW
                ? new HRBaseServiceHelper(formId).loadSingle(pk) : null;
        Metadata.declareFields(formId, Store.type(formId));
        GetEntityTypeEventArgs typeArgs = new GetEntityTypeEventArgs(view, Store.type(formId));
        fire(view, plugin -> plugin.getEntityType(typeArgs));
        MainEntityType type = typeArgs.getNewEntityType();
        if (data != null) {
            DynamicObject loaded = type == null ? data : retype(data, type);
            // the form's fields (field.<formId>.<key>) the stored row lacks have their defaults: a loaded object has every field
            Metadata.fieldDefaults(formId).forEach((key, value) -> {
                if (!loaded.values().containsKey(key)) {
                    loaded.set(key, value);
                }
            });
            view.getFormModel().setDataEntity(loaded);
            fire(view, plugin -> plugin.afterLoadData(event));
            return;
        }
        BizDataEventArgs created = new BizDataEventArgs(view);
        fire(view, plugin -> plugin.createNewData(created));
        DynamicObject empty = type == null ? new HRBaseServiceHelper(formId).generateEmptyDynamicObject() : new DynamicObject(type);
        view.getFormModel().setDataEntity(created.getDataEntity() != null ? (DynamicObject) created.getDataEntity()
                : newFormData(formId, empty));
        view.getFormModel().setChangeListener(args -> fire(view, plugin -> plugin.propertyChanged(args)));
        fire(view, plugin -> plugin.afterCreateNewData(event));
    }

    /** Lists the rows of the entity that pass the filters the list's plug-ins set. */
    public static void refresh(ListView view) {
        SetFilterEvent event = new SetFilterEvent(view, null);
        fireList(view, plugin -> plugin.setFilter(event));
        List<QFilter> filters = new ArrayList<>(event.getQFilters());
        filters.addAll(event.getCustomQFilters());
        filters.addAll(view.getColumnFilters());
        filters.addAll(view.getTreeFilters());
        filters.addAll(view.getSearchFilters());
        List<DynamicObject> rows = Query.find(view.getBillFormId(), filters.toArray(new QFilter[0]), event.getOrderBy(), -1);
        view.setRows(rows);
        Recorder.record("list " + view.getBillFormId(), rows.size() + " rows " + rows.stream()
                .map(row -> "#" + row.getPkValue() + (row.get("person.name") != null ? " " + row.get("person.name")
                        : row.get("name") != null ? " " + row.get("name") : ""))
                .collect(Collectors.toList()));
    }

    /**
     * A new data object of a form with the fields its metadata gives it (field.<formId>.<key>=<default>), each set to its
     * default, which its property keeps as its default value.
     */
    static DynamicObject newFormData(String formId, DynamicObject data) {
        Metadata.fieldDefaults(formId).forEach((key, value) -> {
            data.set(key, value);
            data.getDataEntityType().getProperty(key).setDefaultValue(value);
        });
        return data;
    }

    /**
     * A common filter column of a list: for a field of a referenced entity ("manageorg.name"), its items are the rows of
     * that entity that pass the filters the plug-ins add in filterColumnSetFilter (the items the column offers).
     */
    private static FilterColumn filterColumn(ListView view, String fieldName) {
        CommonBaseDataFilterColumn column = new CommonBaseDataFilterColumn(fieldName);
        int dot = fieldName.indexOf('.');
        String baseEntity = dot < 0 ? null : baseEntity(view.getBillFormId(), fieldName.substring(0, dot));
        if (baseEntity != null) {
            SetFilterEvent event = new SetFilterEvent(column, fieldName);
            fireList(view, plugin -> plugin.filterColumnSetFilter(event));
            List<ComboItem> items = new ArrayList<>();
            for (DynamicObject row : Query.find(baseEntity, event.getCustomQFilters().toArray(new QFilter[0]))) {
                String value = row.getString(fieldName.substring(dot + 1));
                items.add(new ComboItem(new LocaleString(row.getString("name")), value));
            }
            column.setComboItems(items);
        }
        return column;
    }

    /** The entity a reference field of an entity refers to: its property's, else that of the rows stored under it. */
    private static String baseEntity(String entity, String field) {
        IDataEntityProperty property = Store.type(entity).getProperty(field);
        if (!(property instanceof BasedataProp)) {
            return null;
        }
        String baseEntity = ((BasedataProp) property).getBaseEntityId();
        for (DynamicObject row : Store.rows(entity)) {
            if ((baseEntity == null || baseEntity.isEmpty()) && row.get(field) instanceof DynamicObject) {
                baseEntity = ((DynamicObject) row.get(field)).getDataEntityType().getName();
            }
        }
        return baseEntity == null || baseEntity.isEmpty() ? null : baseEntity;
    }

    /** Sets (or, for null, clears) the value chosen in a filter column and the list filter it makes. */
    private static void chooseFilterValue(ListView view, String fieldName, Object value) {
        List<Object> values = new ArrayList<>();
        if (value != null) {
            values.add(value);
        }
        view.getControlFilters().setFilter(fieldName, values);
        view.getColumnFilters().clear();
        view.getControlFilters().getFilters().forEach((field, chosen) -> {
            if (!chosen.isEmpty()) {
                view.getColumnFilters().add(new QFilter(field, "in", chosen));
            }
        });
    }

    /** A value chosen in a list's filter column (null clears it): only one of the items the column offers, if it offers some. */
    public static void filterColumn(ListView view, String fieldName, Object value) {
        FilterColumn column = filterColumn(view, fieldName);
        List<ComboItem> items = ((CommonBaseDataFilterColumn) column).getComboItems();
        if (value != null && !items.isEmpty() && items.stream().noneMatch(item -> String.valueOf(value).equals(item.getValue()))) {
            Recorder.record("filter value not offered", fieldName + " " + value + "; offered " + items);
            return;
        }
        chooseFilterValue(view, fieldName, value);
        refresh(view);
    }

    /** A node of the list's tree clicked: the plug-ins build the tree filter, and the list is listed again. */
    public static void treeNodeClick(ListView view, String nodeId) {
        TreeView tree = view.getControl("treeview");
        DynamicObject node = Store.findById(nodeId);
        tree.focusNode(nodeId, node == null ? null : node.getString("name"));
        BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(view, nodeId);
        fireList(view, plugin -> plugin.buildTreeListFilter(event));
        view.getTreeFilters().clear();
        view.getTreeFilters().addAll(event.getQFilters());
        refresh(view);
    }

    /** A search in the list's filter container: the fast-filter text, then the list again. */
    public static void search(ListView view, String text) {
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(view);
        List<Object> values = new ArrayList<>();
        values.add(text);
        args.getFilterValues().put("fastfilter", values);
        fireList(view, plugin -> plugin.filterContainerSearchClick(args));
        // the fields the list's search box looks in (search.<entity>=<fields> in the metadata): any of them contains the text
        view.getSearchFilters().clear();
        QFilter searched = null;
        for (String field : Metadata.classes("search." + view.getBillFormId())) {
            QFilter one = new QFilter(field, "like", "%" + text + "%");
            searched = searched == null ? one : searched.or(one);
        }
        if (searched != null && text != null && !text.isEmpty()) {
            view.getSearchFilters().add(searched);
        }
        refresh(view);
        fireList(view, plugin -> plugin.filterContainerAfterSearchClick(args));
    }

    public static void select(ListView view, List<Object> pks) {
        view.select(pks);
    }

    /** The rows selected in the grids of an entry move with the rows, as on the platform's client. */
    private static void followMovedRows(BaseView view, String entryKey, int[] newIndexes) {
        for (Control control : view.getControls().values()) {
            if (control instanceof EntryGrid && entryKey.equals(((EntryGrid) control).getEntryKey())) {
                int[] selected = ((EntryGrid) control).getSelectRows();
                for (int i = 0; i < selected.length; i++) {
                    selected[i] = selected[i] >= 0 && selected[i] < newIndexes.length ? newIndexes[selected[i]] : selected[i];
                }
                Arrays.sort(selected);
                ((EntryGrid) control).selectRows(selected);
            }
        }
    }

    /** Rows selected in a form's entry grid. */
    public static void selectEntryRows(BaseView view, String entryKey, int[] rows) {
        ((EntryGrid) view.getControl(entryKey)).selectRows(rows);
    }

    /** A hyperlink clicked in a list row; unless a plug-in cancels, the row's bill opens. */
    public static void hyperlink(ListView view, String fieldName, int rowIndex) {
        DynamicObject row = view.getRows().get(rowIndex);
        List<Object> focus = new ArrayList<>();
        focus.add(row.getPkValue());
        view.select(focus);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(view, fieldName, rowIndex));
        fireList(view, plugin -> plugin.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(view.getBillFormId());
            bill.setPkId(row.getPkValue());
            bill.setStatus(OperationStatus.VIEW);
            open(bill, view);
        }
    }

    /**
     * The link of a base-data field clicked on a form (a row's field when row >= 0): the referenced row opens in its own
     * form, in EDIT (the stand-in grants the rights), as a child of the form.
     */
    public static void fieldLink(BaseView view, String fieldName, int rowIndex) {
        DynamicObject ref = Store.findById(Values.refId(view.getModel().getValue(fieldName, rowIndex)));
        if (ref == null) {
            throw new IllegalStateException("field " + fieldName + " of " + view + " refers to no stored row");
        }
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(ref.getDataEntityType().getName());
        bill.setPkId(ref.getPkValue());
        bill.setStatus(OperationStatus.EDIT);
        open(bill, view);
    }

    public static void setValue(BaseView view, String key, Object value, int rowIndex) {
        view.getModel().setValue(key, value, rowIndex);
    }

    public static void click(BaseView view, String key) {
        ((Control) view.getControl(key)).click();
    }

    /** A toolbar item clicked: its listeners hear it, and unless cancelled its operation runs. */
    public static void itemClick(BaseView view, String toolbarKey, String itemKey, String operateKey) {
        Control toolbar = view.getControl(toolbarKey);
        BeforeItemClickEvent before = new BeforeItemClickEvent(toolbar, itemKey, operateKey);
        List<ItemClickListener> listeners = new ArrayList<>(toolbar.getItemClickListeners());
        view.getPlugins().stream().filter(plugin -> !listeners.contains(plugin)).forEach(listeners::add);
        listeners.forEach(listener -> listener.beforeItemClick(before));
        if (before.isCancel()) {
            Recorder.record("item click cancelled", itemKey);
            return;
        }
        listeners.forEach(listener -> listener.itemClick(new ItemClickEvent(toolbar, itemKey, operateKey)));
        if (operateKey != null) {
            operate(view, operateKey, OperateOption.create());
        }
    }

    /** Runs a form operation: beforeDoOperation, the operation the metadata binds (or the plain one), afterDoOperation. */
    public static OperationResult operate(BaseView view, String operateKey, OperateOption option) {
        ListSelectedRowCollection selected = null;
        if (view instanceof ListView) {
            selected = new ListSelectedRowCollection();
            selected.addAll(((ListView) view).getSelectedRows());
        }
        // on a plain form the operation has no list rows: an empty collection, as the platform gives
        FormOperate operate = new FormOperate(operateKey, option == null ? OperateOption.create() : option, view,
                selected != null ? selected : new ListSelectedRowCollection());
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(view, plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            Recorder.record("operation " + operateKey, "cancelled");
            return null;
        }
        String entity = view.getEntityId();
        Object[] pks = selected != null ? selected.getPrimaryKeyValues()
                : new Object[]{view.getModel().getDataEntity().getPkValue()};
        OperationResult result;
        // a list's delete acts on the store as the platform's standard operation does
        boolean listDelete = "delete".equals(operateKey) && view instanceof ListView;
        if (!Metadata.classes("op." + entity + "." + operateKey).isEmpty() || listDelete) {
            result = Operations.execute(operateKey, entity, selected != null ? pks
                    : new Object[]{view.getModel().getDataEntity()}, operate.getOption(),
                    selected != null || view.getFormShowParameter() instanceof BillShowParameter);
            // a form's new data saved by its operation takes the id it was saved under, as the platform hands it back
            if (selected == null && result.isSuccess() && result.getSuccessPkIds().size() == 1
                    && Values.toLong(view.getModel().getDataEntity().getPkValue()) == 0L) {
                view.getModel().getDataEntity().set("id", result.getSuccessPkIds().get(0));
            }
        } else if ("save".equals(operateKey) && !(view instanceof ListView) && view.getFormShowParameter() instanceof BillShowParameter) {
            // a bill's (or base data's) form stores its data; a dynamic form (a plain FormShowParameter) has no table of its own
            DynamicObject saved = new HRBaseServiceHelper(entity).saveOne(view.getModel().getDataEntity()) == null ? null
                    : view.getModel().getDataEntity();
            result = new OperationResult();
            result.getSuccessPkIds().add(saved.getPkValue());
        } else {
            result = new OperationResult();
            for (Object pk : pks) {
                if (pk != null) {
                    result.getSuccessPkIds().add(pk);
                }
            }
        }
        Recorder.record("operation " + operateKey, result);
        fire(view, plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result)));
        if (("refresh".equals(operateKey) || listDelete) && view instanceof ListView) {
            refresh((ListView) view);
        }
        return result;
    }

    /** The user's answer to the pending confirmation of a view. */
    public static void confirm(BaseView view, String answer) {
        ConfirmCallBackListener listener = view.takePendingConfirm();
        if (listener == null) {
            throw new IllegalStateException("no confirmation is pending on " + view);
        }
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(view, listener.getCallBackId(), MessageBoxResult.valueOf(answer));
        if (listener.getPlugin() == null) {
            fire(view, plugin -> plugin.confirmCallBack(event));
        } else {
            ((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(event);
        }
    }

    /**
     * IFormView.updateView on a form: the form is bound to its data again (beforeBindData, afterBindData), as the platform
     * does. The platform serves each request with plug-in instances of its own (a plug-in keeps nothing between
     * requests), so the form's plug-ins are made anew for it and take the old ones' place as the controls' listeners.
     */
    public static void updateView(BaseView view) {
        if (view instanceof ListView) {
            return;
        }
        Map<Object, AbstractFormPlugin> renewed = new java.util.IdentityHashMap<>();
        for (AbstractFormPlugin plugin : view.getPlugins()) {
            try {
                AbstractFormPlugin fresh = plugin.getClass().getDeclaredConstructor().newInstance();
                fresh.setView(view);
                renewed.put(plugin, fresh);
            } catch (ReflectiveOperationException e) {
                renewed.put(plugin, plugin);
            }
        }
        view.getPlugins().replaceAll(renewed::get);
        for (Control control : view.getControls().values()) {
            for (Class<?> type = control.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (List.class.isAssignableFrom(field.getType()) && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        try {
                            field.setAccessible(true);
                            @SuppressWarnings("unchecked")
                            List<Object> listeners = (List<Object>) field.get(control);
                            if (listeners != null) {
                                listeners.replaceAll(listener -> renewed.containsKey(listener) ? renewed.get(listener) : listener);
                            }
                        } catch (ReflectiveOperationException | UnsupportedOperationException e) {
                            // not a list of listeners the stand-in can change
                        }
                    }
                }
            }
        }
        EventObject event = new EventObject(view);
        fire(view, plugin -> plugin.beforeBindData(event));
        fire(view, plugin -> plugin.afterBindData(event));
    }

    /** Closes a view: beforeClosed, then the parent's plug-in named by the close callback hears closedCallBack. */
    public static void close(BaseView view) {
        BeforeClosedEvent before = new BeforeClosedEvent(view);
        fire(view, plugin -> plugin.beforeClosed(before));
        if (before.isCancel()) {
            Recorder.record("close cancelled", view);
            return;
        }
        STACK.remove(view);
        if (view.getReturnData() == null && view instanceof ListView && view.getFormShowParameter() instanceof ListShowParameter
                && ((ListShowParameter) view.getFormShowParameter()).isLookUp() && !((ListView) view).getSelectedRows().isEmpty()) {
            // a lookup list closed with rows selected (its OK) returns them
            ListSelectedRowCollection picked = new ListSelectedRowCollection();
            for (ListSelectedRow row : ((ListView) view).getSelectedRows()) {
                ListSelectedRow one = new ListSelectedRow(Values.toLong(row.getPrimaryKeyValue()));
                DynamicObject stored = Store.findById(row.getPrimaryKeyValue());
                one.setName(stored == null ? null : stored.getString("name"));
                picked.add(one);
            }
            view.returnDataToParent(picked);
        }
        Recorder.record("form closed", view + (view.getReturnData() == null ? "" : " returning " + Printer.text(view.getReturnData())));
        CloseCallBack callBack = view.getFormShowParameter().getCloseCallBack();
        if (callBack != null && callBack.getPlugin() instanceof AbstractFormPlugin) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(
                    new ClosedCallBackEvent(view, callBack.getActionId(), view.getReturnData()));
        }
    }
}
