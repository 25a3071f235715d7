// Stand-in for the IM/VoIP cloud behind the app's backend, which can't be had: voip ids register, send
// messages to each other, and poll the messages waiting for them. A doctor's client is played by posting
// to /im/send with the doctor's voip id as "from".
package localserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static localserver.Backend.obj;
import static localserver.Backend.reply;
import static localserver.Backend.v;

/**
 * POST /im/register voip, pwd -> token (each register makes a new session; older tokens are kicked);
 * POST /im/send from, to, type (text|voice|file), text, userData, file (base64), fileName -> msgId;
 * POST /im/poll voip, pwd, token -> data [messages], removed from the queue; an older token of the same
 * voip id gets resultId "-2", resultMsg "kicked" (logged in elsewhere).
 */
final class ImRelay {
    private final LocalServer srv;
    private final Map<String, String> sessions = new HashMap<>();                  // voip -> latest token
    private final Map<String, List<Object>> queues = new HashMap<>();              // voip -> waiting messages
    private int nextMsg = 1;

    ImRelay(LocalServer srv) {
        this.srv = srv;
    }

    Map<String, Object> call(String name, Map<String, String> f) {
        return switch (name) {
            case "register" -> register(f);
            case "send" -> send(f);
            case "poll" -> poll(f);
            default -> null;
        };
    }

    private boolean authorised(Map<String, String> f) {
        String pwd = srv.backend.voipPwd(v(f, "voip"));
        return pwd != null && pwd.equals(v(f, "pwd"));
    }

    private Map<String, Object> register(Map<String, String> f) {
        if (!authorised(f)) return reply("-1", "VoIP账号或密码错误");
        String token = srv.backend.hex(12);
        sessions.put(v(f, "voip"), token);
        return reply("1", "注册成功", "token", token);
    }

    private Map<String, Object> send(Map<String, String> f) {
        String from = v(f, "from"), to = v(f, "to"), type = v(f, "type");
        if (srv.backend.voipPwd(from) == null) return reply("-1", "发送方不存在");
        if (srv.backend.voipPwd(to) == null) return reply("-1", "接收方不存在");
        if (!List.of("text", "voice", "file").contains(type)) return reply("-1", "消息类型无效");
        String fileUrl = "";
        if (!type.equals("text")) {
            if (v(f, "file").isEmpty()) return reply("-1", "缺少文件");
            try {
                byte[] bytes = Base64.getMimeDecoder().decode(v(f, "file"));
                fileUrl = srv.upload(bytes, v(f, "fileName").isEmpty() ? type : v(f, "fileName"));
            } catch (IllegalArgumentException e) {
                return reply("-1", "文件数据无效");
            }
        }
        String id = String.valueOf(nextMsg++);
        queues.computeIfAbsent(to, k -> new ArrayList<>()).add(obj("msgId", id, "from", from, "to", to, "type", type,
                "text", f.getOrDefault("text", ""), "userData", f.getOrDefault("userData", ""), "fileUrl", fileUrl, "dateCreated", Backend.now()));
        return reply("1", "发送成功", "msgId", id);
    }

    private Map<String, Object> poll(Map<String, String> f) {
        if (!authorised(f)) return reply("-1", "VoIP账号或密码错误");
        String current = sessions.get(v(f, "voip"));
        if (current == null || v(f, "token").isEmpty()) return reply("-1", "请先注册");
        if (!current.equals(v(f, "token"))) return reply("-2", "kicked");
        List<Object> msgs = queues.remove(v(f, "voip"));
        return reply("1", "成功", "data", msgs == null ? List.of() : msgs);
    }
}
