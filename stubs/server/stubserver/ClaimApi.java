// Stand-in for the app's HR web service, which can't be had: claims (datasets claimentapplication,
// claimtravelapplication, claimotherapplication). A claim is a workflow record; its lines live in
// list(<dataset>), each with its agentid, ext_id (the line) and inter_id (the claim's header id).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Registers the claim endpoints on the stub server; each handler reads path segments (seg) or form
 * fields (param) and reads or writes the shared Store. A claim is a Store.Record, and its lines
 * are JSON objects in the store list named by the record's dataset, linked back by agentid.
 */
final class ClaimApi {

    /**
     * The order matters: kind maps index 0, 1 and 2 to E, T and O.
     */
    private static final String[] DATASETS = {"claimentapplication", "claimtravelapplication", "claimotherapplication"};
    /**
     * For example 20150525.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /**
     * These are parsed by number, where empty gives 0; TEXTS are stored as posted.
     */
    private static final String[] NUMBERS = {"claim_amount", "gst_amount", "milage", "quantity", "toll", "parking", "petrol"};
    private static final String[] TEXTS = {"start_time", "end_time", "invoice_no", "wf_remarks", "gst_tax_code", "gst_tax_invoice",
            "supplier_gst_no", "supplier_name", "supplier_brn", "from_place", "to_place", "trav_agentid", "wf_status"};

    static void register(StubServer s) {
        // GetClaimTypeList/<emp>/<E|T|O>/<yyyyMMdd>/<travel agentid or 0>: the kind's types as they stand on that day.
        s.on("GetClaimTypeList", r -> {
            // Segment 1 is the kind letter and segment 3 is the travel agentid; a record that is
            // not a travel application, or none at all, leaves the type unlinked.
            LocalDate day = LocalDate.parse(r.seg(2), DAY);
            JsonArray rows = new JsonArray();
            for (JsonElement t : r.store.list("claim_types"))
                if (t.getAsJsonObject().get("kind").getAsString().equals(r.seg(1)))
                    rows.add(type(r.store, t.getAsJsonObject(), r.seg(0), day, r.store.find(r.seg(3))));
            return rows;
        });
        // GetClaimTravelRequest/<emp>/<claim agentid>: the employee's approved travel requests.
        s.on("GetClaimTravelRequest", r -> {
            JsonArray rows = new JsonArray();
            // Only approved (A) travel applications of the employee in segment 0 are listed; the
            // claim agentid in segment 1 is not read.
            for (Store.Record rec : r.store.records)
                if (rec.dataset.equals("travelapplication") && rec.employee_no.equals(r.seg(0)) && rec.status.equals("A")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("agentid", rec.agentid);
                    o.addProperty("cc_travel_from", rec.data.get("travel_start_date").getAsString());
                    o.addProperty("cc_travel_to", rec.data.get("travel_end_date").getAsString());
                    o.addProperty("created_date", rec.request_date);
                    o.addProperty("employee_id", r.store.employee(rec.employee_no).get("employee_id").getAsString());
                    o.addProperty("purpose_of_travel", rec.data.get("purpose_of_travel").getAsString());
                    rows.add(o);
                }
            return rows;
        });
        // GetGstRates/<claim code>/<yyyyMMdd>: the rate of the type's tax code on that day (none before it starts).
        s.on("GetGstRates", r -> {
            JsonObject t = claimType(r.store, r.seg(0));
            JsonArray rows = new JsonArray();
            // An unknown claim code, or no rate in force for the type's tax code on that day,
            // gives an empty array.
            JsonObject rate = t == null ? null : dated(r.store.list("gst_rates"), "tax_code", t.get("cc_gst_tax_code").getAsString(), LocalDate.parse(r.seg(1), DAY));
            if (rate != null) {
                JsonObject o = new JsonObject();
                o.addProperty("cc_gst_rate", rate.get("rate").getAsDouble());
                o.addProperty("cc_tax_code", rate.get("tax_code").getAsString());
                rows.add(o);
            }
            return rows;
        });
        // GetPetrolListing/<y>/<m>/<d>/<C car|M motorcycle>: the price per km on that day.
        s.on("GetPetrolListing", r -> {
            JsonArray rows = new JsonArray();
            // Here the day comes as three segments, not in DAY format.
            LocalDate day = LocalDate.of(Integer.parseInt(r.seg(0)), Integer.parseInt(r.seg(1)), Integer.parseInt(r.seg(2)));
            JsonObject price = dated(r.store.list("petrol_prices"), "vehicle", r.seg(3), day);
            if (price != null) {
                JsonObject o = new JsonObject();
                o.addProperty("amount", price.get("amount").getAsDouble());
                rows.add(o);
            }
            return rows;
        });
        // wsUpdateClaimDT (form): adds a line (extid 0) or changes one; agentid 0 starts a new draft claim.
        s.on("wsUpdateClaimDT", r -> {
            // agentid 0 means a new claim, so rec stays null for it.
            Store.Record rec = r.param("agentid").equals("0") ? null : r.store.find(r.param("agentid"));
            if (rec == null && !r.param("agentid").equals("0")) return StubServer.answer(1, "Claim not found.");
            // Only draft (D) or pending (P) claims accept line changes.
            if (rec != null && !rec.status.equals("D") && !rec.status.equals("P")) return StubServer.answer(1, "The claim can no longer be changed.");
            // A new claim takes its dataset from the form; an existing one keeps its own.
            String dataset = rec == null ? r.param("dataset") : rec.dataset;
            JsonObject t = claimType(r.store, r.param("claim_code"));
            // The type's kind must match the dataset, so a kind T type is refused on
            // claimentapplication (E).
            if (t == null || !kind(dataset).equals(t.get("kind").getAsString())) return StubServer.answer(1, "Unknown claim type.");
            // extid 0 adds a line; any other value must name a line of this claim.
            JsonObject line = r.param("extid").equals("0") ? null : line(r.store, rec, r.param("extid"));
            if (line == null && !r.param("extid").equals("0")) return StubServer.answer(1, "Claim line not found.");
            // The record is created only after every check passes, so a refused request leaves no
            // empty draft behind.
            if (rec == null) rec = r.store.create(r.param("employee_no"), dataset);
            if (line == null) {
                line = new JsonObject();
                line.addProperty("agentid", rec.agentid);
                line.addProperty("ext_id", r.store.nextId());
                List<JsonObject> lines = lines(r.store, rec);
                // The first line gets a new header id and later lines reuse it, so every line of a
                // claim shares one inter_id; lines is read before the new line is added.
                line.addProperty("inter_id", lines.isEmpty() ? r.store.nextId() : lines.get(0).get("inter_id").getAsString());
                r.store.list(rec.dataset).add(line);
            }
            line.addProperty("claim_code", t.get("claim_code").getAsString());
            line.addProperty("from_date", date(r, "from"));
            line.addProperty("to_date", date(r, "to"));
            // Every save overwrites all these fields, so a field that is not posted is not kept
            // from before.
            for (String key : TEXTS) line.addProperty(key, r.param(key));
            for (String key : NUMBERS) line.addProperty(key, number(r.param(key)));
            line.addProperty("modified_date", Store.now());
            // The list texts are recomputed because the total and the first line may have changed.
            texts(r.store, rec);
            JsonObject a = StubServer.answer(0, "Claim saved.");
            a.addProperty("agentid", rec.agentid);
            a.addProperty("id", line.get("ext_id").getAsString());
            a.addProperty("interid", line.get("inter_id").getAsString());
            return a;
        });
        // GetClaimDetails/<agentid>/<monitorid>/<interid>/<extid>/A: every line of the claim, with the
        // claim's total and the line's type, attachment and participant counts.
        s.on("GetClaimDetails", r -> {
            Store.Record rec = r.store.find(r.seg(0));
            JsonArray rows = new JsonArray();
            // An unknown agentid gives an empty array, not an error answer.
            if (rec == null) return rows;
            // The total covers all lines and is repeated on every row.
            double total = total(r.store, rec);
            int images = r.store.files.rows(r, rec.agentid, "I").size(), documents = r.store.files.rows(r, rec.agentid, "D").size();
            for (JsonObject line : lines(r.store, rec)) {
                JsonObject o = line.deepCopy();
                // The type is resolved on the line's own from date, so its tax and petrol rates
                // are those in force then.
                LocalDate day = LocalDateTime.parse(line.get("from_date").getAsString(), Store.DATE).toLocalDate();
                JsonObject t = type(r.store, claimType(r.store, line.get("claim_code").getAsString()), rec.employee_no, day,
                        r.store.find(line.get("trav_agentid").getAsString()));
                // The type's fields are copied over the line's, so a key in both takes the type's
                // value.
                for (String key : t.keySet()) o.add(key, t.get(key));
                o.addProperty("employee_no", rec.employee_no);
                o.addProperty("monitor_id", rec.monitor_id);
                // Everything from the first space followed by two digits and a colon is dropped,
                // leaving only the date part of each end.
                o.addProperty("cc_details1", line.get("from_date").getAsString().replaceFirst(" \\d\\d:.*", "")
                        + " - " + line.get("to_date").getAsString().replaceFirst(" \\d\\d:.*", ""));
                o.addProperty("cc_details2", line.get("wf_remarks").getAsString());
                o.addProperty("bpo_remarks", "");
                o.addProperty("total_amount", total);
                o.addProperty("cc_total_image", images);
                o.addProperty("cc_total_document", documents);
                o.addProperty("cc_total_attach", images + documents);
                o.addProperty("cc_total_participants", participants(r.store, line.get("ext_id").getAsString()));
                rows.add(o);
            }
            return rows;
        });
        // GetClaimDraftListing/<emp>/A: the employee's draft claims.
        s.on("GetClaimDraftListing", r -> {
            JsonArray rows = new JsonArray();
            for (Store.Record rec : r.store.records)
                if (rec.status.equals("D") && rec.employee_no.equals(r.seg(0)) && !kind(rec.dataset).isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("agentid", rec.agentid);
                    o.addProperty("cc_details1", rec.details1 + " " + rec.details2);
                    o.addProperty("cc_details2", rec.request_date);
                    o.addProperty("dataset", rec.dataset);
                    rows.add(o);
                }
            return rows;
        });
        // wsSubmitClaim (form): the requester submits a draft (wf_status P); the approver approves (A) or rejects (R) with wf_remarks.
        s.on("wsSubmitClaim", r -> {
            Store.Record rec = r.store.find(r.param("agentid"));
            if (rec == null) return StubServer.answer(1, "Claim not found.");
            String who = r.param("employee_no"), action = r.param("wf_status");
            // The approval branch is tried first: only a pending claim, only by the employee it is
            // pending on, and only with A or R; anything else falls through to the submit checks.
            if (rec.status.equals("P") && who.equals(rec.pending_on) && (action.equals("A") || action.equals("R"))) {
                r.store.act(rec, action, r.param("wf_remarks"));
                return StubServer.answer(0, action.equals("A") ? "Claim approved." : "Claim rejected.");
            }
            // Submitting needs a draft and its own employee.
            if (!rec.status.equals("D") || !who.equals(rec.employee_no)) return StubServer.answer(1, "The claim is not waiting for you.");
            // A claim with no lines cannot be submitted.
            if (lines(r.store, rec).isEmpty()) return StubServer.answer(1, "The claim has no lines.");
            r.store.submit(rec);
            return StubServer.answer(0, "Claim submitted.");
        });
        // For each claim dataset, a callback in the store's linesChanged map recomputes the
        // record's list texts.
        for (String dataset : DATASETS) s.store.linesChanged.put(dataset, rec -> texts(s.store, rec));
    }

    /** E, T or O for a claim dataset, "" for any other. */
    private static String kind(String dataset) {
        // claimtravelapplication is at index 1, so it gives T; unknown datasets give -1 and
        // therefore "".
        int i = Arrays.asList(DATASETS).indexOf(dataset);
        return i < 0 ? "" : "ETO".substring(i, i + 1);
    }

    private static JsonObject claimType(Store store, String code) {
        // Returns the first type with the code, or null for an unknown code.
        for (JsonElement t : store.list("claim_types"))
            if (t.getAsJsonObject().get("claim_code").getAsString().equals(code)) return t.getAsJsonObject();
        return null;
    }

    /** A claim type as the employee has it on the day, linked or not to a travel request. */
    private static JsonObject type(Store store, JsonObject t, String emp, LocalDate day, Store.Record trip) {
        JsonObject o = t.deepCopy();
        // kind is only used for matching and is left out of answers.
        o.remove("kind");
        JsonObject rate = dated(store.list("gst_rates"), "tax_code", t.get("cc_gst_tax_code").getAsString(), day);
        // Missing rates and prices become 0 rather than being left out.
        o.addProperty("cc_gst_rate", rate == null ? 0 : rate.get("rate").getAsDouble());
        JsonObject car = dated(store.list("petrol_prices"), "vehicle", "C", day), motor = dated(store.list("petrol_prices"), "vehicle", "M", day);
        o.addProperty("cc_car_amount", car == null ? 0 : car.get("amount").getAsDouble());
        o.addProperty("cc_motor_amount", motor == null ? 0 : motor.get("amount").getAsDouble());
        // Counts lines with this claim code across all claim datasets and all of the employee's
        // records, drafts included, and sends the count as text.
        int used = 0;
        for (String dataset : DATASETS)
            for (JsonElement l : store.list(dataset)) {
                // Lines whose record is not found are not counted.
                Store.Record owner = store.find(l.getAsJsonObject().get("agentid").getAsString());
                if (owner != null && owner.employee_no.equals(emp) && l.getAsJsonObject().get("claim_code").getAsString().equals(t.get("claim_code").getAsString())) used++;
            }
        o.addProperty("cc_fixed_meal", String.valueOf(used));
        // A trip only counts as linked when its record is a travel application.
        boolean linked = trip != null && trip.dataset.equals("travelapplication");
        String from = linked ? trip.data.get("travel_start_date").getAsString() : "", to = linked ? trip.data.get("travel_end_date").getAsString() : "";
        o.addProperty("cc_travel_from", from);
        o.addProperty("cc_travel_to", to);
        // The day count is inclusive: a trip from May 25 to May 27 gives 2 + 1 = 3; unlinked types
        // get 0.
        o.addProperty("cc_quantity", linked ? ChronoUnit.DAYS.between(LocalDateTime.parse(from, Store.DATE), LocalDateTime.parse(to, Store.DATE)) + 1 : 0);
        return o;
    }

    /** The entry of the list for the key's value that is in force on the day (the latest "from" not after it). */
    private static JsonObject dated(JsonArray list, String key, String value, LocalDate day) {
        // Among entries with the key's value, the latest from on or before the day wins; with
        // entries from 2015-04-01 and 2015-06-01 and day 2015-05-25, the April one is picked.
        // Equal dates keep the earlier entry in the list, and null means none applies.
        JsonObject found = null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            LocalDate from = LocalDate.parse(o.get("from").getAsString());
            if (o.get(key).getAsString().equals(value) && !from.isAfter(day)
                    && (found == null || from.isAfter(LocalDate.parse(found.get("from").getAsString())))) found = o;
        }
        return found;
    }

    /**
     * The lines come in list order, so the first is the one added earliest.
     */
    private static List<JsonObject> lines(Store store, Store.Record rec) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement l : store.list(rec.dataset))
            if (l.getAsJsonObject().get("agentid").getAsString().equals(rec.agentid)) lines.add(l.getAsJsonObject());
        return lines;
    }

    private static JsonObject line(Store store, Store.Record rec, String extId) {
        // A new claim (null record) has no lines.
        if (rec == null) return null;
        for (JsonObject l : lines(store, rec))
            if (l.get("ext_id").getAsString().equals(extId)) return l;
        return null;
    }

    private static double total(Store store, Store.Record rec) {
        double total = 0;
        for (JsonObject l : lines(store, rec)) total += l.get("claim_amount").getAsDouble();
        // The sum is rounded to cents, so 0.1 + 0.2 gives 0.3.
        return Math.round(total * 100) / 100.0;
    }

    /** The saved participants of a line (list participants, key ext_id). */
    private static int participants(Store store, String extId) {
        // Participants are matched by ext_id alone, across all lists.
        int n = 0;
        for (JsonElement p : store.list("participants"))
            if (p.getAsJsonObject().get("ext_id").getAsString().equals(extId)) n++;
        return n;
    }

    /** The day posted as <prefix>_day, _month (1-12) and _year, in the service's date format. */
    private static String date(StubServer.Request r, String prefix) {
        // Non-numeric fields throw NumberFormatException, and a day that does not exist throws
        // DateTimeException.
        return LocalDate.of(Integer.parseInt(r.param("year_" + prefix)), Integer.parseInt(r.param("month_" + prefix)),
                Integer.parseInt(r.param("day_" + prefix))).atStartOfDay().format(Store.DATE);
    }

    private static double number(String text) {
        // A decimal comma is accepted: 12,50 gives 12.5. 1,234.5 becomes 1.234.5, which
        // Double.parseDouble rejects.
        return text.isEmpty() ? 0 : Double.parseDouble(text.replace(',', '.'));
    }

    /** The list texts: the total and the first line's description. */
    private static void texts(Store store, Store.Record rec) {
        List<JsonObject> lines = lines(store, rec);
        // Locale.US fixes the dot, as in RM 120.00.
        rec.details1 = String.format(Locale.US, "RM %.2f", total(store, rec));
        // A claim without lines gets an empty description.
        rec.details2 = lines.isEmpty() ? "" : lines.get(0).get("wf_remarks").getAsString();
    }
}
