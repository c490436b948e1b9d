// Stand-in for the open-data, RSS and forecast servers that the app fetches from (not reachable
// here): one small HTTP server on loopback that serves the data files in stubs/data. The trade
// endpoints filter their records by the app's query and answer a JSON array; other paths answer
// their file. Each record's day is kept as an offset from today and dated when the server starts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Routes each request by its first path segment: for the data host the rest of the path picks a
 * Dataset loaded by start(), and any other host maps to a file under files, with content.example
 * read from the downloads.example folder and an /app/ segment dropped. start() loads every data
 * set before the server listens, then records the port and a started flag in system properties, so
 * later calls in the same JVM return that port without loading again. answer() reads StartDate,
 * EndDate and TransDate as a day range, $top as a row limit, $filter as field-like-text conditions
 * joined by " and ", and the names in FILTERS as exact matches. An unknown name or a bad date,
 * number or filter becomes a 400 reply, and a missing file becomes a 404. Matching rows are
 * written in the order the data set holds them: the date field comes from the data set's format
 * function, and other values that look numeric are written unquoted.
 */
public class OpenDataServer {
    static final String DATA_HOST = "data.coa.gov.tw";
    static final File DATA = new File(System.getProperty("standin.data", "stubs/data"));

    /** A trade endpoint: its records, the field that holds their date and that date's format. */
    static class Dataset {
        final String dateField;
        final Function<LocalDate, String> format;
        final List<String> fields = new ArrayList<String>();
        final List<LocalDate> days = new ArrayList<LocalDate>();
        final List<String[]> rows = new ArrayList<String[]>();

        Dataset(String file, String dateField, Function<LocalDate, String> format, boolean oldestFirst) throws IOException {
            this.dateField = dateField;
            this.format = format;
            List<String> lines = Files.readAllLines(new File(DATA, file).toPath(), StandardCharsets.UTF_8);
            fields.addAll(Arrays.asList(lines.get(0).split("\t")).subList(1, lines.get(0).split("\t").length));
            fields.add(dateField);
            LocalDate today = LocalDate.now();
            for (String line : lines.subList(1, lines.size())) {
                String[] cells = line.split("\t");
                days.add(today.plusDays(Integer.parseInt(cells[0])));
                rows.add(Arrays.copyOfRange(cells, 1, cells.length));
            }
            // The files are kept newest first; a source that answers oldest first is turned round.
            if (oldestFirst != days.get(0).isBefore(days.get(days.size() - 1))) {
                java.util.Collections.reverse(days);
                java.util.Collections.reverse(rows);
            }
        }

        String value(int row, String field) {
            int i = fields.indexOf(field);
            return i == rows.get(row).length ? format.apply(days.get(row)) : rows.get(row)[i];
        }
    }

    static final Map<String, Dataset> datasets = new HashMap<String, Dataset>();
    /** Query names that select on a field, by the field that they select on. */
    static final Map<String, String> FILTERS = new HashMap<String, String>();

    static {
        FILTERS.put("Market", "市場名稱");
        FILTERS.put("MarketName", "市場名稱");
        FILTERS.put("Crop", "作物名稱");
        FILTERS.put("TypeName", "魚貨名稱");
        FILTERS.put("CityName", "name");
    }

    static String roc(LocalDate d, String pattern) {
        return (d.getYear() - 1911) + d.format(DateTimeFormatter.ofPattern(pattern));
    }

    static void load() throws IOException {
        String farm = "/Service/OpenData/FromM/FarmTransData.aspx";
        datasets.put(farm, new Dataset("farm.tsv", "交易日期", d -> roc(d, ".MM.dd"), false));
        datasets.put("/Service/OpenData/FromM/AquaticTransData.aspx", new Dataset("fish.tsv", "交易日期", d -> roc(d, "MMdd"), false));
        datasets.put("/Service/OpenData/PoultryTransBoiledChickenData.aspx", new Dataset("poultry_boiled.tsv", "日期", d -> roc(d, "/MM/dd"), false));
        datasets.put("/Service/OpenData/PoultryTransLocalRedChickenData.aspx", new Dataset("poultry_red.tsv", "日期", d -> roc(d, "/MM/dd"), false));
        datasets.put("/Service/OpenData/PoultryTransLocalBlackChickenData.aspx", new Dataset("poultry_black.tsv", "日期", d -> roc(d, "/MM/dd"), false));
        datasets.put("/Service/OpenData/PoultryTransGooseDuckData.aspx", new Dataset("poultry_gooseduck.tsv", "日期", d -> roc(d, "/MM/dd"), false));
        datasets.put("/Service/OpenData/FromM/AnimalTransData.aspx", new Dataset("pig.tsv", "交易日期", d -> roc(d, "MMdd"), false));
        datasets.put("/Service/OpenData/SheepTransData.aspx", new Dataset("sheep.tsv", "transDate", d -> d.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), true));
        datasets.put("/Service/OpenData/RicepriceData.aspx", new Dataset("rice.tsv", "pt_date_day", d -> roc(d, ".M.d"), false));
    }

    /** Starts the server once for this JVM and returns its port (system property standin.port, else a free one). */
    public static synchronized int start() throws IOException {
        if (System.getProperty("standin.started") == null) {
            load();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.parseInt(System.getProperty("standin.port", "0"))), 0);
            server.createContext("/", OpenDataServer::handle);
            server.start();
            System.setProperty("standin.port", String.valueOf(server.getAddress().getPort()));
            System.setProperty("standin.started", "true");
        }
        return Integer.parseInt(System.getProperty("standin.port"));
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String rest = slash < 0 ? "/" : path.substring(slash);
        byte[] body;
        try {
            if (host.equals(DATA_HOST)) {
                Dataset dataset = datasets.get(rest);
                if (dataset == null) {
                    throw new IllegalArgumentException("no such data set: " + rest);
                }
                body = answer(dataset, exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(new File(DATA, "files"), (host.equals("content.example") ? "downloads.example" : host)
                        + rest.replace("/app/", "/"));
                if (!file.isFile()) {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                body = Files.readAllBytes(file.toPath());
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, body);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The records that match every part of the query, as a JSON array. */
    static String answer(Dataset dataset, String query) {
        LocalDate from = LocalDate.MIN, to = LocalDate.MAX;
        int top = Integer.MAX_VALUE;
        Map<String, String> equal = new HashMap<String, String>();
        Map<String, String> like = new HashMap<String, String>();
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = decode(eq < 0 ? part : part.substring(0, eq));
            String value = eq < 0 ? "" : decode(part.substring(eq + 1));
            if (name.equals("StartDate")) {
                from = date(value);
            } else if (name.equals("EndDate")) {
                to = date(value);
            } else if (name.equals("TransDate")) {
                from = to = date(value);
            } else if (name.equals("$top")) {
                top = Integer.parseInt(value.trim());
            } else if (name.equals("$filter")) {
                for (String condition : value.split(" and ")) {
                    String[] words = condition.trim().split(" like ", 2);
                    if (words.length < 2 || !dataset.fields.contains(words[0].trim())) {
                        throw new IllegalArgumentException("bad filter: " + condition);
                    }
                    like.put(words[0].trim(), words[1].trim());
                }
            } else if (FILTERS.containsKey(name) && dataset.fields.contains(FILTERS.get(name))) {
                equal.put(FILTERS.get(name), value);
            } else {
                throw new IllegalArgumentException("unknown query: " + name);
            }
        }
        StringBuilder json = new StringBuilder("[");
        int count = 0;
        for (int row = 0; row < dataset.rows.size() && count < top; row++) {
            LocalDate day = dataset.days.get(row);
            boolean match = !day.isBefore(from) && !day.isAfter(to);
            for (Map.Entry<String, String> e : equal.entrySet()) {
                match &= dataset.value(row, e.getKey()).equals(e.getValue());
            }
            for (Map.Entry<String, String> e : like.entrySet()) {
                match &= dataset.value(row, e.getKey()).contains(e.getValue());
            }
            if (match) {
                json.append(count++ == 0 ? "{" : ",{");
                for (int i = 0; i < dataset.fields.size(); i++) {
                    String field = dataset.fields.get(i);
                    String value = dataset.value(row, field);
                    json.append(i == 0 ? "" : ",").append(quote(field)).append(':');
                    json.append(!field.equals(dataset.dateField) && value.matches("-?\\d+(\\.\\d+)?") ? value : quote(value));
                }
                json.append('}');
            }
        }
        return json.append(']').toString();
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Reads yyyy/MM/dd, ROC yyy.MM.dd, yyy/MM/dd (with or without leading zeros) and ROC yyyMMdd. */
    static LocalDate date(String text) {
        try {
            String[] parts = text.trim().split("[./]");
            if (parts.length == 1 && parts[0].length() == 7) {
                parts = new String[]{parts[0].substring(0, 3), parts[0].substring(3, 5), parts[0].substring(5)};
            }
            int year = Integer.parseInt(parts[0]);
            return LocalDate.of(year < 1000 ? year + 1911 : year, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("bad date: " + text);
        }
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
