// Stand-in for the app's HR web service, which can't be had: overtime requests (dataset
// otrequisition). A request is a workflow record; its lines live in list("otrequisition"), each with
// its agentid, ext_id (the line) and inter_id (the request's header id).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class OvertimeApi {

    static final String DATASET = "otrequisition";

    static void register(StubServer s) {
        s.on("GetOvertimeType", r -> r.store.list("overtime_types"));
        // wsUpdateOvertimeDT (form): adds a line (extid 0) or changes one; agentid 0 starts a new draft.
        s.on("wsUpdateOvertimeDT", r -> {
            Store.Record rec = r.param("agentid").equals("0") ? null : r.store.find(r.param("agentid"));
            if (rec == null && !r.param("agentid").equals("0")) return StubServer.answer(1, "Overtime request not found.");
            JsonObject line = r.param("extid").equals("0") ? null : find(r.store, r.param("extid"));
            if (line == null && !r.param("extid").equals("0")) return StubServer.answer(1, "Overtime line not found.");
            String type = r.param("ot_type");
            if (typeDesc(r.store, type).isEmpty()) return StubServer.answer(1, "Unknown overtime type.");
            if (rec == null) rec = r.store.create(r.param("employee_no"), DATASET);
            if (line == null) {
                line = new JsonObject();
                line.addProperty("agentid", rec.agentid);
                line.addProperty("ext_id", r.store.nextId());
                line.addProperty("inter_id", interId(r.store, rec));
                r.store.list(DATASET).add(line);
            }
            LocalDate day = LocalDate.of(Integer.parseInt(r.param("overtime_year")),
                    Integer.parseInt(r.param("overtime_month")), Integer.parseInt(r.param("overtime_day")));
            line.addProperty("overtime_date", day.atStartOfDay().format(Store.DATE));
            line.addProperty("start_time", LocalTime.parse(r.param("start_time"), Store.TIME).format(Store.TIME));
            line.addProperty("end_time", LocalTime.parse(r.param("end_time"), Store.TIME).format(Store.TIME));
            line.addProperty("hour_apply", Double.parseDouble(r.param("hour_apply").replace(',', '.')));
            line.addProperty("ot_type", type);
            line.addProperty("wf_remarks", r.param("wf_remarks"));
            line.addProperty("ext_status", r.param("ext_status"));
            texts(r.store, rec);
            JsonObject a = StubServer.answer(0, "Overtime saved.");
            a.addProperty("agentid", rec.agentid);
            a.addProperty("id", line.get("ext_id").getAsString());
            a.addProperty("interid", line.get("inter_id").getAsString());
            return a;
        });
        // GetOvertimeDetails/<agentid>/<monitorid>/<interid>/<extid>/A: every line of the request, each
        // with the request's total hours, also per type (1 normal, 2 rest day, 3 off day, 4 public holiday).
        s.on("GetOvertimeDetails", r -> {
            Store.Record rec = r.store.find(r.seg(0));
            JsonArray rows = new JsonArray();
            if (rec == null) return rows;
            double[] totals = new double[5];
            for (JsonObject line : lines(r.store, rec)) {
                int t = "1234".indexOf(line.get("ot_type").getAsString()) + 1;
                totals[t] += line.get("hour_apply").getAsDouble();
                totals[0] += line.get("hour_apply").getAsDouble();
            }
            for (JsonObject line : lines(r.store, rec)) {
                JsonObject o = line.deepCopy();
                o.addProperty("employee_no", rec.employee_no);
                o.addProperty("monitor_id", rec.monitor_id);
                o.addProperty("wf_status", rec.status);
                o.addProperty("ot_type_desc", typeDesc(r.store, line.get("ot_type").getAsString()));
                o.addProperty("cc_details1", line.get("overtime_date").getAsString().replaceFirst(" \\d\\d:.*", "")
                        + ", " + line.get("start_time").getAsString() + " - " + line.get("end_time").getAsString());
                o.addProperty("cc_details2", line.get("wf_remarks").getAsString());
                o.addProperty("cc_total_hours", totals[0]);
                o.addProperty("cc_total_normal_hours", totals[1]);
                o.addProperty("cc_total_rest_hours", totals[2]);
                o.addProperty("cc_total_off_hours", totals[3]);
                o.addProperty("cc_total_public_hours", totals[4]);
                rows.add(o);
            }
            return rows;
        });
        // GetOvertimeDraftListing/<employee_no>: the employee's unsubmitted requests, newest first.
        s.on("GetOvertimeDraftListing", r -> {
            JsonArray rows = new JsonArray();
            for (int i = r.store.records.size() - 1; i >= 0; i--) {
                Store.Record rec = r.store.records.get(i);
                if (!rec.dataset.equals(DATASET) || !rec.status.equals("D") || !rec.employee_no.equals(r.seg(0))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("agentid", rec.agentid);
                o.addProperty("dataset", rec.dataset);
                o.addProperty("cc_details1", rec.details1);
                o.addProperty("cc_details2", rec.request_date);
                o.addProperty("hour_apply", hours(r.store, rec));
                rows.add(o);
            }
            return rows;
        });
        // wsSubmitOvertime: the requester submits a draft (wf_status P), or the approver it waits for
        // approves or rejects it (wf_status A or R, with wf_remarks).
        s.on("wsSubmitOvertime", r -> {
            Store.Record rec = r.store.find(r.param("agentid"));
            String by = r.param("employee_no"), action = r.param("wf_status");
            if (rec == null || !rec.dataset.equals(DATASET)) return StubServer.answer(1, "Overtime request not found.");
            if (rec.status.equals("D") && rec.employee_no.equals(by)) {
                r.store.submit(rec);
                return StubServer.answer(0, "Overtime request submitted.");
            }
            if (rec.status.equals("P") && rec.pending_on.equals(by) && (action.equals("A") || action.equals("R"))) {
                r.store.act(rec, action, r.param("wf_remarks"));
                return StubServer.answer(0, action.equals("A") ? "Overtime request approved." : "Overtime request rejected.");
            }
            return StubServer.answer(1, "This overtime request cannot be changed by you now.");
        });
        s.store.linesChanged.put(DATASET, rec -> texts(s.store, rec));
    }

    private static JsonObject find(Store store, String extId) {
        for (JsonElement e : store.list(DATASET))
            if (e.getAsJsonObject().get("ext_id").getAsString().equals(extId)) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> lines(Store store, Store.Record rec) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : store.list(DATASET))
            if (e.getAsJsonObject().get("agentid").getAsString().equals(rec.agentid)) l.add(e.getAsJsonObject());
        return l;
    }

    /** The request's header id: its lines share one. */
    private static String interId(Store store, Store.Record rec) {
        List<JsonObject> l = lines(store, rec);
        return l.isEmpty() ? store.nextId() : l.get(0).get("inter_id").getAsString();
    }

    private static String typeDesc(Store store, String type) {
        for (JsonElement e : store.list("overtime_types"))
            if (e.getAsJsonObject().get("ot_type").getAsString().equals(type))
                return e.getAsJsonObject().get("ot_type_desc").getAsString();
        return "";
    }

    private static double hours(Store store, Store.Record rec) {
        double h = 0;
        for (JsonObject line : lines(store, rec)) h += line.get("hour_apply").getAsDouble();
        return h;
    }

    /** The list texts: total hours and the first line's purpose. */
    private static void texts(Store store, Store.Record rec) {
        List<JsonObject> l = lines(store, rec);
        rec.details1 = String.format(Locale.US, "%.2f hour(s)", hours(store, rec));
        rec.details2 = l.isEmpty() ? "" : l.get(0).get("wf_remarks").getAsString();
    }
}
