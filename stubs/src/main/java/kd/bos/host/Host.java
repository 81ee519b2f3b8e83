// Stand-in of the kd.bos host platform: the runner that does the platform's part for one call.
package kd.bos.host;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpServer;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.orm.EntityStore;
import kd.bos.service.operation.validate.BaseDataDeleteValidator;
import kd.olap.server.CubeServer;

/**
 * run CALL.json: loads the call's data, cubes, sql and user, performs one service call, operation
 * or controller method, and prints the result, then the store's entities and cubes, as JSON.
 * serve PORT [DATA.json]: the Open API gateway on 127.0.0.1.
 */
public final class Host {
    static {
        SerializeConfig.getGlobalInstance().put(DynamicObject.class,
                (ObjectSerializer) (serializer, o, name, type, features) -> serializer.write(((DynamicObject) o).getValues()));
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && "run".equals(args[0])) {
            JSONObject call = JSON.parseObject(Files.readString(Path.of(args[1])));
            load(call);
            System.out.println(JSON.toJSONString(call(call), SerializerFeature.PrettyFormat));
            Map<String, Object> after = new LinkedHashMap<>();
            EntityStore.all().forEach((entity, rows) -> after.put(entity, rows.values()));
            CubeServer.cubes().forEach((cube, cells) -> after.put("cube " + cube, cells.entrySet().stream()
                    .map(c -> Map.of("members", c.getKey(), "value", c.getValue())).collect(Collectors.toList())));
            System.out.println(JSON.toJSONString(after, SerializerFeature.PrettyFormat));
        } else if (args.length >= 2 && "serve".equals(args[0])) {
            if (args.length > 2) {
                load(JSON.parseObject(Files.readString(Path.of(args[2]))));
            }
            serve(Integer.parseInt(args[1]));
            System.out.println("serving on 127.0.0.1:" + args[1]);
        } else {
            System.err.println("usage: Host run CALL.json | Host serve PORT [DATA.json]");
            System.exit(2);
        }
    }

    /**
     * Puts data (entity name to objects) into the store and the cubes' cells (dimension to member,
     * and "value") into the cubes, runs the sql and sets the user.
     */
    public static void load(JSONObject in) {
        JSONObject data = in.getJSONObject("data");
        if (data != null) {
            data.forEach((entity, list) -> ((JSONArray) list).forEach(o -> EntityStore.save(toObject(entity, (JSONObject) o))));
        }
        JSONObject cubes = in.getJSONObject("cubes");
        if (cubes != null) {
            cubes.forEach((cube, cells) -> ((JSONArray) cells).forEach(c -> {
                Map<String, String> members = new HashMap<>();
                ((JSONObject) c).forEach((dim, member) -> {
                    if (!"value".equals(dim)) {
                        members.put(dim, String.valueOf(member));
                    }
                });
                CubeServer.save(cube, members, ((JSONObject) c).get("value"));
            }));
        }
        JSONArray sql = in.getJSONArray("sql");
        if (sql != null) {
            sql.forEach(s -> DB.execute(null, (String) s, null));
        }
        if (in.containsKey("user")) {
            RequestContext.get().setCurrUserId(in.getLongValue("user"));
        }
    }

    /** Nested objects become references, lists of objects entries, whole numbers longs. */
    @SuppressWarnings("unchecked")
    public static DynamicObject toObject(String entity, Map<String, Object> json) {
        DynamicObject obj = new DynamicObject(entity);
        json.forEach((key, v) -> {
            if (v instanceof Map) {
                v = toObject(key, (Map<String, Object>) v);
            } else if (v instanceof List && (((List<?>) v).isEmpty() || ((List<?>) v).get(0) instanceof Map)) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                ((List<Map<String, Object>>) v).forEach(row -> rows.add(toObject(key, row)));
                v = rows;
            } else if (v instanceof Integer) {
                v = ((Integer) v).longValue();
            }
            obj.set(key, v);
        });
        return obj;
    }

    public static Object call(JSONObject call) throws Exception {
        if (call.containsKey("service")) {
            Object service = Class.forName("kd.epm.epbs.servicehelper.ServiceFactory").getMethod("getService", String.class)
                    .invoke(null, call.getString("service"));
            JSONArray args = call.containsKey("args") ? call.getJSONArray("args") : new JSONArray();
            for (Method m : service.getClass().getMethods()) {
                if (m.getName().equals(call.getString("method")) && m.getParameterCount() == args.size()) {
                    Object[] values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = cast(args.get(i), m.getGenericParameterTypes()[i]);
                    }
                    return invoke(service, m, values);
                }
            }
            throw new NoSuchMethodException(call.getString("method"));
        }
        if (call.containsKey("operation")) {
            String entity = call.getString("entity");
            List<DynamicObject> objects = new ArrayList<>();
            for (Object id : call.containsKey("ids") ? call.getJSONArray("ids") : List.of()) {
                objects.add(EntityStore.table(entity).get(((Number) id).longValue()));
            }
            for (Object o : call.containsKey("objects") ? call.getJSONArray("objects") : List.of()) {
                objects.add(toObject(entity, (JSONObject) o));
            }
            return operate(call.getString("operation"), instances(call.getJSONArray("plugins")),
                    instances(call.getJSONArray("validators")), objects.toArray(new DynamicObject[0]));
        }
        Class<?> api = Class.forName(call.getString("api"));
        for (Method m : api.getMethods()) {
            if (m.getName().equals(call.getString("method"))) {
                return invoke(api.getDeclaredConstructor().newInstance(), m, bind(m, call.getJSONObject("args")));
            }
        }
        throw new NoSuchMethodException(call.getString("method"));
    }

    /**
     * Performs an operation in the platform's order and returns its result. Deleted rows leave
     * the store when the transaction ends, so endOperationTransaction still reads them, as the
     * platform's caches do.
     */
    public static OperationResult operate(String operation, List<AbstractOperationServicePlugIn> plugins,
                                          List<AbstractValidator> named, DynamicObject[] objects) {
        OperationResult result = new OperationResult();
        List<AbstractValidator> validators = new ArrayList<>();
        if ("delete".equals(operation)) {
            validators.add(new BaseDataDeleteValidator());
        }
        AddValidatorsEventArgs addArgs = new AddValidatorsEventArgs(validators);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.setOperationResult(result);
            plugin.onAddValidators(addArgs);
        }
        validators.addAll(named);
        ExtendedDataEntity[] entities = new ExtendedDataEntity[objects.length];
        for (int i = 0; i < objects.length; i++) {
            entities[i] = new ExtendedDataEntity(objects[i], i);
        }
        Set<Integer> failed = new HashSet<>();
        for (AbstractValidator validator : validators) {
            validator.setDataEntities(entities);
            validator.validate();
            validator.getErrors().forEach(error -> {
                failed.add(error.getRowIndex());
                result.addErrorInfo(error);
            });
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            if (!failed.contains(i)) {
                passed.add(objects[i]);
            }
        }
        if (passed.isEmpty()) {
            return result;
        }
        DynamicObject[] valid = passed.toArray(new DynamicObject[0]);
        List<DynamicObject> deleted = new ArrayList<>();
        plugins.forEach(p -> p.beforeExecuteOperationTransaction(new BeforeOperationArgs(valid)));
        // No database transaction is opened here, so rows saved in the loop below stay in the
        // store even if a later plugin hook throws, whereas the platform runs these steps in a
        // transaction that it rolls back on failure.
        plugins.forEach(p -> p.beginOperationTransaction(new BeginOperationTransactionArgs(valid)));
        for (DynamicObject obj : valid) {
            if ("delete".equals(operation)) {
                deleted.add(obj);
            } else if ("enable".equals(operation) || "disable".equals(operation)) {
                obj.set("enable", "enable".equals(operation) ? "1" : "0");
                EntityStore.save(obj);
            } else if ("save".equals(operation)) {
                EntityStore.save(obj);
            } else {
                continue;
            }
            result.addSuccessPkId(obj.getPkValue());
        }
        // Only the three transaction hooks are called here; the platform also calls
        // afterExecuteOperationTransaction once the transaction has been committed, which this
        // runner never does.
        plugins.forEach(p -> p.endOperationTransaction(new EndOperationTransactionArgs(valid)));
        deleted.forEach(obj -> EntityStore.table(obj.getDynamicObjectType().getName()).remove(obj.getLong("id")));
        return result;
    }

    /** The Open API gateway on 127.0.0.1; the JSON body's fields bind to parameters by name. */
    public static HttpServer serve(int port) throws IOException {
        Map<String, Method> routes = routes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Method m = routes.get(exchange.getRequestURI().getPath());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 200;
            Object answer;
            try {
                answer = m == null ? Map.of("message", "no api " + exchange.getRequestURI().getPath())
                        : invoke(m.getDeclaringClass().getDeclaredConstructor().newInstance(), m, bind(m, JSON.parseObject(body)));
                status = m == null ? 404 : 200;
            } catch (Exception e) {
                status = 500;
                answer = Map.of("message", String.valueOf(e));
            }
            byte[] out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static Map<String, Method> routes() {
        Map<String, Method> routes = new HashMap<>();
        try (ScanResult scan = new ClassGraph().enableClassInfo().enableAnnotationInfo().acceptPackages("kd.epm").scan()) {
            for (ClassInfo info : scan.getAllClasses()) {
                Class<?> type = info.loadClass();
                if (info.hasAnnotation(ApiController.class.getName())) {
                    for (Method m : type.getMethods()) {
                        if (m.isAnnotationPresent(ApiPostMapping.class)) {
                            routes.put("/" + type.getAnnotation(ApiMapping.class).value() + m.getAnnotation(ApiPostMapping.class).value(), m);
                        }
                    }
                } else if (info.getPackageName().contains(".webapi") && info.isPublic() && !info.isInnerClass()) {
                    for (Method m : type.getDeclaredMethods()) {
                        if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
                            routes.put("/" + type.getSimpleName() + "/" + m.getName(), m);
                        }
                    }
                }
            }
        }
        return routes;
    }

    private static Object[] bind(Method m, JSONObject body) {
        Parameter[] parameters = m.getParameters();
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = cast(body == null ? null : body.get(parameters[i].getName()), parameters[i].getParameterizedType());
        }
        return values;
    }

    private static Object cast(Object value, Type type) {
        if (value == null || type == Object.class) {
            return value;
        }
        if (type == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        }
        return JSON.parseObject(JSON.toJSONString(value), type);
    }

    private static Object invoke(Object target, Method m, Object[] args) throws Exception {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> instances(JSONArray classNames) throws ReflectiveOperationException {
        List<T> list = new ArrayList<>();
        for (Object name : classNames == null ? List.of() : classNames) {
            list.add((T) Class.forName((String) name).getDeclaredConstructor().newInstance());
        }
        return list;
    }
}
