/*
 * Stand-in server routes for the role reports (see StandInServer): addUserRole.php (encrypted channel, decoded
 * and checked by CoreRoutes.decodeSigned). The role is stored for the member bound to the request's HUOSHUID
 * session (StandInServer.SESSIONS), keyed by server id and role id; a second report of the same role updates
 * it (a level up). The answer carries the stored role.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdvertRoutes {
    /** Member id -> (server id + "/" + role id -> role {server, serverName, roleId, roleName, level}). */
    public static final Map<String, Map<String, JSONObject>> ROLES = new ConcurrentHashMap<>();

    private AdvertRoutes() {
    }

    public static synchronized void reset() {
        ROLES.clear();
    }

    static void register() {
        StandInServer.route("/sdk/user/addUserRole.php", AdvertRoutes::addUserRole);
    }

    /** AccountApi.addUserRole: k server name, i server id, l role name, p role id, m level. */
    private static StandInServer.Reply addUserRole(StandInServer.Req req) throws Exception {
        JSONObject r = CoreRoutes.decodeSigned(req, "addUserRole");
        if (r == null) {
            return CoreRoutes.encoded(0, "签名错误", null);
        }
        String member = req.memberId();
        if (member == null) {
            return CoreRoutes.encoded(-240, "登录已失效，请重新登录", null);
        }
        String server = r.optString("i");
        String roleId = r.optString("p");
        if (server.isEmpty() || roleId.isEmpty()) {
            return CoreRoutes.encoded(0, "缺少区服或角色", null);
        }
        Map<String, JSONObject> roles = ROLES.computeIfAbsent(member, k -> new ConcurrentHashMap<>());
        JSONObject role = new JSONObject()
                .put("server", server)
                .put("serverName", r.optString("k"))
                .put("roleId", roleId)
                .put("roleName", r.optString("l"))
                .put("level", r.optString("m"));
        boolean known = roles.put(server + "/" + roleId, role) != null;
        return CoreRoutes.encoded(1, known ? "角色已更新" : "角色已创建", role.put("roles", roles.size()));
    }
}
