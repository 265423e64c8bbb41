// The stand-in host's runner: reads a scenario (context, data, steps), drives the project's code as the
// platform would, and prints what it saw step by step, then the store rows that changed.
package standin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.init.CommonInitConsumer;
import kd.hr.hbp.business.service.message.IHRMsgTplService;

public class Host {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final StringBuilder out = new StringBuilder();

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: standin.Host <scenario.json>");
            System.exit(2);
        }
        System.out.print(run(new File(args[0])));
    }

    /** Runs a scenario file from a fresh store and returns what the host printed. */
    @SuppressWarnings("unchecked")
    public static String run(File scenario) throws IOException {
        return run(JSON.readValue(scenario, Map.class));
    }

    /** Runs a scenario from a fresh store and returns what the host printed. */
    public static String run(Map<String, Object> scenario) {
        Host host = new Host();
        host.start(scenario);
        return host.out.toString();
    }

    @SuppressWarnings("unchecked")
    private void start(Map<String, Object> scenario) {
        Store.clear();
        Recorder.drain();
        Ui.clear();
        Map<String, Object> context = (Map<String, Object>) scenario.get("context");
        RequestContext requestContext = new RequestContext();
        if (context != null) {
            if (context.get("user") != null) {
                requestContext.setCurrUserId(Values.toLong(context.get("user")));
            }
            if (context.get("org") != null) {
                requestContext.setOrgId(Values.toLong(context.get("org")));
            }
        }
        RequestContext.set(requestContext);
        seed((Map<String, List<Map<String, Object>>>) scenario.get("data"));
        // Draining here leaves out of the final listing any change the seeding made, so it shows
        // only what the steps changed.
        Store.drainChanged();
        List<Map<String, Object>> steps = (List<Map<String, Object>>) scenario.get("steps");
        int number = 0;
        for (Map<String, Object> step : steps == null ? new ArrayList<Map<String, Object>>() : steps) {
            number++;
            line("== step " + number + ": " + describe(step));
            try {
                step(step);
            } catch (RuntimeException e) {
                // A HostException wraps what the project's code threw, so that cause is printed.
                // One without a cause is printed as itself.
                Throwable cause = e instanceof HostException && e.getCause() != null ? e.getCause() : e;
                line("   error: " + cause.getClass().getSimpleName() + ": " + cause.getMessage());
            }
            for (String event : Recorder.drain()) {
                line("   " + event);
            }
        }
        List<String> changed = Store.drainChanged();
        line("== store rows that changed");
        for (String entity : changed) {
            print(entity);
        }
    }

    private static String describe(Map<String, Object> step) {
        Object note = step.get("note");
        return note != null ? note.toString() : step.toString();
    }

    private void line(String text) {
        out.append(text).append('\n');
    }

    private void print(String entity) {
        List<DynamicObject> rows = Store.rows(entity);
        line("   " + entity + " (" + rows.size() + " rows)");
        for (DynamicObject row : rows) {
            line("     " + Printer.text(row));
        }
    }

    @SuppressWarnings("unchecked")
    private void step(Map<String, Object> step) {
        if (step.containsKey("print")) {
            print((String) step.get("print"));
        } else if (step.containsKey("call")) {
            // "call" is "class#method". A text without "#" fails with an index error, which is
            // printed as the step's error.
            String[] target = ((String) step.get("call")).split("#");
            Object result = call(target[0], target[1], (List<Object>) step.get("args"));
            line("   returned: " + Printer.text(result));
        } else if (step.containsKey("service")) {
            Object service = microService((String) step.get("service"));
            Object result = invoke(service.getClass(), service, (String) step.get("method"), (List<Object>) step.get("args"));
            line("   returned: " + Printer.text(result));
        } else if (step.containsKey("message")) {
            Object result = deliver((String) step.get("message"), (Map<String, Object>) step.get("content"));
            line("   returned: " + Printer.text(result));
        } else if (step.containsKey("task")) {
            runTask((String) step.get("task"), (Map<String, Object>) step.get("params"));
            line("   done");
        } else if (step.containsKey("import")) {
            deliverImport((String) step.get("import"), (String) step.get("entity"), (String) step.get("batch"),
                    (List<Map<String, Object>>) step.get("data"));
        } else if (step.containsKey("open") || step.containsKey("list")) {
            openForm(step);
        } else if (step.containsKey("set")) {
            Object row = step.get("row");
            Ui.setValue(Ui.view((String) step.get("form")), (String) step.get("set"), value(step.get("value")),
                    row == null ? -1 : (int) Values.toLong(row));
        } else if (step.containsKey("click")) {
            Ui.click(Ui.view((String) step.get("form")), (String) step.get("click"));
        } else if (step.containsKey("item")) {
            Ui.itemClick(Ui.view((String) step.get("form")), (String) step.getOrDefault("toolbar", "toolbarap"),
                    (String) step.get("item"), (String) step.get("do"));
        } else if (step.containsKey("do")) {
            OperateOption option = OperateOption.create();
            Map<String, Object> variables = (Map<String, Object>) step.get("option");
            if (variables != null) {
                variables.forEach((k, v) -> option.setVariableValue(k, String.valueOf(v)));
            }
            Ui.operate(Ui.view((String) step.get("form")), (String) step.get("do"), option);
        } else if (step.containsKey("select") && step.containsKey("entry")) {
            Ui.selectEntryRows(Ui.view((String) step.get("form")), (String) step.get("entry"),
                    ((List<Object>) plain(step.get("select"))).stream().mapToInt(row -> (int) Values.toLong(row)).toArray());
        } else if ("all".equals(step.get("select"))) {
            ListView list = (ListView) Ui.view((String) step.get("form"));
            List<Object> all = new ArrayList<>();
            list.getRows().forEach(row -> all.add(row.getPkValue()));
            Ui.select(list, all);
            line("   selected " + all.size() + " rows");
        } else if (step.containsKey("select")) {
            Ui.select((ListView) Ui.view((String) step.get("form")), (List<Object>) plain(step.get("select")));
        } else if (step.containsKey("filter")) {
            Ui.filterColumn((ListView) Ui.view((String) step.get("form")), (String) step.get("filter"), value(step.get("value")));
        } else if (step.containsKey("f7")) {
            Object row = step.get("row");
            Ui.f7(Ui.view((String) step.get("form")), (String) step.get("f7"), value(step.get("value")),
                    row == null ? -1 : (int) Values.toLong(row));
        } else if (step.containsKey("treenode")) {
            Ui.formTreeNode(Ui.view((String) step.get("form")), (String) step.get("tree"), String.valueOf(step.get("treenode")),
                    step.get("parent") == null ? null : String.valueOf(step.get("parent")), Boolean.TRUE.equals(step.get("dragged")));
        } else if (step.containsKey("node")) {
            Ui.treeNodeClick((ListView) Ui.view((String) step.get("form")), String.valueOf(step.get("node")));
        } else if (step.containsKey("search")) {
            Ui.search((ListView) Ui.view((String) step.get("form")), (String) step.get("search"));
        } else if (step.containsKey("hyperlink") && !(Ui.view((String) step.get("form")) instanceof ListView)) {
            Ui.fieldLink(Ui.view((String) step.get("form")), (String) step.get("hyperlink"),
                    (int) Values.toLong(step.getOrDefault("row", -1L)));
        } else if (step.containsKey("hyperlink")) {
            Ui.hyperlink((ListView) Ui.view((String) step.get("form")), (String) step.get("hyperlink"),
                    (int) Values.toLong(step.getOrDefault("row", 0L)));
        } else if (step.containsKey("confirm")) {
            Ui.confirm(Ui.view((String) step.get("form")), (String) step.get("confirm"));
        } else if (step.containsKey("close")) {
            BaseView view = Ui.view((String) step.get("form"));
            if (step.containsKey("returnData")) {
                view.returnDataToParent(plain(step.get("returnData")));
            }
            Ui.close(view);
        } else if (step.containsKey("operation")) {
            line("   operation result: " + Printer.text(operate((String) step.get("operation"), (String) step.get("entity"),
                    (List<Object>) step.get("pks"), (Map<String, Object>) step.get("option"))));
        } else if (step.containsKey("show")) {
            BaseView shown = Ui.view((String) step.get("show"));
            line("   " + shown + " status: " + shown.getFormShowParameter().getStatus());
            showView(shown);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * Runs an operation on stored rows through OperationServiceHelper.executeOperate, as a form does: the option's variables
     * are texts (a JSON value other than a text is passed as its JSON text; {"base64": id} as the stored row serialized by
     * SerializationUtils.serializeToBase64).
     */
    @SuppressWarnings("unchecked")
    private static Object operate(String operateKey, String entity, List<Object> pks, Map<String, Object> variables) {
        OperateOption option = OperateOption.create();
        if (variables != null) {
            variables.forEach((k, v) -> {
                Object base64 = v instanceof Map ? ((Map<String, Object>) v).get("base64") : null;
                option.setVariableValue(k, v instanceof String ? (String) v
                        : base64 != null ? SerializationUtils.serializeToBase64(copyOf(Store.findById(base64)))
                        : SerializationUtils.toJsonString(plain(v)));
            });
        }
        Object[] ids = pks == null ? new Object[0] : ((List<Object>) plain(pks)).toArray();
        return OperationServiceHelper.executeOperate(operateKey, entity, ids, option);
    }

    /** Runs a scheduled task as the scheduler does: a new instance, execute with the request context and the job's parameters. */
    @SuppressWarnings("unchecked")
    private static void runTask(String className, Map<String, Object> params) {
        try {
            AbstractTask task = (AbstractTask) Class.forName(className).getDeclaredConstructor().newInstance();
            task.execute(RequestContext.get(), params == null ? new HashMap<>() : (Map<String, Object>) plain(params));
        } catch (ReflectiveOperationException e) {
            throw new HostException(e);
        }
    }

    /**
     * Delivers an import as the import platform does: a message {"entity", "batch", "data": rows} to the init consumer;
     * the rows are as read from the import's mid-table: whole numbers Long (each row's "id"), date texts timestamps.
     */
    private static void deliverImport(String consumerClass, String entity, String batch, List<Map<String, Object>> rows) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> midTableRow = new LinkedHashMap<>();
            row.forEach((key, value) -> midTableRow.put(key, midTableValue(plain(value))));
            data.add(midTableRow);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("entity", entity);
        body.put("batch", batch);
        body.put("data", data);
        try {
            CommonInitConsumer consumer = (CommonInitConsumer) Class.forName(consumerClass).getDeclaredConstructor().newInstance();
            consumer.onMessage(body, entity + "-" + batch, false, new MessageAcker() { });
        } catch (ReflectiveOperationException e) {
            throw new HostException(e);
        }
    }

    private static Object midTableValue(Object value) {
        // "2024-03-01" and "2024-03-01 08:30:00" become Timestamps; any other text stays a text.
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            return new java.sql.Timestamp(Values.toDate(value).getTime());
        }
        return value instanceof Date ? new java.sql.Timestamp(((Date) value).getTime()) : value;
    }

    /**
     * Opens a form ("open": form id, with "pk" and "status" for a stored row) or a list ("list": entity, in the list form its
     * metadata names, listform.<entity>, else bos_list), with "params".
     */
    @SuppressWarnings("unchecked")
    private void openForm(Map<String, Object> step) {
        FormShowParameter parameter;
        if (step.containsKey("list")) {
            ListShowParameter list = new ListShowParameter();
            list.setFormId(Metadata.value("listform." + step.get("list"), "bos_list"));
            list.setBillFormId((String) step.get("list"));
            parameter = list;
        } else {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId((String) step.get("open"));
            bill.setPkId(step.containsKey("pk") ? Values.toLong(step.get("pk")) : null);
            parameter = bill;
        }
        // The status defaults to VIEW when a pk is given, else ADDNEW. A name that is not an
        // OperationStatus makes valueOf throw.
        parameter.setStatus(OperationStatus.valueOf((String) step.getOrDefault("status", step.containsKey("pk") ? "VIEW" : "ADDNEW")));
        Map<String, Object> params = (Map<String, Object>) step.get("params");
        if (params != null) {
            params.forEach((k, v) -> parameter.setCustomParam(k, base64(v) != null ? base64(v) : value(v)));
        }
        // "parent": the open form that shows the new one (as a page in its container), else none
        showView(Ui.open(parameter, step.containsKey("parent") ? Ui.view((String) step.get("parent")) : null));
    }

    /** {"base64": id}: the stored row serialized by SerializationUtils.serializeToBase64, as a form parameter; else null. */
    @SuppressWarnings("unchecked")
    private static String base64(Object value) {
        Object id = value instanceof Map && ((Map<String, Object>) value).size() == 1 ? ((Map<String, Object>) value).get("base64") : null;
        return id == null ? null : SerializationUtils.serializeToBase64(copyOf(Store.findById(id)));
    }

    /** Prints a view's data object and what was set on its controls. */
    private void showView(BaseView view) {
        if (view.getModel().getDataEntity() != null) {
            line("   " + view + " data: " + Printer.text(view.getModel().getDataEntity()));
        }
        view.getControls().values().stream().filter(control -> !control.getState().isEmpty())
                .forEach(control -> line("   " + view + " " + control));
        // what a panel drawn at run time shows, read as a user reads it: the texts of its labels, each top item in brackets
        // (a clickable label with its key in angle brackets)
        view.getControls().values().stream().filter(control -> control.getState().get("metadata") instanceof Map
                && ((Map<?, ?>) control.getState().get("metadata")).get("items") instanceof List)
                .forEach(control -> {
                    StringBuilder text = new StringBuilder();
                    for (Object item : (List<?>) ((Map<?, ?>) control.getState().get("metadata")).get("items")) {
                        text.append(" [").append(drawnText(item).trim()).append(']');
                    }
                    line("   " + view + " drawn " + control.getKey() + ":" + text);
                });
    }

    private static String drawnText(Object item) {
        if (!(item instanceof Map)) {
            return "";
        }
        Map<?, ?> control = (Map<?, ?>) item;
        StringBuilder text = new StringBuilder();
        Object name = control.get("name");
        if ("LabelAp".equals(control.get("type")) && name != null && !name.toString().trim().isEmpty()) {
            text.append(' ').append(name.toString().trim());
            if (Boolean.TRUE.equals(control.get("clickable")) && control.get("operationKey") != null) {
                text.append('<').append(control.get("id")).append('>');
            }
        }
        if (control.get("items") instanceof List) {
            for (Object child : (List<?>) control.get("items")) {
                text.append(drawnText(child));
            }
        }
        return text.toString();
    }

    /**
     * A step's value: whole numbers as Long, {"zh_CN": text} a multi-language text, objects as data objects (a stored row
     * when only an id is given).
     */
    @SuppressWarnings("unchecked")
    private static Object value(Object value) {
        if (value instanceof Map && ((Map<String, Object>) value).size() == 1
                && ((Map<String, Object>) value).keySet().iterator().next().matches("[a-z]{2}_[A-Z]{2}")) {
            // a multi-language text, {"zh_CN": text}, as the platform keeps it
            return new OrmLocaleValue(String.valueOf(((Map<String, Object>) value).values().iterator().next()));
        }
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            DynamicObject stored = map.size() == 1 && map.containsKey("id") ? Store.findById(map.get("id")) : null;
            return stored != null ? stored : object(map, "");
        }
        return plain(value);
    }

    /** Calls a public method: static, else on the instance the project itself would use. */
    private Object call(String className, String methodName, List<Object> args) {
        try {
            return invoke(Class.forName(className), null, methodName, args);
        } catch (ClassNotFoundException e) {
            throw new HostException(e);
        }
    }

    private static Object invoke(Class<?> clazz, Object instance, String methodName, List<Object> args) {
        List<Object> given = args == null ? new ArrayList<>() : args;
        try {
            // The first public method with this name, this number of parameters and fitting
            // argument kinds is called, in the order getMethods returns them.
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == given.size()
                        && fits(method.getParameterTypes(), given)) {
                    Object[] values = new Object[given.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(given.get(i), method.getGenericParameterTypes()[i]);
                    }
                    // A static method gets no target. Otherwise the given instance is used, else
                    // the one instance() finds.
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : instance != null ? instance : instance(clazz);
                    return method.invoke(target, values);
                }
            }
            throw new IllegalArgumentException("no public method " + methodName + " with " + given.size() + " arguments on " + clazz.getName());
        } catch (InvocationTargetException e) {
            throw new HostException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new HostException(e);
        }
    }

    /** Whether scenario values can stand for these parameters (for overloads): a list only for a collection or array, a map not for one. */
    private static boolean fits(Class<?>[] types, List<Object> values) {
        for (int i = 0; i < types.length; i++) {
            boolean many = Collection.class.isAssignableFrom(types[i]) || types[i].isArray();
            if (values.get(i) instanceof List && !many && types[i] != Object.class && types[i] != QFilter.class
                    || values.get(i) instanceof Map && many) {
                return false;
            }
        }
        return true;
    }

    /** A micro-service by interface name, as the project's own ServiceFactory (007) hands it out. */
    private static Object microService(String interfaceName) {
        try {
            return Class.forName("kd.sihc.soebs.servicehelper.ServiceFactory").getMethod("getService", String.class)
                    .invoke(null, interfaceName);
        } catch (InvocationTargetException e) {
            throw new HostException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new HostException(e);
        }
    }

    /** Delivers a message as the message centre does: its content serialized into "msgcontent", to the consumer service. */
    private static Object deliver(String consumerInterface, Map<String, Object> content) {
        DynamicObject message = new DynamicObject(Store.type("hrcs_msgcenter"));
        message.set("id", Store.nextId());
        message.set("msgcontent", SerializationUtils.serializeToBase64(new HashMap<>((Map<String, Object>) plain(content))));
        return ((IHRMsgTplService) microService(consumerInterface)).consumerSaveMsg(message);
    }

    /** The instance the project would use: its getInstance(), the business ServiceFactory, else a new one. */
    private static Object instance(Class<?> clazz) throws ReflectiveOperationException {
        try {
            Method getInstance = clazz.getMethod("getInstance");
            if (Modifier.isStatic(getInstance.getModifiers())) {
                return getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // no singleton accessor
        }
        try {
            Class<?> factory = Class.forName("kd.sihc.soebs.business.servicehelper.ServiceFactory");
            return factory.getMethod("getService", Class.class).invoke(null, clazz);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return clazz.getDeclaredConstructor().newInstance();
        }
    }

    /** Converts a scenario value to a parameter's type. */
    @SuppressWarnings("unchecked")
    static Object convert(Object value, Type type) {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null) {
            // A missing value for a primitive parameter is converted as if it were 0L.
            return raw.isPrimitive() ? convert(0L, type) : null;
        }
        if (raw == long.class || raw == Long.class) {
            return Values.toLong(value);
        }
        if (raw == int.class || raw == Integer.class) {
            return (int) Values.toLong(value);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return Values.toBoolean(value);
        }
        if (raw == String.class) {
            return String.valueOf(value);
        }
        if (raw == Date.class) {
            return Values.toDate(value);
        }
        if (raw == BigDecimal.class) {
            return new BigDecimal(String.valueOf(value));
        }
        if (raw == DynamicObject.class) {
            return value instanceof Map ? object((Map<String, Object>) value, "") : copyOf(Store.findById(value));
        }
        if (raw == QFilter.class) {
            List<Object> parts = (List<Object>) value;
            return new QFilter((String) parts.get(0), (String) parts.get(1), plain(parts.get(2)));
        }
        // an object given as {"id": ...} (a map's value) naming a stored row is that row, as a data object argument is
        DynamicObject named = raw == Object.class && value instanceof Map && ((Map<String, Object>) value).size() == 1
                ? Store.findById(((Map<String, Object>) value).get("id")) : null;
        if (named != null) {
            return copyOf(named);
        }
        if (raw.isArray()) {
            List<Object> items = (List<Object>) value;
            Object array = Array.newInstance(raw.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, convert(items.get(i), raw.getComponentType()));
            }
            return array;
        }
        Type[] typeArgs = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (Collection.class.isAssignableFrom(raw)) {
            Collection<Object> items = Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
            for (Object item : (List<Object>) value) {
                items.add(convert(item, typeArgs.length > 0 ? typeArgs[0] : Object.class));
            }
            return items;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> map.put(
                    typeArgs.length > 0 ? convert(k, typeArgs[0]) : k, typeArgs.length > 1 ? convert(v, typeArgs[1]) : plain(v)));
            return map;
        }
        if (raw.isEnum()) {
            return enumOf(raw, String.valueOf(value));
        }
        if (value instanceof Map && isBean(raw)) {
            return bean((Map<String, Object>) value, raw);
        }
        return plain(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumOf(Class<?> raw, String name) {
        return Enum.valueOf((Class<Enum>) raw, name);
    }

    /** A plain Java bean: a concrete class outside java.* with a public no-argument constructor. */
    private static boolean isBean(Class<?> raw) {
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) || raw.isPrimitive() || raw.getName().startsWith("java.")) {
            return false;
        }
        try {
            return Modifier.isPublic(raw.getConstructor().getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** A bean from a scenario map: a new instance, each key set through its setter (by property name), converted to the setter's type. */
    private static Object bean(Map<String, Object> map, Class<?> raw) {
        try {
            Object bean = raw.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Method setter = null;
                for (Method method : raw.getMethods()) {
                    // Matching ignores case. When several one-argument setters match, the last one
                    // found is used.
                    if (method.getName().equalsIgnoreCase("set" + entry.getKey()) && method.getParameterCount() == 1) {
                        setter = method;
                    }
                }
                if (setter == null) {
                    throw new IllegalArgumentException("no setter for " + entry.getKey() + " on " + raw.getName());
                }
                setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
            }
            return bean;
        } catch (InvocationTargetException e) {
            throw new HostException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new HostException(e);
        }
    }

    private static DynamicObject copyOf(DynamicObject row) {
        return row == null ? null : Store.copy(row);
    }

    /**
     * A JSON value as the platform holds it: whole numbers as Long; "$today", "$today+N", "$today-N" the date N days from today;
     * "$yyyy-MM-dd" that date.
     */
    @SuppressWarnings("unchecked")
    private static Object plain(Object value) {
        // "$today+3" is three days after today, "$today-3" three days before, and "$today" is
        // today.
        if (value instanceof String && ((String) value).matches("\\$today([+-]\\d+)?")) {
            String days = ((String) value).substring("$today".length()).replace("+", "");
            return Values.toDate(java.time.LocalDate.now().plusDays(days.isEmpty() ? 0 : Long.parseLong(days)));
        }
        // "$2024-03-01": that date, as a date field holds it (a plain "2024-03-01" stays a text)
        if (value instanceof String && ((String) value).matches("\\$\\d{4}-\\d{2}-\\d{2}")) {
            return Values.toDate(((String) value).substring(1));
        }
        if (value instanceof Integer || value instanceof BigInteger) {
            return ((Number) value).longValue();
        }
        // Jackson reads JSON decimals as Double. Going through toString keeps 0.1 as 0.1 instead
        // of the double's exact binary value.
        if (value instanceof Double) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<Object>) value).forEach(item -> list.add(plain(item)));
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> map.put(k, plain(v)));
            return map;
        }
        return value;
    }

    /** Seeds the store: nested objects are references (to the stored row of their id), arrays of objects entry rows. */
    private static void seed(Map<String, List<Map<String, Object>>> data) {
        if (data == null) {
            return;
        }
        // All rows are stored before any is linked, so a reference may name a row seeded later or
        // a row of another entity.
        List<DynamicObject> all = new ArrayList<>();
        data.forEach((entity, rows) -> {
            for (Map<String, Object> row : rows) {
                all.add(Store.put(entity, object(row, entity)));
            }
        });
        for (DynamicObject row : all) {
            link(row);
        }
    }

    /** A data object from a scenario map; "_entity" names the entity of a nested reference. */
    @SuppressWarnings("unchecked")
    static DynamicObject object(Map<String, Object> map, String entity) {
        Object named = map.get("_entity");
        DynamicObjectType type = named != null ? Store.type((String) named)
                : entity.isEmpty() ? new DynamicObjectType("") : Store.type(entity);
        DynamicObject object = new DynamicObject(type);
        map.forEach((key, value) -> {
            if ("_entity".equals(key)) {
                return;
            }
            if (value instanceof Map) {
                object.set(key, object((Map<String, Object>) value, ""));
            } else if (value instanceof List && (((List<Object>) value).isEmpty() || ((List<Object>) value).get(0) instanceof Map)) {
                // entry rows; an empty array an entry without rows
                DynamicObjectCollection rows = object.getDynamicObjectCollection(key);
                for (Object item : (List<Object>) value) {
                    DynamicObject row = object((Map<String, Object>) item, "");
                    DynamicObject added = rows.addNew();
                    row.values().forEach(added::set);
                }
            } else {
                object.set(key, plain(value));
            }
        });
        return object;
    }

    /** Points references at the stored rows of their ids. */
    private static void link(DynamicObject object) {
        for (Map.Entry<String, Object> entry : new ArrayList<>(object.values().entrySet())) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    link(row);
                }
            } else if (value instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) value;
                DynamicObject stored = Store.findById(ref.getPkValue());
                // When a reference has no stored row, or already is the stored row, its own
                // references are linked in turn.
                if (stored != null && stored != ref) {
                    object.set(entry.getKey(), stored);
                } else {
                    link(ref);
                }
            }
        }
    }

    /** Carries an exception the project's code threw. */
    static class HostException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        HostException(Throwable cause) {
            super(cause);
        }
    }
}
