// Stand-in for the app's HR web service, which can't be had: the yearly tax statements (EA form)
// and the pay slip.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.TreeSet;

final class PayApi {

    static void register(StubServer s) {
        // GetEAYears/<emp>: rows {YEAR} of the employee's yearly statements, newest first.
        s.on("GetEAYears", r -> {
            TreeSet<Integer> years = new TreeSet<>(Comparator.reverseOrder());
            for (JsonElement e : r.store.list("pay_documents"))
                if (e.getAsJsonObject().get("employee_no").getAsString().equals(r.seg(0)))
                    years.add(e.getAsJsonObject().get("year").getAsInt());
            JsonArray rows = new JsonArray();
            for (int year : years) {
                JsonObject o = new JsonObject();
                o.addProperty("YEAR", year);
                rows.add(o);
            }
            return rows;
        });
        // GetPayDocument/<emp>/<ea|annualtax|ir8a>/<year>/<month, 0 for a yearly statement>: rows {attach_url}.
        s.on("GetPayDocument", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : r.store.list("pay_documents")) {
                JsonObject d = e.getAsJsonObject();
                FileStore.Stored f = r.store.files.get(d.get("file").getAsString());
                if (d.get("employee_no").getAsString().equals(r.seg(0)) && d.get("type").getAsString().equals(r.seg(1))
                        && d.get("year").getAsString().equals(r.seg(2)) && f != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("attach_url", r.url("/files/" + f.id + "." + f.ext));
                    rows.add(o);
                }
            }
            return rows;
        });
        // GetPaySlip/<emp>: the groups {KEY_CLASS, KEY_DESC, AMOUNT, TRX_LIST [{TRX_TYPE, AMOUNT}]} of the
        // employee's latest pay slip, each group's AMOUNT the sum of its items.
        s.on("GetPaySlip", r -> {
            JsonObject latest = null;
            for (JsonElement e : r.store.list("pay_slips")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("employee_no").getAsString().equals(r.seg(0)) && (latest == null || period(p) > period(latest))) latest = p;
            }
            JsonArray groups = new JsonArray();
            for (JsonElement e : latest == null ? new JsonArray() : latest.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject(), o = new JsonObject();
                JsonArray items = new JsonArray();
                double total = 0;
                for (JsonElement i : g.getAsJsonArray("items")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("TRX_TYPE", i.getAsJsonObject().get("trx_type").getAsString());
                    item.addProperty("AMOUNT", i.getAsJsonObject().get("amount").getAsDouble());
                    total += i.getAsJsonObject().get("amount").getAsDouble();
                    items.add(item);
                }
                o.addProperty("KEY_CLASS", g.get("key_class").getAsString());
                o.addProperty("KEY_DESC", g.get("key_desc").getAsString());
                o.addProperty("AMOUNT", Math.round(total * 100) / 100.0);
                o.add("TRX_LIST", items);
                groups.add(o);
            }
            return groups;
        });
    }

    private static int period(JsonObject slip) {
        return slip.get("year").getAsInt() * 100 + slip.get("month").getAsInt();
    }
}
