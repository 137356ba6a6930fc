// Stand-in for the app's HR web service, which can't be had: leave (dataset leaveapplication).
// Entitlements come from the seed (leave_codes, leave_policies, leave_bf); balances are net of the
// employee's approved and pending leave of the year. A leave is a workflow record; its dates and
// period live in list("leaveapplication"), one line per record with its agentid and ext_id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Locale;

final class LeaveApi {

    static final String DATASET = "leaveapplication";
    /** Hours of a working day, for leave taken in hours. */
    static final double DAY_HOURS = 8;

    static void register(StubServer s) {
        // GetLeaveTypeEntitled/<emp>/<year>: groups {LEAVE_TYPE, STORE_AS_HOUR, LEAVE_LIST} of the codes.
        s.on("GetLeaveTypeEntitled", r -> {
            String emp = r.seg(0);
            int year = Integer.parseInt(r.seg(1));
            JsonArray groups = new JsonArray();
            if (r.store.employee(emp) == null) return groups;
            for (JsonElement e : r.store.list("leave_codes")) {
                JsonObject c = e.getAsJsonObject(), group = null;
                String type = c.get("leave_type").getAsString();
                for (JsonElement g : groups)
                    if (g.getAsJsonObject().get("LEAVE_TYPE").getAsString().equals(type)) group = g.getAsJsonObject();
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("LEAVE_TYPE", type);
                    group.addProperty("STORE_AS_HOUR", storeAsHour(r.store, emp, type));
                    group.add("LEAVE_LIST", new JsonArray());
                    groups.add(group);
                }
                double[] b = balance(r.store, emp, c, year);
                JsonObject o = new JsonObject();
                o.addProperty("CC_ADJUST", 0.0);
                o.addProperty("CC_APPLIED", b[2]);
                o.addProperty("CC_BALANCE", b[3]);
                o.addProperty("CC_TAKEN", b[1]);
                o.addProperty("CC_YEARLYBALANCE", b[3] + b[2]);
                o.addProperty("CODE", c.get("code").getAsString());
                o.addProperty("DESCRIPTION", c.get("description").getAsString());
                o.addProperty("LEAVE_BF", b[0]);
                o.addProperty("LEAVE_CATEGORY", c.get("category").getAsString());
                o.addProperty("LEAVE_TYPE", type);
                group.getAsJsonArray("LEAVE_LIST").add(o);
            }
            return groups;
        });
        // GetLeaveDays {sEmpNo, sLeaveCode, sLeavePeriod F|1|2|H, sYear/sMonth/sDay/sTime From and To}: {Applied} days.
        s.on("GetLeaveDays", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("Applied", days(r.param("sLeavePeriod"), date(r, "sYearFrom", "sMonthFrom", "sDayFrom"),
                    date(r, "sYearTo", "sMonthTo", "sDayTo"), r.param("sTimeFrom"), r.param("sTimeTo")));
            return o;
        });
        // wsUpdateLeaveDT (JSON): a new leave with its images (attach_items, base64), sent to the approver.
        s.on("wsUpdateLeaveDT", r -> {
            String emp = r.param("employee_no");
            JsonObject code = code(r.store, r.param("leave_code"));
            if (r.store.employee(emp) == null || code == null) return StubServer.answer(1, "Leave code not entitled.");
            LocalDate from = date(r, "year_from", "month_from", "day_from"), to = date(r, "year_to", "month_to", "day_to");
            double days = days(r.param("leave_type"), from, to, r.param("start_time"), r.param("end_time"));
            if (days > balance(r.store, emp, code, from.getYear())[3]) return StubServer.answer(1, "Insufficient leave balance.");
            Store.Record rec = r.store.create(emp, DATASET);
            JsonObject line = new JsonObject();
            line.addProperty("agentid", rec.agentid);
            line.addProperty("ext_id", r.store.nextId());
            line.addProperty("code", code.get("code").getAsString());
            line.addProperty("period", r.param("leave_type").isEmpty() ? "F" : r.param("leave_type"));
            line.addProperty("date_from", from.toString());
            line.addProperty("date_to", to.toString());
            line.addProperty("start_time", r.param("start_time"));
            line.addProperty("end_time", r.param("end_time"));
            line.addProperty("purpose", r.param("wf_remarks"));
            line.addProperty("days", days);
            r.store.list(DATASET).add(line);
            rec.details1 = String.format(Locale.US, "%.1f day(s)", days);
            rec.details2 = code.get("description").getAsString();
            rec.details3 = r.param("wf_remarks");
            if (r.body.has("attach_items"))
                for (JsonElement e : r.body.getAsJsonArray("attach_items")) {
                    String data = e.getAsJsonObject().has("file_data") ? e.getAsJsonObject().get("file_data").getAsString() : "";
                    if (!data.isEmpty()) r.store.files.add(r, rec.agentid, "I", data, "jpg");
                }
            if (r.param("wf_status").equals("P")) r.store.submit(rec);
            JsonObject a = StubServer.answer(0, "Leave application submitted.");
            a.addProperty("agentid", rec.agentid);
            a.addProperty("monitorid", rec.monitor_id);
            return a;
        });
        // GetLeaveDetails/<agentid>/<monitorid>: the leave as one row (none for an unknown one).
        s.on("GetLeaveDetails", r -> {
            JsonArray rows = new JsonArray();
            Store.Record rec = r.store.find(r.seg(0));
            JsonObject line = rec == null ? null : line(r.store, rec.agentid);
            if (line == null) return rows;
            JsonObject code = code(r.store, line.get("code").getAsString());
            LocalDate from = LocalDate.parse(line.get("date_from").getAsString());
            double[] b = balance(r.store, rec.employee_no, code, from.getYear());
            JsonObject emp = r.store.employee(rec.employee_no), appr = r.store.employee(rec.approver_no);
            JsonObject o = new JsonObject();
            o.addProperty("ACCOUNT_ID", emp.get("employee_id").getAsString());
            o.addProperty("ACTUAL_HOUR", String.valueOf(line.get("days").getAsDouble()));
            o.addProperty("AGENTID", rec.agentid);
            o.addProperty("ID", line.get("ext_id").getAsString());
            o.addProperty("APPR_ID", appr == null ? "" : appr.get("employee_id").getAsString());
            o.addProperty("APPR_NO", rec.approver_no);
            o.addProperty("CC_BALANCE", b[3]);
            o.addProperty("STORE_AS_HOUR", storeAsHour(r.store, rec.employee_no, code.get("leave_type").getAsString()));
            o.addProperty("CC_TAKEN", b[1]);
            o.addProperty("CC_YEAR", from.getYear());
            o.addProperty("CC_YEARLYBALANCE", b[3] + b[2]);
            o.addProperty("LEAVE_TYPE", line.get("period").getAsString());
            o.addProperty("CODE", code.get("code").getAsString());
            o.addProperty("EMPLOYEE_ID", emp.get("employee_id").getAsString());
            o.addProperty("EMPLOYEE_NO", rec.employee_no);
            o.addProperty("FILE_DATA", "");
            o.addProperty("ITEM_ID", line.get("ext_id").getAsString());
            o.addProperty("LEAVE_BF", b[0]);
            o.addProperty("LEAVE_CATEGORY", code.get("leave_type").getAsString());
            o.addProperty("LEAVE_DATE_FROM", at(from, line.get("start_time").getAsString()));
            o.addProperty("LEAVE_DATE_TO", at(LocalDate.parse(line.get("date_to").getAsString()), line.get("end_time").getAsString()));
            o.addProperty("DESCRIPTION", code.get("description").getAsString());
            o.addProperty("MONITOR_ID", rec.monitor_id);
            o.addProperty("REQUESTOR_ID", emp.get("employee_id").getAsString());
            o.addProperty("REQUESTOR_NAME", emp.get("name").getAsString());
            o.addProperty("REQUESTOR_NO", rec.employee_no);
            o.addProperty("STATUS", rec.status);
            o.addProperty("WF_ITEMID", rec.monitor_id);
            o.addProperty("WF_REMARKS", line.get("purpose").getAsString());
            o.addProperty("WF_STATUS", rec.status);
            o.addProperty("APPROVER_REMARKS", rec.remarks);
            rows.add(o);
            return rows;
        });
        // wsSubmitLeave (form): the approver's action, wf_status A or R with wf_remarks.
        s.on("wsSubmitLeave", r -> {
            Store.Record rec = r.store.find(r.param("agentid"));
            if (rec == null || !rec.status.equals("P") || !rec.pending_on.equals(r.param("employee_no")))
                return StubServer.answer(1, "This leave is not pending on you.");
            String status = r.param("wf_status");
            if (!status.equals("A") && !status.equals("R")) return StubServer.answer(1, "Unknown action.");
            r.store.act(rec, status, r.param("wf_remarks"));
            return StubServer.answer(0, status.equals("A") ? "Leave approved." : "Leave rejected.");
        });
    }

    /** Brought forward, taken (approved), applied (pending) and balance of a code in a year. */
    private static double[] balance(Store s, String emp, JsonObject code, int year) {
        double bf = 0, taken = 0, applied = 0;
        for (JsonElement e : s.list("leave_bf")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("employee_no").getAsString().equals(emp) && o.get("code").equals(code.get("code"))) bf += o.get("days").getAsDouble();
        }
        for (Store.Record rec : s.records) {
            JsonObject line = rec.dataset.equals(DATASET) && rec.employee_no.equals(emp) ? line(s, rec.agentid) : null;
            if (line == null || !line.get("code").equals(code.get("code"))
                    || LocalDate.parse(line.get("date_from").getAsString()).getYear() != year) continue;
            if (rec.status.equals("A")) taken += line.get("days").getAsDouble();
            else if (rec.status.equals("P")) applied += line.get("days").getAsDouble();
        }
        return new double[]{bf, taken, applied, code.get("days").getAsDouble() + bf - taken - applied};
    }

    /** Days applied for: working days of a full-day range, 0.5 for a half day, hours over a working day. */
    private static double days(String period, LocalDate from, LocalDate to, String start, String end) {
        if (period.equals("1") || period.equals("2")) return working(from) ? 0.5 : 0;
        if (period.equals("H")) {
            if (start.isEmpty() || end.isEmpty() || !working(from)) return 0;
            long minutes = Duration.between(LocalTime.parse(start, Store.TIME), LocalTime.parse(end, Store.TIME)).toMinutes();
            return Math.max(0, Math.round(minutes / 60.0 / DAY_HOURS * 100) / 100.0);
        }
        double n = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) if (working(d)) n++;
        return n;
    }

    private static boolean working(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    private static LocalDate date(StubServer.Request r, String year, String month, String day) {
        return LocalDate.of(Integer.parseInt(r.param(year)), Integer.parseInt(r.param(month)), Integer.parseInt(r.param(day)));
    }

    /** The service's date text of a day at a time ("H:mm"; midnight when none). */
    private static String at(LocalDate d, String time) {
        return d.atTime(time.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(time, Store.TIME)).format(Store.DATE);
    }

    /** Y when the employee's company keeps leave of the type in hours, else N (a policy without leave_type covers every type). */
    private static String storeAsHour(Store s, String emp, String type) {
        for (JsonElement e : s.list("leave_policies")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("company_description").equals(s.employee(emp).get("company_description"))
                    && (!p.has("leave_type") || p.get("leave_type").getAsString().equals(type)))
                return p.get("store_as_hour").getAsString();
        }
        return "N";
    }

    private static JsonObject code(Store s, String code) {
        for (JsonElement e : s.list("leave_codes"))
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject line(Store s, String agentid) {
        for (JsonElement e : s.list(DATASET))
            if (e.getAsJsonObject().get("agentid").getAsString().equals(agentid)) return e.getAsJsonObject();
        return null;
    }
}
