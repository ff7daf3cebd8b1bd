/*
 * Stand-in for the app maker's sample-ordering servers: the routes of the stub server that compute
 * the sizes and prices (from samples/prices.json), the stock of one colour (from the stock table in
 * samples/stock.json) and the page that confirms an order, in the shapes the app reads.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

class SampleRoutes implements HttpHandler {
    static final String DATA_SOURCE = "/samples/datasource.json";
    static final String AVAILABILITY = "/samples/availability/";
    static final String ORDER = "/samples/order";

    private final File samplesDir;

    private SampleRoutes(File dataDir) {
        samplesDir = new File(dataDir, "samples");
    }

    static void register(StubServer server) {
        SampleRoutes routes = new SampleRoutes(server.getDataDir());
        server.addRoute(DATA_SOURCE, routes);
        server.addRoute(AVAILABILITY, routes);
        server.addRoute(ORDER, routes);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getHttpContext().getPath();
        if (route.equals(DATA_SOURCE)) {
            sendJson(exchange, dataSource());
        } else if (route.equals(AVAILABILITY)) {
            JsonObject stock = availability(exchange.getRequestURI().getPath().substring(AVAILABILITY.length()));
            if (stock == null) {
                StubServer.send(exchange, 404, "text/plain", "No such colour".getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, stock);
            }
        } else {
            StubServer.send(exchange, 200, "text/html; charset=UTF-8",
                    orderPage(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The price list holds whole pence per size, in the order the sizes are offered; the app reads
     * a decimal price.
     */
    private JsonObject dataSource() throws IOException {
        JsonObject priceList = readJson("prices.json");
        JsonArray sizes = new JsonArray();
        for (JsonElement entry : priceList.getAsJsonArray("sizes")) {
            JsonObject size = new JsonObject();
            size.addProperty("size", entry.getAsJsonObject().get("size").getAsString());
            size.addProperty("price", BigDecimal.valueOf(entry.getAsJsonObject().get("pence").getAsLong(), 2));
            sizes.add(size);
        }
        JsonObject result = new JsonObject();
        result.addProperty("currencyCode", priceList.get("currencyCode").getAsString());
        result.add("sampleSizes", sizes);
        return result;
    }

    /**
     * The stock table maps each colour code to its stock per size. The app asks for a code in lower
     * case with "_" for a space and no "/", and its item ids carry the code in upper case with
     * neither. Returns null for a code the table does not hold.
     */
    private JsonObject availability(String requestedCode) throws IOException {
        for (Map.Entry<String, JsonElement> colour : readJson("stock.json").entrySet()) {
            String code = colour.getKey();
            if (!code.replace(" ", "_").replace("/", "").toLowerCase(Locale.US).equals(requestedCode)) {
                continue;
            }
            JsonArray stockLevels = new JsonArray();
            for (Map.Entry<String, JsonElement> size : colour.getValue().getAsJsonObject().entrySet()) {
                JsonObject stock = size.getValue().getAsJsonObject().deepCopy();
                stock.addProperty("itemID", size.getKey() + "-" + code.replace(" ", "").replace("/", "").toUpperCase(Locale.US));
                stockLevels.add(stock);
            }
            JsonObject result = new JsonObject();
            result.addProperty("name", code);
            result.add("stockLevels", stockLevels);
            return result;
        }
        return null;
    }

    /**
     * The app sends ItemIDs (one id per unit, comma separated) and the address fields as query
     * parameters; the page lists what it received.
     */
    private static String orderPage(String rawQuery) throws IOException {
        StringBuilder items = new StringBuilder();
        StringBuilder address = new StringBuilder();
        for (String parameter : (rawQuery == null ? "" : rawQuery).split("&")) {
            if (parameter.isEmpty()) {
                continue;
            }
            String[] keyValue = parameter.split("=", 2);
            String key = URLDecoder.decode(keyValue[0], "UTF-8");
            String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "";
            if (key.equals("ItemIDs")) {
                for (String itemId : value.split(",")) {
                    if (!itemId.isEmpty()) {
                        items.append("<li>").append(escape(itemId)).append("</li>\n");
                    }
                }
            } else {
                address.append("<tr><th>").append(escape(key)).append("</th><td>").append(escape(value)).append("</td></tr>\n");
            }
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Sample order</title></head><body>\n"
                + "<h1>Thank you: your sample order has been received</h1>\n"
                + "<h2>Samples</h2>\n<ul>\n" + items + "</ul>\n"
                + "<h2>Delivery details</h2>\n<table>\n" + address + "</table>\n"
                + "</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private JsonObject readJson(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(samplesDir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        StubServer.send(exchange, 200, "application/json; charset=UTF-8",
                new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }
}
