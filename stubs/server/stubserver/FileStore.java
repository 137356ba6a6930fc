// Stand-in for the app's HR web service, which can't be had: the images and documents it keeps,
// served back at http://<host>:<port>/files/<id>.<ext>.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class FileStore {

    static final class Stored {
        final String id, agentid, kind, ext;
        final byte[] bytes;

        Stored(String id, String agentid, String kind, byte[] bytes, String ext) {
            this.id = id;
            this.agentid = agentid;
            this.kind = kind;
            this.bytes = bytes;
            this.ext = ext;
        }
    }

    private final List<Stored> files = new ArrayList<>();

    void put(String id, String agentid, String kind, byte[] bytes, String ext) {
        files.add(new Stored(id, agentid, kind, bytes, ext));
    }

    /** Keeps a file of a record (kind I image, D document); answers its row {id, attach_url}. */
    public JsonObject add(StubServer.Request r, String agentid, String kind, byte[] bytes, String ext) {
        Stored f = new Stored(r.store.nextId(), agentid, kind, bytes, ext);
        files.add(f);
        return row(r, f);
    }

    /** The same for base64 text, with or without line breaks. */
    public JsonObject add(StubServer.Request r, String agentid, String kind, String base64, String ext) {
        return add(r, agentid, kind, Base64.getMimeDecoder().decode(base64), ext);
    }

    /** The rows {id, attach_url} of a record's files of one kind, oldest first. */
    public JsonArray rows(StubServer.Request r, String agentid, String kind) {
        JsonArray a = new JsonArray();
        for (Stored f : files)
            if (f.agentid.equals(agentid) && f.kind.equals(kind)) a.add(row(r, f));
        return a;
    }

    public boolean delete(String id) {
        return files.removeIf(f -> f.id.equals(id));
    }

    Stored get(String id) {
        for (Stored f : files)
            if (f.id.equals(id)) return f;
        return null;
    }

    private static JsonObject row(StubServer.Request r, Stored f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("attach_url", r.url("/files/" + f.id + "." + f.ext));
        return o;
    }

    static String mime(String ext) {
        switch (ext.toLowerCase()) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "pdf": return "application/pdf";
            case "txt": return "text/plain";
            default: return "application/octet-stream";
        }
    }
}
