// Stand-in for the app's backend, which can't be had: the mobile/2.0/user/* endpoints, worked out from
// the in-memory state (accounts, verification codes, follows, cases, ratings, feedback, locations) and
// the seed data (departments, hospitals, doctors, apps, settings).
package localserver;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Backend {
    private static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final LocalServer srv;
    private final SecureRandom rnd = new SecureRandom();
    final Map<String, String> settings = new HashMap<>();
    final List<Map<String, String>> departments, hospitals, doctors, apps;
    final List<Map<String, String>> accounts = new ArrayList<>(), cases = new ArrayList<>();
    final List<Map<String, String>> feedbacks = new ArrayList<>(), locations = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();               // phone + "/" + codeType -> code
    final Map<String, List<String>> sms = new HashMap<>();           // phone -> messages, oldest first
    final Map<String, Set<String>> follows = new HashMap<>();        // userId -> DrIds
    private int nextUser = 10001, nextCase = 50001, nextVoip = 70000001;

    Backend(LocalServer srv) {
        this.srv = srv;
        for (Map<String, String> r : srv.tsv("settings.tsv")) settings.put(r.get("key"), r.get("value"));
        departments = srv.tsv("departments.tsv");
        hospitals = srv.tsv("hospitals.tsv");
        doctors = srv.tsv("doctors.tsv");
        apps = srv.tsv("apps.tsv");
        for (Map<String, String> d : doctors) d.put("sonName", "son" + d.get("voipName"));
    }

    Map<String, Object> call(String name, Map<String, String> f) {
        return switch (name) {
            case "department" -> department(f);
            case "regTempAccount" -> regTempAccount();
            case "login" -> login(f);
            case "register" -> register(f);
            case "getVerifyCode" -> getVerifyCode(f);
            case "getPwd" -> getPwd(f);
            case "logout" -> user(f) == null ? reply("-1", "用户不存在") : reply("1", "退出成功");
            case "updateVersion" -> updateVersion(f);
            case "feedback" -> feedback(f);
            case "rating" -> rating(f);
            case "DrList" -> drList(f);
            case "hospitalList" -> hospitalList(f);
            case "hospitalInfo" -> hospitalInfo(f);
            case "connectionDrList" -> connectionDrList(f);
            case "recordList" -> recordList(f);
            case "successCases" -> successCases(f);
            case "appList" -> appList();
            case "about" -> reply("1", "成功", "currentUrl", srv.url("about.html"));
            case "declaration" -> reply("1", "成功", "data", obj("content", srv.url("statement.html")));
            case "getDrSummary" -> drSummary(f);
            case "sendCase" -> sendCase(f);
            case "updateQuestionType" -> updateQuestionType(f);
            case "drCenter" -> drCenter(f);
            case "attention" -> attention(f);
            case "updateUser" -> updateUser(f);
            case "location" -> location(f);
            default -> null;
        };
    }

    // ---- accounts ----

    private Map<String, Object> regTempAccount() {
        Map<String, String> a = newAccount("2");
        a.put("tmpLoginName", "tmp" + a.get("userId"));
        a.put("tmpLoginPwd", hex(4));
        return reply("1", "成功", "data", pick(a, "userState", "userId", "tmpLoginName", "tmpLoginPwd",
                "sonName", "sonPwd", "voipName", "voipPwd", "userType"));
    }

    private Map<String, Object> login(Map<String, String> f) {
        String name = v(f, "loginName");
        Map<String, String> a = accountByLogin(name);
        if (a == null) return reply("-1", "用户不存在");
        String pwd = a.get("loginType").equals("1") ? a.get("pwd") : a.get("tmpLoginPwd");
        if (!pwd.equals(v(f, "loginPwd"))) return reply("-1", "密码错误");
        Map<String, Object> d = pick(a, "userId", "loginType", "userState");
        d.put("userIconUrl", srv.url(a.get("icon")));
        d.putAll(pick(a, "sonName", "sonPwd", "voipName", "voipPwd", "nickname", "userAge", "userSex"));
        return reply("1", "登录成功", "data", d);
    }

    private Map<String, Object> register(Map<String, String> f) {
        String phone = v(f, "phoneNum"), pwd = v(f, "userPwd");
        if (!phone.matches("\\d{11}")) return reply("-1", "手机号码格式不正确");
        if (find(accounts, "phone", phone) != null) return reply("-1", "该手机号已注册");
        if (pwd.length() < 6 || pwd.length() > 20) return reply("-1", "密码长度应为6-20位");
        if (!takeCode(phone, "1", v(f, "verifyCode"))) return reply("-1", "验证码错误");
        Map<String, String> a = newAccount("1");
        a.put("phone", phone);
        a.put("pwd", pwd);
        return reply("1", "注册成功", "data", obj("phoneNum", phone, "userPwd", pwd));
    }

    private Map<String, Object> getVerifyCode(Map<String, String> f) {
        String phone = v(f, "phoneNum"), type = v(f, "codeType");
        if (!phone.matches("\\d{11}")) return reply("-1", "手机号码格式不正确");
        boolean known = find(accounts, "phone", phone) != null;
        if (type.equals("1") && known) return reply("-1", "该手机号已注册");
        if (type.equals("2") && !known) return reply("-1", "该手机号未注册");
        if (!type.equals("1") && !type.equals("2")) return reply("-1", "验证码类型错误");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        codes.put(phone + "/" + type, code);
        sms.computeIfAbsent(phone, k -> new ArrayList<>()).add("验证码：" + code);
        return reply("1", "验证码已发送");
    }

    private Map<String, Object> getPwd(Map<String, String> f) {
        String phone = v(f, "phoneNum"), pwd = v(f, "newPwd");
        Map<String, String> a = find(accounts, "phone", phone);
        if (a == null) return reply("-1", "该手机号未注册");
        if (pwd.length() < 6 || pwd.length() > 20) return reply("-1", "密码长度应为6-20位");
        if (!takeCode(phone, "2", v(f, "verifyCode"))) return reply("-1", "验证码错误");
        a.put("pwd", pwd);
        return reply("1", "修改密码成功");
    }

    private Map<String, Object> updateUser(Map<String, String> f) {
        Map<String, String> a = user(f);
        if (a == null) return reply("-1", "用户不存在", "data", List.of());
        for (String k : new String[] {"nickname", "userAge", "userSex"}) if (!v(f, k).isEmpty()) a.put(k, v(f, k));
        String icon = v(f, "userIcon");
        if (icon.startsWith("http")) a.put("icon", icon);
        else if (!icon.isEmpty()) {
            try {
                a.put("icon", srv.upload(Base64.getMimeDecoder().decode(icon), "icon-" + a.get("userId") + ".png"));
            } catch (IllegalArgumentException e) {
                return reply("-1", "头像数据无效", "data", List.of());
            }
        }
        return reply("1", "修改成功", "data", List.of(obj("userIconUrl", srv.url(a.get("icon")))));
    }

    private Map<String, String> newAccount(String loginType) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("userId", String.valueOf(nextUser++));
        a.put("loginType", loginType);
        a.put("userType", "1");
        a.put("phone", "");
        a.put("pwd", "");
        a.put("tmpLoginName", "");
        a.put("tmpLoginPwd", "");
        a.put("userState", hex(16));
        a.put("voipName", String.valueOf(nextVoip++));
        a.put("voipPwd", hex(4));
        a.put("sonName", "son" + a.get("voipName"));
        a.put("sonPwd", hex(8));
        a.put("nickname", "");
        a.put("userAge", "");
        a.put("userSex", "0");
        a.put("icon", "user.png");
        accounts.add(a);
        return a;
    }

    Map<String, String> accountByLogin(String name) {
        Map<String, String> a = find(accounts, "phone", name);
        return a != null ? a : find(accounts, "tmpLoginName", name);
    }

    /** The voip password of a patient or doctor voip id, or null if the id is unknown. */
    String voipPwd(String voip) {
        Map<String, String> a = find(accounts, "voipName", voip);
        if (a == null) a = find(doctors, "voipName", voip);
        return a == null ? null : a.get("voipPwd");
    }

    private boolean takeCode(String phone, String type, String code) {
        boolean ok = !code.isEmpty() && code.equals(codes.get(phone + "/" + type));
        if (ok) codes.remove(phone + "/" + type);
        return ok;
    }

    // ---- catalogue ----

    private Map<String, Object> department(Map<String, String> f) {
        String ver = settings.get("departmentVersion");
        if (ver.equals(v(f, "departmentVersion")))
            return reply("1", "科室已是最新", "data", obj("departmentVersion", ver, "departments", new ArrayList<Object>()));
        return reply("1", "成功", "data", obj("departmentVersion", ver, "departments", new ArrayList<Object>(departments)));
    }

    private Map<String, Object> updateVersion(Map<String, String> f) {
        String latest = settings.get("versionCode"), current = v(f, "currentVersion");
        boolean newer;
        try {
            newer = Integer.parseInt(latest) > Integer.parseInt(current);
        } catch (NumberFormatException e) {
            newer = !latest.equals(current);
        }
        if (!newer) return reply("-1", "当前已是最新版本", "data", obj());
        return reply("1", "有新版本", "data", obj("downloadUrl", srv.url("update.apk"), "versionInfo", latest,
                "forcibly", settings.get("forcibly")));
    }

    private Map<String, Object> drList(Map<String, String> f) {
        String kw = v(f, "keyword"), hid = v(f, "hospitalId");
        List<Object> l = new ArrayList<>();
        for (Map<String, String> d : doctors) {
            if (!hid.isEmpty() && !hid.equals(d.get("hospitalId"))) continue;
            if (d.get("DrName").contains(kw) || d.get("DrSpecialty").contains(kw) || dept(d).contains(kw)) l.add(drItem(d));
        }
        return reply("1", "成功", "data", page(l, f));
    }

    private Map<String, Object> hospitalList(Map<String, String> f) {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> h : hospitals) {
            if (!h.get("hospitalName").contains(v(f, "keyword"))) continue;
            long n = doctors.stream().filter(d -> d.get("hospitalId").equals(h.get("hospitalId"))).count();
            l.add(obj("drNum", String.valueOf(n), "hospitalIcon", srv.url(h.get("hospitalIcon")), "hospitalId", h.get("hospitalId"),
                    "hospitalAddress", h.get("hospitalAddress"), "hospitalName", h.get("hospitalName")));
        }
        return reply("1", "成功", "data", page(l, f));
    }

    private Map<String, Object> hospitalInfo(Map<String, String> f) {
        Map<String, String> h = find(hospitals, "hospitalId", v(f, "hospitalId"));
        if (h == null) return reply("-1", "医院不存在", "summary", "", "detailUrl", "");
        return reply("1", "成功", "summary", h.get("summary"), "detailUrl", srv.url(h.get("page")));
    }

    private Map<String, Object> appList() {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> a : apps)
            l.add(obj("appIcon", srv.url(a.get("appIcon")), "appName", a.get("appName"),
                    "introduction", a.get("introduction"), "downloadPage", srv.url(a.get("downloadPage"))));
        return reply("1", "成功", "data", l);
    }

    private Map<String, Object> drSummary(Map<String, String> f) {
        List<Object> l = new ArrayList<>();
        for (String voip : v(f, "voipName").split(",")) {
            voip = voip.trim();
            if (voip.isEmpty()) continue;
            Map<String, String> d = find(doctors, "voipName", voip);
            if (d != null) {
                Map<String, Object> m = drItem(d);
                m.put("userType", "2");
                m.put("sonName", d.get("sonName"));
                l.add(m);
                continue;
            }
            Map<String, String> a = find(accounts, "voipName", voip);   // a patient ("1"), or unknown ("0")
            l.add(obj("userType", a == null ? "0" : "1", "DrId", a == null ? "" : a.get("userId"),
                    "DrName", a == null ? "" : a.get("nickname"), "DrIcon", a == null ? "" : srv.url(a.get("icon")),
                    "DrTitle", "", "DrFrom", "", "DrSpecialty", "", "sonName", a == null ? "" : a.get("sonName"),
                    "voipName", voip, "department", ""));
        }
        return reply("1", "成功", "data", l);
    }

    private Map<String, Object> drCenter(Map<String, String> f) {
        Map<String, String> d = find(doctors, "DrId", v(f, "DrId"));
        if (d == null) return reply("-1", "医生不存在", "data", obj());
        Map<String, String> a = user(f);
        Map<String, Object> m = drItem(d);
        int n = 0, sum = 0;
        for (Map<String, String> c : cases)
            if (c.get("DrId").equals(d.get("DrId")) && c.get("appraisalState").equals("1")) { n++; sum += Integer.parseInt(c.get("DrRating")); }
        m.put("DrRating", n == 0 ? "0" : String.format("%.1f", (double) sum / n));
        m.put("DrInfoUrl", srv.url(find(hospitals, "hospitalId", d.get("hospitalId")).get("page")));
        m.put("sonName", d.get("sonName"));
        m.put("connectionState", a != null && follows.getOrDefault(a.get("userId"), Set.of()).contains(d.get("DrId")) ? "1" : "0");
        return reply("1", "成功", "data", m);
    }

    private Map<String, Object> attention(Map<String, String> f) {
        Map<String, String> a = user(f), d = find(doctors, "DrId", v(f, "DrId"));
        if (a == null) return reply("-1", "用户不存在");
        if (d == null) return reply("-1", "医生不存在");
        Set<String> s = follows.computeIfAbsent(a.get("userId"), k -> new LinkedHashSet<>());
        if (s.remove(d.get("DrId"))) return reply("1", "已取消关注");
        s.add(d.get("DrId"));
        return reply("1", "关注成功");
    }

    private Map<String, Object> connectionDrList(Map<String, String> f) {
        Map<String, String> a = user(f);
        if (a == null) return reply("-1", "用户不存在", "data", List.of());
        List<Object> l = new ArrayList<>();
        for (String id : follows.getOrDefault(a.get("userId"), Set.of())) l.add(drItem(find(doctors, "DrId", id)));
        return reply("1", "成功", "data", page(l, f));
    }

    // ---- cases ----

    private Map<String, Object> sendCase(Map<String, String> f) {
        Map<String, String> a = user(f);
        if (a == null) return reply("-1", "用户不存在", "caseId", "");
        if (v(f, "content").isEmpty()) return reply("-1", "请填写问题描述", "caseId", "");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("caseId", String.valueOf(nextCase++));
        c.put("userId", a.get("userId"));
        for (String k : new String[] {"content", "userAge", "userSex", "departmentCode", "community_type"}) c.put(k, v(f, k));
        c.put("state", "1");                 // 1 waiting for a doctor, 2 answered
        c.put("createTime", now());
        c.put("DrId", "");
        c.put("diagnosticResult", "");
        c.put("endTime", "");
        c.put("appraisalState", "2");        // 1 rated, 2 not rated
        c.put("DrRating", "0");
        c.put("ratingContent", "");
        cases.add(c);
        return reply("1", "提交成功", "caseId", c.get("caseId"));
    }

    private Map<String, Object> updateQuestionType(Map<String, String> f) {
        Map<String, String> c = userCase(user(f), v(f, "questionId"));
        if (c == null) return reply("-1", "问题不存在");
        if (v(f, "communityType").isEmpty()) return reply("-1", "问诊方式无效");
        c.put("community_type", v(f, "communityType"));
        return reply("1", "修改成功");
    }

    /** POST /admin/answerCase caseId, DrId, diagnosticResult: a doctor takes and answers a case. */
    Map<String, Object> answerCase(Map<String, String> f) {
        Map<String, String> c = find(cases, "caseId", v(f, "caseId")), d = find(doctors, "DrId", v(f, "DrId"));
        if (c == null) return reply("-1", "问题不存在");
        if (d == null) return reply("-1", "医生不存在");
        c.put("DrId", d.get("DrId"));
        c.put("diagnosticResult", v(f, "diagnosticResult"));
        c.put("endTime", now());
        c.put("state", "2");
        return reply("1", "解答成功");
    }

    private Map<String, Object> recordList(Map<String, String> f) {
        Map<String, String> a = user(f);
        if (a == null) return reply("-1", "用户不存在", "data", List.of());
        List<Object> l = new ArrayList<>();
        for (int i = cases.size() - 1; i >= 0; i--) {
            Map<String, String> c = cases.get(i);
            if (!c.get("userId").equals(a.get("userId")) || c.get("DrId").isEmpty()) continue;
            Map<String, Object> m = drItem(find(doctors, "DrId", c.get("DrId")));
            m.put("caseId", c.get("caseId"));
            m.put("Illness", c.get("content"));
            for (String k : new String[] {"diagnosticResult", "endTime", "appraisalState", "ratingContent", "DrRating"}) m.put(k, c.get(k));
            l.add(m);
        }
        return reply("1", "成功", "data", page(l, f));
    }

    private Map<String, Object> successCases(Map<String, String> f) {
        List<Object> l = new ArrayList<>();
        for (int i = cases.size() - 1; i >= 0; i--) {
            Map<String, String> c = cases.get(i);
            if (!c.get("DrId").isEmpty() && c.get("DrId").equals(v(f, "DrId")))
                l.add(obj("userAge", c.get("userAge"), "caseId", c.get("caseId"), "content", c.get("content"),
                        "userSex", c.get("userSex"), "endTime", c.get("endTime")));
        }
        return reply("1", "成功", "data", page(l, f));
    }

    private Map<String, Object> rating(Map<String, String> f) {
        Map<String, String> a = user(f);
        if (a == null) return reply("-1", "用户不存在");
        Map<String, String> c = userCase(a, v(f, "caseId"));
        if (c == null) return reply("-1", "问诊记录不存在");
        if (c.get("DrId").isEmpty() || !c.get("DrId").equals(v(f, "DrId"))) return reply("-1", "该问题尚未由此医生解答");
        if (c.get("appraisalState").equals("1")) return reply("-1", "您已评价过");
        int r;
        try {
            r = Integer.parseInt(v(f, "rating"));
        } catch (NumberFormatException e) {
            r = -1;
        }
        if (r < 0 || r > 5) return reply("-1", "评分无效");
        c.put("appraisalState", "1");
        c.put("DrRating", String.valueOf(r));
        c.put("ratingContent", v(f, "ratingContent"));
        return reply("1", "评价成功");
    }

    // ---- stored reports ----

    private Map<String, Object> feedback(Map<String, String> f) {
        if (user(f) == null) return reply("-1", "用户不存在");
        if (v(f, "feedback").isEmpty()) return reply("-1", "反馈内容不能为空");
        feedbacks.add(rec("userState", v(f, "userState"), "feedback", v(f, "feedback"), "time", now()));
        return reply("1", "反馈成功");
    }

    private Map<String, Object> location(Map<String, String> f) {
        locations.add(rec("userState", v(f, "userState"), "longitude", v(f, "longitude"), "latitude", v(f, "latitude"),
                "location", v(f, "location"), "time", now()));
        return reply("1", "成功");
    }

    // ---- helpers ----

    private Map<String, Object> drItem(Map<String, String> d) {
        return obj("DrId", d.get("DrId"), "DrName", d.get("DrName"), "DrTitle", d.get("DrTitle"),
                "DrFrom", find(hospitals, "hospitalId", d.get("hospitalId")).get("hospitalName"),
                "DrSpecialty", d.get("DrSpecialty"), "DrIcon", srv.url(d.get("DrIcon")), "department", dept(d),
                "voipName", d.get("voipName"));
    }

    private String dept(Map<String, String> d) {
        Map<String, String> dep = find(departments, "departmentCode", d.get("departmentCode"));
        return dep == null ? "" : dep.get("departmentName");
    }

    private Map<String, String> user(Map<String, String> f) {
        return find(accounts, "userState", v(f, "userState"));
    }

    private Map<String, String> userCase(Map<String, String> a, String caseId) {
        Map<String, String> c = find(cases, "caseId", caseId);
        return a == null || c == null || !c.get("userId").equals(a.get("userId")) ? null : c;
    }

    private static List<Object> page(List<Object> l, Map<String, String> f) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(v(f, "pageNum")));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = Math.min(l.size(), (p - 1) * PAGE);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    static Map<String, String> find(List<Map<String, String>> l, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> m : l) if (value.equals(m.get(key))) return m;
        return null;
    }

    static String v(Map<String, String> f, String k) {
        String s = f.get(k);
        return s == null ? "" : s.trim();
    }

    static Map<String, Object> reply(String id, String msg, Object... kv) {
        Map<String, Object> m = obj("resultId", id, "resultMsg", msg);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> pick(Map<String, String> a, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, a.get(k));
        return m;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }
}
