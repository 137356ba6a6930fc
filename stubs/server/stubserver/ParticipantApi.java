// Stand-in for the app's HR web service, which can't be had: the participants of an entertainment
// claim line. They live in list("participants"), each with the ext_id of its line.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ParticipantApi {

    private static final String[] KEYS = {"participant_type", "employee_id", "employee_no", "participant_name",
            "level_description", "company_description", "image"};

    static void register(StubServer s) {
        // GetDigiParticipants: every employee, as a participant of type 1 (the app types in others as type 2).
        s.on("GetDigiParticipants", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject e : r.store.employees.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("part_id", "");
                o.addProperty("participant_type", "1");
                o.addProperty("employee_id", e.get("employee_id").getAsString());
                o.addProperty("employee_no", e.get("employee_no").getAsString());
                o.addProperty("participant_name", e.get("name").getAsString());
                o.addProperty("level_description", e.get("level_description").getAsString());
                o.addProperty("company_description", e.get("company_description").getAsString());
                o.addProperty("image", "");
                rows.add(o);
            }
            return rows;
        });
        // GetDigiSavedParticipants/<extid>: the line's participants in the order they were saved.
        s.on("GetDigiSavedParticipants", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement p : r.store.list("participants"))
                if (p.getAsJsonObject().get("ext_id").getAsString().equals(r.seg(0))) rows.add(p);
            return rows;
        });
        // wsUpdateParticipants (JSON {extid, employee_no, items}): the items replace the line's participants.
        s.on("wsUpdateParticipants", r -> {
            String extId = r.param("extid");
            JsonObject line = null;
            for (JsonElement l : r.store.list("claimentapplication"))
                if (l.getAsJsonObject().get("ext_id").getAsString().equals(extId)) line = l.getAsJsonObject();
            Store.Record rec = line == null ? null : r.store.find(line.get("agentid").getAsString());
            if (rec == null) return StubServer.answer(1, "Claim line not found.");
            if (!rec.status.equals("D") && !rec.status.equals("P")) return StubServer.answer(1, "The claim can no longer be changed.");
            r.store.removeById("participants", "ext_id", extId);
            for (JsonElement item : r.body.getAsJsonArray("items")) {
                JsonObject p = new JsonObject();
                p.addProperty("part_id", r.store.nextId());
                p.addProperty("ext_id", extId);
                for (String key : KEYS) {
                    JsonElement v = item.getAsJsonObject().get(key); // org.json leaves out keys put with null
                    p.addProperty(key, v == null ? "" : v.getAsString());
                }
                r.store.list("participants").add(p);
            }
            return StubServer.answer(0, "Participants saved.");
        });
    }
}
