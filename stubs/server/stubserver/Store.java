// Stand-in for the app's HR web service, which can't be had: its in-memory state, seeded at start
// from the JSON files of the seed folder (one per area).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public final class Store {

    /** The service's date format, e.g. "March, 06, 2015 09:30:00 AM". */
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MMMM, dd, yyyy hh:mm:ss a", Locale.US);
    /** The service's time format, e.g. "9:30". */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("H:mm", Locale.US);

    /** One workflow item: a leave, claim, overtime or travel request and where it stands. */
    public static final class Record {
        public String agentid = "", monitor_id = "", dataset = "";
        /** The requester's employee_no. */
        public String employee_no = "";
        /** D draft (never listed), P pending, A approved, R rejected, W withdrawn, C cancelled. */
        public String status = "D";
        /** Who it waits for while P; approver_no is who acts on it, kept after the action. */
        public String pending_on = "", approver_no = "";
        public String request_date = "";
        /** The texts the list rows show, kept up to date by the area's endpoints. */
        public String details1 = "", details2 = "", details3 = "";
        /** The approver's remarks on the last action. */
        public String remarks = "";
        public List<Step> trail = new ArrayList<>();
        /** The area's own header fields (e.g. a travel summary). */
        public JsonObject data = new JsonObject();
    }

    /** One line of the approval trail; also the row GetApprovalStatus answers. */
    public static final class Step {
        public int level;
        public String recipient_name = "", status = "", action_date = "", remarks = "";

        Step() {
        }

        Step(int level, String recipientName, String status, String actionDate) {
            this.level = level;
            this.recipient_name = recipientName;
            this.status = status;
            this.action_date = actionDate;
        }
    }

    /** Employees by employee_no: employee_no, employee_id, name, level_description, company_description, department, approver_no. */
    public final Map<String, JsonObject> employees = new LinkedHashMap<>();
    public final List<Record> records = new ArrayList<>();
    public final FileStore files = new FileStore();
    /** Per dataset, what recomputes a record's list texts after one of its lines went (wsDeleteRecord). */
    public final Map<String, Consumer<Record>> linesChanged = new HashMap<>();
    private final Map<String, JsonArray> lists = new HashMap<>();
    private int lastId;

    /** Reads every *.json of the folder, core.json first: "employees", "records", "next_id" and "files" are the core's, any other array is a named list, anything else a note. An area's record with a core record's agentid gives that record its data. */
    static Store load(String folder) throws IOException {
        Store s = new Store();
        Gson gson = new Gson();
        File[] seeds = new File(folder).listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) throw new IOException("No seed folder " + new File(folder).getAbsolutePath());
        Arrays.sort(seeds, Comparator.comparing((File f) -> !f.getName().equals("core.json")));
        for (File f : seeds) {
            JsonObject seed = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                switch (e.getKey()) {
                    case "employees":
                        for (JsonElement x : e.getValue().getAsJsonArray())
                            s.employees.put(x.getAsJsonObject().get("employee_no").getAsString(), x.getAsJsonObject());
                        break;
                    case "records":
                        for (JsonElement x : e.getValue().getAsJsonArray()) {
                            Record r = gson.fromJson(x, Record.class), seeded = s.find(r.agentid);
                            if (seeded == null) s.records.add(r);
                            else seeded.data = r.data;
                        }
                        break;
                    case "next_id":
                        s.lastId = Math.max(s.lastId, e.getValue().getAsInt() - 1);
                        break;
                    case "files":
                        for (JsonElement x : e.getValue().getAsJsonArray()) {
                            JsonObject o = x.getAsJsonObject();
                            String name = o.get("file").getAsString();
                            s.files.put(o.get("id").getAsString(), o.get("agentid").getAsString(), o.get("kind").getAsString(),
                                    Files.readAllBytes(new File(folder, "files/" + name).toPath()), name.substring(name.lastIndexOf('.') + 1));
                        }
                        break;
                    default:
                        if (e.getValue().isJsonArray()) s.list(e.getKey()).addAll(e.getValue().getAsJsonArray());
                }
            }
        }
        return s;
    }

    /** A fresh id, unique in the whole store. */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    /** The named list of an area (created empty on first use). */
    public JsonArray list(String name) {
        return lists.computeIfAbsent(name, k -> new JsonArray());
    }

    /** Removes from the named list the objects whose key holds id; returns the first removed, or null. */
    public JsonObject removeById(String name, String key, String id) {
        JsonObject removed = null;
        JsonArray l = list(name);
        for (int i = l.size() - 1; i >= 0; i--) {
            JsonObject o = l.get(i).getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(id)) {
                l.remove(i);
                removed = o;
            }
        }
        return removed;
    }

    public JsonObject employee(String no) {
        return employees.get(no);
    }

    /** The employee's name, "" for an unknown number. */
    public String name(String no) {
        JsonObject e = employees.get(no);
        return e == null ? "" : e.get("name").getAsString();
    }

    public static String now() {
        return LocalDateTime.now().format(DATE);
    }

    public Record find(String agentid) {
        for (Record r : records)
            if (r.agentid.equals(agentid)) return r;
        return null;
    }

    /** A new draft (D) of the dataset for the requester. */
    public Record create(String employeeNo, String dataset) {
        Record r = new Record();
        r.agentid = nextId();
        r.monitor_id = nextId();
        r.dataset = dataset;
        r.employee_no = employeeNo;
        r.request_date = now();
        records.add(r);
        return r;
    }

    /** Sends the record to the requester's approver: P, pending on the approver, two trail lines. */
    public void submit(Record r) {
        JsonObject e = employee(r.employee_no);
        r.approver_no = e == null ? "" : e.get("approver_no").getAsString();
        r.pending_on = r.approver_no;
        r.status = "P";
        r.remarks = "";
        r.request_date = now();
        r.trail.add(new Step(0, name(r.employee_no), "SUBMITTED", r.request_date));
        r.trail.add(new Step(1, name(r.approver_no), "PENDING", ""));
    }

    /** The approver's action: status A or R with remarks; the pending trail line becomes the action. */
    public void act(Record r, String status, String remarks) {
        r.status = status;
        r.remarks = remarks;
        r.pending_on = "";
        Step s = r.trail.isEmpty() ? null : r.trail.get(r.trail.size() - 1);
        if (s == null || !s.status.equals("PENDING")) r.trail.add(s = new Step(1, name(r.approver_no), "", ""));
        s.status = status.equals("A") ? "APPROVED" : "REJECTED";
        s.action_date = now();
        s.remarks = remarks;
    }
}
