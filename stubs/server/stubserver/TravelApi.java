// Stand-in for the app's HR web service, which can't be had: travel requests. A request is a Record
// of dataset travelapplication with its header in data (hdid, agentid, dataset, travel_req_type,
// travel_purpose, purpose_of_travel, travel_start_date, travel_end_date); its legs are the list
// travelapplication (agentid, inter_id, seq_no, departure_date and the leg's fields). Passengers
// (list travelpassengers: hdid, passenger_name, contact) and the days saved from the non-official
// screen (list travelnonofficial: hdid, cc_sortdate, non_official) are kept per hdid. As the app's
// NonOfficialDate reads and writes the flag, non_official "" marks a non-official day and "Y" an
// official one.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class TravelApi {

    static final String DATASET = "travelapplication";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MMMM, dd, yyyy", Locale.US);
    /** travel_date of a non-official row: the app shows the text before the first space. */
    private static final DateTimeFormatter LISTED = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm:ss a", Locale.US);

    static void register(StubServer s) {
        s.on("GetTravelRequestType", r -> r.store.list("travel_request_types"));
        s.on("GetTravelPurpose", r -> r.store.list("travel_purposes"));
        s.on("GetTravelTransport", r -> r.store.list("travel_transports"));
        // GetTravelDestinationIOS/<emp>/<region>: every country with its destinations; the app keeps its region's.
        s.on("GetTravelDestinationIOS", r -> r.store.list("travel_countries"));
        // GetTravelDestination: one row per destination with its country.
        s.on("GetTravelDestination", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement c : r.store.list("travel_countries"))
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("destinations")) rows.add(destination(c, d));
            return rows;
        });
        // GetTravelSummary/<agentid>: the header, or nothing.
        s.on("GetTravelSummary", r -> {
            JsonArray rows = new JsonArray();
            Store.Record rec = travel(r.store, r.seg(0));
            if (rec != null) rows.add(summary(r.store, rec));
            return rows;
        });
        // wsUpdateTravelSummary: the header; agentid "0" makes a new draft.
        s.on("wsUpdateTravelSummary", r -> {
            Store.Record rec = r.param("agentid").equals("0") ? r.store.create(r.param("employee_no"), DATASET) : travel(r.store, r.param("agentid"));
            if (rec == null) return StubServer.answer(1, "Travel request not found.");
            JsonObject d = rec.data;
            if (!d.has("hdid")) d.addProperty("hdid", r.store.nextId());
            d.addProperty("agentid", rec.agentid);
            d.addProperty("dataset", DATASET);
            for (String k : new String[]{"travel_req_type", "travel_purpose", "purpose_of_travel"}) d.addProperty(k, r.param(k));
            d.addProperty("travel_start_date", date(r, "travel_start"));
            d.addProperty("travel_end_date", date(r, "travel_end"));
            describe(r.store, rec);
            List<JsonObject> legs = legs(r.store, rec.agentid);
            JsonObject a = StubServer.answer(0, "Travel request saved.");
            a.addProperty("agentid", rec.agentid);
            a.addProperty("id", d.get("hdid").getAsString());
            a.addProperty("interid", legs.isEmpty() ? "0" : legs.get(0).get("inter_id").getAsString());
            return a;
        });
        // wsUpdateTravelRequestDT: a leg; interid "0" adds one at the end.
        s.on("wsUpdateTravelRequestDT", r -> {
            Store.Record rec = travel(r.store, r.param("agentid"));
            if (rec == null) return StubServer.answer(1, "Travel request not found.");
            if (place(r.store, r.param("from_dest")) == null || place(r.store, r.param("to_dest")) == null
                    || text(r.store, "travel_transports", "trans_code", r.param("trans_mode"), "trans_description") == null)
                return StubServer.answer(1, "Destinations and mode of transport are required.");
            List<JsonObject> legs = legs(r.store, rec.agentid);
            JsonObject leg = null;
            for (JsonObject l : legs)
                if (l.get("inter_id").getAsString().equals(r.param("interid"))) leg = l;
            if (leg == null && !r.param("interid").equals("0")) return StubServer.answer(1, "Travel detail not found.");
            if (leg == null) {
                leg = new JsonObject();
                leg.addProperty("agentid", rec.agentid);
                leg.addProperty("inter_id", r.store.nextId());
                leg.addProperty("seq_no", String.valueOf(legs.isEmpty() ? 1 : seq(legs.get(legs.size() - 1)) + 1));
                r.store.list(DATASET).add(leg);
            }
            leg.addProperty("departure_date", date(r, "departure"));
            for (String k : new String[]{"preferred_time", "from_country", "from_dest", "to_country", "to_dest", "trans_mode",
                    "accommodation", "class_upgrade", "wf_remarks", "remarks", "wf_status"}) leg.addProperty(k, r.param(k));
            describe(r.store, rec);
            JsonObject a = StubServer.answer(0, "Travel details saved.");
            a.addProperty("agentid", rec.agentid);
            a.addProperty("interid", leg.get("inter_id").getAsString());
            return a;
        });
        // GetTravelRequestDetails/<agentid>/<monitorid>/<interid>/<extid>/<A all legs | D the interid's>, in seq_no order.
        s.on("GetTravelRequestDetails", r -> {
            JsonArray rows = new JsonArray();
            Store.Record rec = travel(r.store, r.seg(0));
            if (rec == null) return rows;
            List<JsonObject> legs = legs(r.store, rec.agentid);
            for (JsonObject leg : legs)
                if (r.seg(4).equals("A") || leg.get("inter_id").getAsString().equals(r.seg(2))) rows.add(row(r.store, rec, leg, legs));
            return rows;
        });
        // wsUpdateTravelSequence {agentid, items: [{inter_id, seq_no}]}.
        s.on("wsUpdateTravelSequence", r -> {
            Store.Record rec = travel(r.store, r.param("agentid"));
            if (rec == null) return StubServer.answer(1, "Travel request not found.");
            List<JsonObject> legs = legs(r.store, rec.agentid);
            for (JsonElement x : r.body.getAsJsonArray("items"))
                for (JsonObject leg : legs)
                    if (leg.get("inter_id").getAsString().equals(x.getAsJsonObject().get("inter_id").getAsString()))
                        leg.addProperty("seq_no", x.getAsJsonObject().get("seq_no").getAsString());
            return StubServer.answer(0, "Travel sequence saved.");
        });
        // GetTravelDraftListing/<emp>: the employee's unsubmitted requests, newest first.
        s.on("GetTravelDraftListing", r -> {
            JsonArray rows = new JsonArray();
            for (int i = r.store.records.size() - 1; i >= 0; i--) {
                Store.Record rec = r.store.records.get(i);
                if (!rec.dataset.equals(DATASET) || !rec.status.equals("D") || !rec.employee_no.equals(r.seg(0))) continue;
                JsonObject o = summary(r.store, rec);
                o.addProperty("cc_details1", rec.details2 + " (" + rec.details1 + ")");
                o.addProperty("cc_details2", rec.request_date);
                rows.add(o);
            }
            return rows;
        });
        // wsSubmitTravelRequest: the requester submits (legs needed); the approver it waits for approves (A) or rejects (R).
        s.on("wsSubmitTravelRequest", r -> {
            Store.Record rec = travel(r.store, r.param("agentid"));
            if (rec == null) return StubServer.answer(1, "Travel request not found.");
            String emp = r.param("employee_no"), wf = r.param("wf_status");
            if (emp.equals(rec.employee_no) && !rec.status.equals("A")) {
                if (legs(r.store, rec.agentid).isEmpty()) return StubServer.answer(1, "Add a destination before submitting.");
                r.store.submit(rec);
                return StubServer.answer(0, "Travel request submitted.");
            }
            if (!rec.status.equals("P") || !emp.equals(rec.pending_on) || !(wf.equals("A") || wf.equals("R")))
                return StubServer.answer(1, "This travel request is not waiting for you.");
            r.store.act(rec, wf, r.param("wf_remarks"));
            return StubServer.answer(0, wf.equals("A") ? "Travel request approved." : "Travel request rejected.");
        });
        // GetTravelPassengers/<hdid>: the request's extra passengers.
        s.on("GetTravelPassengers", r -> rows(r.store, "travelpassengers", r.seg(0)));
        // wsUpdateTravelPassengers {hdid, items: [{passenger_name, contact}]}: the whole list.
        s.on("wsUpdateTravelPassengers", r -> {
            if (header(r.store, r.param("hdid")) == null) return StubServer.answer(1, "Travel request not found.");
            replace(r, "travelpassengers", "passenger_name", "contact");
            return StubServer.answer(0, "Passengers saved.");
        });
        // GetTravelNonOfficial/<hdid>: one row per day from the start to the end date, official ("Y") unless saved otherwise.
        s.on("GetTravelNonOfficial", r -> {
            JsonArray rows = new JsonArray();
            Store.Record rec = header(r.store, r.seg(0));
            if (rec == null) return rows;
            JsonArray saved = rows(r.store, "travelnonofficial", r.seg(0));
            LocalDate end = LocalDateTime.parse(rec.data.get("travel_end_date").getAsString(), Store.DATE).toLocalDate();
            for (LocalDate d = LocalDateTime.parse(rec.data.get("travel_start_date").getAsString(), Store.DATE).toLocalDate();
                 !d.isAfter(end); d = d.plusDays(1)) {
                JsonObject o = new JsonObject();
                o.addProperty("cc_sortdate", d.format(DateTimeFormatter.BASIC_ISO_DATE));
                o.addProperty("non_official", "Y");
                for (JsonElement x : saved)
                    if (x.getAsJsonObject().get("cc_sortdate").getAsString().equals(o.get("cc_sortdate").getAsString()))
                        o.add("non_official", x.getAsJsonObject().get("non_official"));
                o.addProperty("travel_date", d.atStartOfDay().format(LISTED));
                o.addProperty("travel_day", d.getDayOfMonth());
                o.addProperty("travel_month", d.getMonthValue());
                o.addProperty("travel_year", d.getYear());
                rows.add(o);
            }
            return rows;
        });
        // wsUpdateTravelNonOfficial {hdid, items: [the rows with non_official set]}.
        s.on("wsUpdateTravelNonOfficial", r -> {
            if (header(r.store, r.param("hdid")) == null) return StubServer.answer(1, "Travel request not found.");
            replace(r, "travelnonofficial", "cc_sortdate", "non_official");
            return StubServer.answer(0, "Non-official days saved.");
        });
        s.store.linesChanged.put(DATASET, rec -> describe(s.store, rec));
    }

    private static Store.Record travel(Store store, String agentid) {
        Store.Record rec = store.find(agentid);
        return rec != null && rec.dataset.equals(DATASET) ? rec : null;
    }

    /** The travel request whose header has the hdid, or null. */
    private static Store.Record header(Store store, String hdid) {
        for (Store.Record rec : store.records)
            if (rec.dataset.equals(DATASET) && rec.data.has("hdid") && rec.data.get("hdid").getAsString().equals(hdid)) return rec;
        return null;
    }

    /** The lines of a per-hdid list that belong to the hdid. */
    private static JsonArray rows(Store store, String list, String hdid) {
        JsonArray rows = new JsonArray();
        for (JsonElement x : store.list(list))
            if (x.getAsJsonObject().get("hdid").getAsString().equals(hdid)) rows.add(x);
        return rows;
    }

    /** Puts the posted items (their keys) in place of the hdid's lines of the list. */
    private static void replace(StubServer.Request r, String list, String... keys) {
        String hdid = r.param("hdid");
        JsonArray all = r.store.list(list);
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).getAsJsonObject().get("hdid").getAsString().equals(hdid)) all.remove(i);
        for (JsonElement x : r.body.getAsJsonArray("items")) {
            JsonObject o = new JsonObject();
            o.addProperty("hdid", hdid);
            for (String k : keys) o.addProperty(k, x.getAsJsonObject().has(k) ? x.getAsJsonObject().get(k).getAsString() : "");
            all.add(o);
        }
    }

    /** The request's legs in seq_no order. */
    private static List<JsonObject> legs(Store store, String agentid) {
        List<JsonObject> legs = new ArrayList<>();
        for (JsonElement x : store.list(DATASET))
            if (x.getAsJsonObject().get("agentid").getAsString().equals(agentid)) legs.add(x.getAsJsonObject());
        legs.sort(Comparator.comparingInt(TravelApi::seq));
        return legs;
    }

    private static int seq(JsonObject leg) {
        return Integer.parseInt(leg.get("seq_no").getAsString());
    }

    /** The list texts: dates, purpose, number of legs. */
    private static void describe(Store store, Store.Record rec) {
        rec.details1 = day(rec.data.get("travel_start_date").getAsString()) + " - " + day(rec.data.get("travel_end_date").getAsString());
        rec.details2 = rec.data.get("purpose_of_travel").getAsString();
        rec.details3 = legs(store, rec.agentid).size() + " leg(s)";
    }

    private static JsonObject summary(Store store, Store.Record rec) {
        JsonObject o = rec.data.deepCopy();
        o.addProperty("travel_req_type_desc", text(store, "travel_request_types", "trv_code", o.get("travel_req_type").getAsString(), "trv_description"));
        o.addProperty("travel_purpose_desc", text(store, "travel_purposes", "purpose_code", o.get("travel_purpose").getAsString(), "purpose_description"));
        return o;
    }

    private static JsonObject row(Store store, Store.Record rec, JsonObject leg, List<JsonObject> legs) {
        JsonObject o = leg.deepCopy();
        String hdid = rec.data.has("hdid") ? rec.data.get("hdid").getAsString() : "";
        JsonObject from = place(store, leg.get("from_dest").getAsString()), to = place(store, leg.get("to_dest").getAsString());
        o.addProperty("dataset", DATASET);
        o.addProperty("monitor_id", rec.monitor_id);
        o.addProperty("employee_no", rec.employee_no);
        o.addProperty("employee_id", store.employee(rec.employee_no).get("employee_id").getAsString());
        o.addProperty("appr_remarks", rec.remarks);
        o.addProperty("wf_itemid", "");
        o.addProperty("max_seqno", String.valueOf(seq(legs.get(legs.size() - 1))));
        o.addProperty("to_dest_desc", to.get("dest_description").getAsString());
        o.addProperty("cc_details1", from.get("dest_description").getAsString() + " to " + to.get("dest_description").getAsString());
        o.addProperty("cc_details2", day(leg.get("departure_date").getAsString()) + " " + leg.get("preferred_time").getAsString() + ", "
                + text(store, "travel_transports", "trans_code", leg.get("trans_mode").getAsString(), "trans_description"));
        o.addProperty("cc_count_passengers", String.valueOf(count(store, "travelpassengers", hdid, false)));
        o.addProperty("cc_count_nonoff", String.valueOf(count(store, "travelnonofficial", hdid, true)));
        return o;
    }

    private static int count(Store store, String list, String hdid, boolean nonOfficial) {
        int n = 0;
        for (JsonElement x : store.list(list)) {
            JsonObject o = x.getAsJsonObject();
            if (o.get("hdid").getAsString().equals(hdid) && (!nonOfficial || o.get("non_official").getAsString().isEmpty())) n++;
        }
        return n;
    }

    /** A destination row {country_code, country_description, dest_code, dest_description}, or null for an unknown code. */
    private static JsonObject place(Store store, String destCode) {
        for (JsonElement c : store.list("travel_countries"))
            for (JsonElement d : c.getAsJsonObject().getAsJsonArray("destinations"))
                if (d.getAsJsonObject().get("dest_code").getAsString().equals(destCode)) return destination(c, d);
        return null;
    }

    private static JsonObject destination(JsonElement country, JsonElement dest) {
        JsonObject o = dest.getAsJsonObject().deepCopy();
        o.add("country_code", country.getAsJsonObject().get("country_code"));
        o.add("country_description", country.getAsJsonObject().get("country_description"));
        return o;
    }

    /** The text of a code in a seeded look-up list, null for an unknown code. */
    private static String text(Store store, String list, String codeKey, String code, String textKey) {
        for (JsonElement x : store.list(list))
            if (x.getAsJsonObject().get(codeKey).getAsString().equals(code)) return x.getAsJsonObject().get(textKey).getAsString();
        return null;
    }

    /** The date posted as <prefix>_day, _month (1-12), _year, in the service's format. */
    private static String date(StubServer.Request r, String prefix) {
        return LocalDate.of(Integer.parseInt(r.param(prefix + "_year")), Integer.parseInt(r.param(prefix + "_month")),
                Integer.parseInt(r.param(prefix + "_day"))).atStartOfDay().format(Store.DATE);
    }

    private static String day(String date) {
        return LocalDateTime.parse(date, Store.DATE).format(DAY);
    }
}
