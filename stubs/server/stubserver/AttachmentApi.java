// Stand-in for the app's HR web service, which can't be had: the requester adds and deletes the
// images of a request (GetFileAttachment, in WorkflowApi, lists them back).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AttachmentApi {

    static void register(StubServer s) {
        // wsUpdateAttachment (JSON) {agentid, employee_no, module_code, action_type A|D, items [{id, FILE_DATA}]}:
        // A keeps each item's base64 JPEG as an image of the record, D deletes the record's images by id.
        s.on("wsUpdateAttachment", r -> {
            Store.Record rec = r.store.find(r.param("agentid"));
            if (rec == null || !rec.employee_no.equals(r.param("employee_no"))) return StubServer.answer(1, "Request not found.");
            String action = r.param("action_type");
            if (!action.equals("A") && !action.equals("D")) return StubServer.answer(1, "Unknown action.");
            int n = 0;
            for (JsonElement e : r.body.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (action.equals("A")) {
                    r.store.files.add(r, rec.agentid, "I", item.get("FILE_DATA").getAsString(), "jpg");
                    n++;
                } else {
                    FileStore.Stored f = r.store.files.get(item.get("id").getAsString());
                    if (f != null && f.agentid.equals(rec.agentid) && f.kind.equals("I") && r.store.files.delete(f.id)) n++;
                }
            }
            return StubServer.answer(0, n + (action.equals("A") ? " image(s) added." : " image(s) deleted."));
        });
    }
}
