// Stand-in for the host platform that loads the plug-ins: a small HTTP server on localhost that
// routes requests to the registered controllers, web APIs and query APIs, over the in-memory store.
package kd.bos.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.MemoryStore;
import kd.bos.openapi.api.plugin.ApiQueryPlugin;
import kd.bos.openapi.api.plugin.ApiSerializerPlugin;
import kd.bos.openapi.api.result.ApiQueryResult;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.result.OpenApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ExampleHost {

    /** The registration file, shipped with the module's main code. */
    public static final String REGISTRATION = "/mal-webapi-registration.json";
    private static final ObjectMapper MAPPER = SerializationUtils.MAPPER;
    private static JsonNode registration;

    /** Arguments: the JSON data file, then the port (8080 when left out). */
    public static void main(String[] args) throws Exception {
        MemoryStore.load(new File(args[0]));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] answer = handle(exchange.getRequestMethod(), exchange.getRequestURI().toString(), body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.err.println("host listening on http://localhost:" + port);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Routes one request and answers its JSON. */
    public static String handle(String httpMethod, String pathAndQuery, String body) {
        try {
            String[] pathQuery = pathAndQuery.split("\\?", 2);
            String[] path = pathQuery[0].replaceAll("^/+", "").split("/");
            Map<String, Object> params = new HashMap<>();
            if (pathQuery.length > 1) {
                for (String pair : pathQuery[1].split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            boolean noBody = body == null || body.trim().isEmpty();
            JsonNode bodyNode = noBody ? MAPPER.createObjectNode() : MAPPER.readTree(body);
            if (bodyNode.isObject()) {
                params.putAll(MAPPER.convertValue(bodyNode, Map.class));
            }
            if (path.length == 3 && "webapi".equals(path[0])) {
                return MAPPER.writeValueAsString(callWebApi(path[1], path[2], params, noBody && pathQuery.length == 1));
            }
            if (path.length == 5 && "kapi".equals(path[0]) && "v2".equals(path[1])) {
                JsonNode queryApi = findQueryApi(path[3]);
                if ("query".equals(path[4]) && queryApi != null) {
                    return query(queryApi, params);
                }
                return MAPPER.writeValueAsString(callController(path[2], path[3], path[4], params, bodyNode));
            }
            return MAPPER.writeValueAsString(CustomApiResult.fail("404", "no route: " + pathQuery[0]));
        } catch (InvocationTargetException e) {
            return error(e.getCause());
        } catch (Exception e) {
            return error(e);
        }
    }

    private static String error(Throwable t) {
        t.printStackTrace();
        try {
            return MAPPER.writeValueAsString(CustomApiResult.fail("500", String.valueOf(t)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized JsonNode registration() throws Exception {
        if (registration == null) {
            try (InputStream in = ExampleHost.class.getResourceAsStream(REGISTRATION)) {
                registration = MAPPER.readTree(in);
            }
        }
        return registration;
    }

    private static JsonNode findQueryApi(String entity) throws Exception {
        for (JsonNode api : registration().path("queryApis")) {
            if (entity.equals(api.path("entity").asText())) {
                return api;
            }
        }
        return null;
    }

    /** Calls the web API method's Map form; a request without parameters (bare) calls its no-argument form where there is one. */
    private static Object callWebApi(String simpleName, String methodName, Map<String, Object> params, boolean bare) throws Exception {
        for (JsonNode className : registration().path("webApis")) {
            Class<?> cls = Class.forName(className.asText());
            if (cls.getSimpleName().equals(simpleName)) {
                Object api = cls.getConstructor().newInstance();
                if (bare && Arrays.stream(cls.getMethods()).anyMatch(m -> m.getName().equals(methodName) && m.getParameterCount() == 0)) {
                    return cls.getMethod(methodName).invoke(api);
                }
                return cls.getMethod(methodName, Map.class).invoke(api, params);
            }
        }
        throw new IllegalArgumentException("no web API " + simpleName);
    }

    /** Calls the routed controller method; as the gateway does, a missing required parameter is refused first. */
    private static Object callController(String app, String mapping, String methodName, Map<String, Object> params,
                                         JsonNode body) throws Exception {
        for (JsonNode className : registration().path("controllers")) {
            Class<?> cls = Class.forName(className.asText());
            if (!app.equals(cls.getAnnotation(ApiController.class).value()) || !mapping.equals(cls.getAnnotation(ApiMapping.class).value())) {
                continue;
            }
            for (Method method : cls.getMethods()) {
                ApiGetMapping get = method.getAnnotation(ApiGetMapping.class);
                ApiPostMapping post = method.getAnnotation(ApiPostMapping.class);
                String route = get != null ? get.value() : post != null ? post.value() : null;
                if (methodName.equals(route)) {
                    Parameter[] parameters = method.getParameters();
                    Type[] types = method.getGenericParameterTypes();
                    Object[] args = new Object[parameters.length];
                    for (int i = 0; i < parameters.length; i++) {
                        Object value = parameters[i].isAnnotationPresent(ApiRequestBody.class) ? body : params.get(parameters[i].getName());
                        ApiParam apiParam = parameters[i].getAnnotation(ApiParam.class);
                        if (apiParam != null && apiParam.required() && value == null) {
                            return CustomApiResult.fail(ApiErrorCode.Data_Invalid.getStatusCode(), "缺少必填参数：" + parameters[i].getName());
                        }
                        args[i] = convert(value, types[i]);
                    }
                    return method.invoke(cls.getConstructor().newInstance(), args);
                }
            }
        }
        throw new IllegalArgumentException("no API " + app + "/" + mapping + "/" + methodName);
    }

    /** Converts a request value to the declared (generic) type; a list may come as JSON text. */
    private static Object convert(Object value, Type type) throws Exception {
        JavaType javaType = MAPPER.getTypeFactory().constructType(type);
        if (value == null || value instanceof JsonNode && ((JsonNode) value).isNull()) {
            return javaType.isPrimitive() ? MAPPER.convertValue(0, javaType) : null;
        }
        if (value instanceof String && (javaType.isCollectionLikeType() || javaType.isArrayType()) && ((String) value).startsWith("[")) {
            return MAPPER.readValue((String) value, javaType);
        }
        return MAPPER.convertValue(value, javaType);
    }

    private static String query(JsonNode api, Map<String, Object> reqData) throws Exception {
        ApiQueryPlugin plugin = (ApiQueryPlugin) Class.forName(api.path("plugin").asText()).getConstructor().newInstance();
        QFilter filter = plugin.getFilter(null, reqData);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(api.path("entity").asText(), api.path("fields").asText(),
                filter == null ? null : filter.toArray())) {
            rows.add(row.getValues());
        }
        OpenApiResult result = new OpenApiResult(new ApiQueryResult(rows));
        if (plugin instanceof ApiSerializerPlugin) {
            return ((ApiSerializerPlugin) plugin).serialize(result, "application/json", "application/json").getBody();
        }
        return MAPPER.writeValueAsString(result);
    }
}
