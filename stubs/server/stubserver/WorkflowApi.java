// Stand-in for the app's HR web service, which can't be had: the workflow lists (My Actions,
// My Requests), the approval trail, line deletion and the attachment lists.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

final class WorkflowApi {

    static void register(StubServer s) {
        // GetWorkFlowList/<emp>/<status letters joined by |>/<A: I approve | R: I requested>, newest first.
        s.on("GetWorkFlowList", r -> {
            String emp = r.seg(0), role = r.seg(2);
            List<String> statuses = Arrays.asList(r.seg(1).split("\\|"));
            JsonArray rows = new JsonArray();
            for (int i = r.store.records.size() - 1; i >= 0; i--) {
                Store.Record rec = r.store.records.get(i);
                boolean mine = role.equals("A") ? rec.approver_no.equals(emp) : role.equals("R") && rec.employee_no.equals(emp);
                if (mine && !rec.status.equals("D") && statuses.contains(rec.status)) rows.add(row(r.store, rec));
            }
            return rows;
        });
        // GetApprovalStatus/<agentid>/<CLM|OTR|TRV>: the trail rows {level, recipient_name, status, action_date, remarks}.
        s.on("GetApprovalStatus", r -> {
            Store.Record rec = r.store.find(r.seg(0));
            return rec == null ? new JsonArray() : rec.trail;
        });
        // wsDeleteRecord {extid, dataset}: a line of the dataset's list (a travel leg by inter_id, others by ext_id).
        s.on("wsDeleteRecord", r -> {
            String dataset = r.param("dataset");
            JsonObject line = r.store.removeById(dataset, dataset.equals("travelapplication") ? "inter_id" : "ext_id", r.param("extid"));
            if (line == null) return StubServer.answer(1, "Record not found.");
            Store.Record rec = line.has("agentid") ? r.store.find(line.get("agentid").getAsString()) : null;
            Consumer<Store.Record> changed = r.store.linesChanged.get(dataset);
            if (rec != null && changed != null) changed.accept(rec);
            return StubServer.answer(0, "Record deleted.");
        });
        // GetFileAttachment/<agentid>/<I images | D documents>: rows {id, attach_url}.
        s.on("GetFileAttachment", r -> r.store.files.rows(r, r.seg(0), r.seg(1)));
    }

    private static JsonObject row(Store store, Store.Record rec) {
        JsonObject o = new JsonObject();
        o.addProperty("CC_AGENTID", rec.agentid);
        o.addProperty("CC_DETAILS1", rec.details1);
        o.addProperty("CC_DETAILS2", rec.details2);
        o.addProperty("CC_DETAILS3", rec.details3);
        o.addProperty("CC_APPL_DESC", rec.details3);
        o.addProperty("CC_REQUEST_DATE", rec.request_date);
        o.addProperty("CC_DATASET", rec.dataset);
        o.addProperty("CC_EMPLOYEE_NO", rec.employee_no);
        o.addProperty("CC_EMPLOYEE_NAME", store.name(rec.employee_no));
        o.addProperty("CC_MONITOR_ID", rec.monitor_id);
        o.addProperty("CC_WF_STATUS", rec.status);
        o.addProperty("CC_REMARKS", rec.remarks);
        o.addProperty("CC_RECIPIENT_NAME", store.name(rec.approver_no));
        return o;
    }
}
