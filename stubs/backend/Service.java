// Stand-in for the app's REST server: the endpoint table of http/Api.kt over in-memory state and stubs/backend/seed.json.
package backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Rules the stand-in keeps:
 * <ul>
 * <li>Every answer is {@code {code, message, status, data}}; success is code 200 with status true. A request without a
 *     known token ({@code token} or {@code Authorization} header) to an endpoint that needs one gets code 403.</li>
 * <li>Sign-in: any 6-digit SMS code; the phone's account is found or created. Tokens are 128 hex characters,
 *     {@code rongCloudToken} is "&lt;userId&gt;@&lt;text&gt;" (the IM stand-in's form).</li>
 * <li>Spending (gifts, calls, WeChat IDs, VIP, paid messages) is paid by the sender or caller at the price the other
 *     side set; women (sex 1) pay nothing. Free diamonds go first, then the paid balance; a short balance is refused with
 *     70000 (gifts, non-text messages), 80012 (text messages), 60024 (WeChat ID), 80003 (calls, VIP) or 80004 (random
 *     match). The other side earns charm and cash.</li>
 * <li>Recharge orders stay unpaid: no payment service exists here. Identity checks (face, e-sign, NetEase) never pass,
 *     and nothing reviews avatars, declarations, album pictures, WeChat IDs or recordings: they stay under review.</li>
 * </ul>
 */
final class Service {

    interface H {
        Object run(Req r);
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A success with a message of its own. */
    record Ok(String message, Object data) {
    }

    static final int ERROR = 500;
    static final String SEED = "stubs/backend/seed.json";
    private static final long DAY = 86_400_000L;

    static final class Req {
        final Map<String, String> q;
        final Map<String, Object> body;
        final Map<String, Object> me;
        final String token;

        Req(Map<String, String> q, Map<String, Object> body, Map<String, Object> me, String token) {
            this.q = q;
            this.body = body;
            this.me = me;
            this.token = token;
        }

        String s(String name) {
            String v = q.get(name);
            if (v == null && body != null && body.get(name) != null) {
                v = str(body.get(name));
            }
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return q.containsKey(name) || (body != null && body.get(name) != null);
        }

        String need(String name) {
            String v = s(name);
            if (v.isEmpty()) {
                throw new Fail(ERROR, name + " 不能为空");
            }
            return v;
        }

        long l(String name, long def) {
            try {
                return (long) Double.parseDouble(s(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean b(String name) {
            return s(name).equals("true") || s(name).equals("1");
        }

        long uid() {
            return id(me);
        }
    }

    private final String base;
    private final Map<String, Object> seed;
    private final Map<String, Object> cfg;
    private final SecureRandom random = new SecureRandom();
    private long seq = 100_000;

    private final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final List<Map<String, Object>> trends = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final List<Map<String, Object>> topics = new ArrayList<>();
    private final List<Map<String, Object>> visits = new ArrayList<>();
    private final List<Map<String, Object>> audios = new ArrayList<>();
    private final List<Map<String, Object>> resources = new ArrayList<>();
    private final List<Map<String, Object>> accounts = new ArrayList<>();
    private final List<Map<String, Object>> cashApps = new ArrayList<>();
    private final List<Map<String, Object>> bills = new ArrayList<>();
    private final List<Map<String, Object>> greetings = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final Map<String, Map<String, Object>> calls = new HashMap<>();
    private final Map<String, Map<String, Object>> certifications = new HashMap<>();
    /** "a>b": a likes b; a blocked b; a bought b's WeChat ID. "type:id:uid": a praise. */
    private final Set<String> likes = new LinkedHashSet<>();
    private final Set<String> blocks = new LinkedHashSet<>();
    private final Set<String> wechatBought = new HashSet<>();
    private final Set<String> praises = new HashSet<>();

    private final Map<String, H> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    @SuppressWarnings("unchecked")
    Service(String base) {
        this.base = base;
        try {
            String text = Files.readString(Path.of(SEED)).replace("{base}", base);
            seed = (Map<String, Object>) Backend.GSON.fromJson(text, Object.class);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: cannot read " + Path.of(SEED).toAbsolutePath(), e);
        }
        cfg = map(seed.get("settings"));
        for (Object u : list(seed.get("users"))) {
            Map<String, Object> user = copy(map(seed.get("newUser")));
            user.putAll(copy(map(u)));
            user.put("rongCloudToken", id(user) + "@" + hex(8));
            users.put(id(user), user);
            for (String pic : (str(user.get("avatar")) + "," + str(user.get("albumPic"))).split(",")) {
                if (!pic.isEmpty()) { // a placeholder image beside the seed, served as an upload
                    Backend.files.put(pic, seedFile(pic));
                }
            }
        }
        for (Object t : list(seed.get("trends"))) {
            trends.add(copy(map(t)));
        }
        for (Object t : list(seed.get("topics"))) {
            topics.add(copy(map(t)));
        }
        for (Object a : list(seed.get("audios"))) {
            audios.add(copy(map(a)));
        }
        routes();
    }

    private static byte[] seedFile(String name) {
        try {
            return Files.readAllBytes(Path.of(SEED).resolveSibling(name));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("backend stand-in: cannot read " + name, e);
        }
    }

    synchronized Map<String, Object> call(String path, Map<String, String> q, Object json, String token) {
        H h = routes.get(path);
        Long uid = token == null || token.isEmpty() ? null : tokens.get(token);
        Map<String, Object> me = uid == null ? null : users.get(uid);
        try {
            if (h == null) {
                throw new Fail(404, "no such endpoint: " + path);
            }
            if (me == null && !open.contains(path)) {
                throw new Fail(403, "请先登录");
            }
            @SuppressWarnings("unchecked")
            Object data = h.run(new Req(q, json instanceof Map ? (Map<String, Object>) json : null, me, token));
            if (data instanceof Ok ok) {
                return envelope(200, ok.message(), true, ok.data());
            }
            return envelope(200, "success", true, data);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), false, null);
        }
    }

    /** A page of seed.json's "pages" (customer service, share), or null. */
    synchronized String page(String name) {
        Object html = map(seed.get("pages")).get(name);
        return html == null ? null : html.toString();
    }

    synchronized boolean uploadTokenValid(String token) {
        return uploadTokens.contains(token);
    }

    private static Map<String, Object> envelope(int code, String message, boolean status, Object data) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("message", message);
        e.put("status", status);
        e.put("data", data);
        return e;
    }

    private void on(String path, H h) {
        routes.put(path, h);
    }

    private void pub(String path, H h) {
        routes.put(path, h);
        open.add(path);
    }

    // ------------------------------------------------------------------ the endpoints of http/Api.kt

    private void routes() {
        // sign-in and session
        pub("v1/basic/sendSms", r -> {
            r.need("phone");
            return null;
        });
        pub("v1/login/phone", r -> {
            String phone = r.need("phone");
            checkCode(r.s("code"));
            Map<String, Object> u = find(x -> phone.equals(x.get("phone")));
            if (u == null) {
                u = newUser(r.s("inviteCode"));
                u.put("phone", phone);
            }
            return signIn(u, r);
        });
        pub("v1/login/other", r -> {
            String field = r.has("weChatId") ? "weChatId" : "qqId";
            String openId = r.need(field);
            Map<String, Object> u = find(x -> openId.equals(x.get(field)));
            if (u == null) {
                u = newUser(r.s("inviteCode"));
                u.put(field, openId);
                u.put("nickName", r.s("nickName"));
                u.put("avatar", r.s("avatar"));
                u.put("sex", r.s("sex").equals("1") || r.s("sex").equals("女") ? 1 : 0);
            }
            return signIn(u, r);
        });
        pub("v1/login/neteaseOneClickLogin", r -> {
            throw new Fail(ERROR, "一键登录不可用，请使用手机号登录");
        });
        pub("v1/login/out", r -> {
            tokens.remove(r.token);
            logs.add(log("logout", r));
            return null;
        });
        pub("v1/login/loginoutSucLog", r -> {
            logs.add(log("loginLog", r));
            return null;
        });
        pub("v1/u/saveOrUpdateUserDailyActiveRecord", r -> {
            logs.add(log("active", r));
            return null;
        });
        on("v1/u/saveUserDevice", r -> {
            logs.add(log("device", r));
            return null;
        });
        pub("v1/u/checkToken", r -> {
            Long uid = tokens.get(r.s("token"));
            if (uid == null) {
                throw new Fail(403, "登录已失效");
            }
            return tokenModel(users.get(uid), r.s("token"));
        });
        on("v1/u/getRongCloudToken", r -> r.me.get("rongCloudToken"));
        on("v1/basic/checkPhoneCode", r -> {
            checkCode(r.s("code"));
            if (r.s("type").equals("3") && !r.need("phone").equals(r.me.get("phone"))) {
                throw new Fail(ERROR, "手机号与当前绑定的不一致");
            }
            return null;
        });
        on("v1/u/bindPhone", this::bindPhone);
        on("v1/u/trastPassword", r -> {
            checkCode(r.s("code"));
            r.me.put("trastPassword", r.need("trastPassword"));
            return null;
        });

        // my profile
        on("v1/u/own", r -> userInfo(r.me));
        on("v1/u/userInfo", r -> userExt(r.me));
        on("v1/u/updateUserInfo", r -> {
            if (!r.s("phone").isEmpty()) {
                // the old form's phone step: a number and its code, the fields it didn't ask for empty
                return bindPhone(r);
            }
            fillInfo(r.me, r);
            if (r.has("avatar")) {
                r.me.put("avatar", r.s("avatar"));
            }
            r.me.put("isInputUserInfo", true);
            return null;
        });
        on("v1/u/SubmitForReviews", this::submitForReviews);
        on("v1/u/update", r -> {
            Map<String, Object> me = r.me;
            if (r.b("isReceiveNoviceBag")) {
                if (bool(me, "isReceiveNoviceBag")) {
                    throw new Fail(ERROR, "新人礼包已领取");
                }
                me.put("isReceiveNoviceBag", true);
                me.put("freeCurrency", num(me, "freeCurrency") + num(cfg, "noviceBag"));
            }
            if (r.has("isShowGuard")) {
                me.put("isShowGuard", r.l("isShowGuard", 1));
            }
            for (String k : List.of("chargeTextSet", "chargeVoiceSet", "chargeVideoSet")) {
                if (r.has(k)) {
                    me.put(k, r.l(k, num(me, k)));
                }
            }
            if (r.has("nickName")) {
                me.put("nickName", r.need("nickName"));
            }
            // an avatar still under review stays there until it is reviewed
            if (r.has("avatar") && !r.s("avatar").equals(me.get("pendingAvatar"))) {
                me.put("avatar", r.s("avatar"));
            }
            return null;
        });
        on("v1/u/updateWeChatSale", r -> {
            long status = r.l("status", 0);
            r.me.put("isSellWechat", status);
            return status;
        });
        on("v1/u/refreshAddress", r -> {
            r.me.put("city", r.s("city"));
            r.me.put("cityCode", r.s("cityCode"));
            return List.of(r.s("city"));
        });
        on("v1/u/inform", r -> {
            touch(r.me);
            return null;
        });
        on("v1/u/userAlive", r -> {
            touch(r.me);
            return statistical(r.me);
        });
        pub("api/basic/getOnlineNum", r -> statistical(r.me));
        on("v1/u/cut", r -> {
            long status = r.l("onlineStatus", 1);
            r.me.put("onlineStatus", status);
            return status;
        });

        // anchor profile and certification
        on("v1/a/own", r -> anchorInfo(r.me));
        on("v1/a/update", r -> {
            for (String k : List.of("height", "weight", "connectModeDictCode", "constellation", "tagIds", "cityId",
                    "signature", "synopsis", "nickName", "avatar", "backdrop", "backdropType")) {
                if (r.has(k)) {
                    r.me.put(k, r.s(k));
                }
            }
            return null;
        });
        on("v1/a/add", r -> {
            if (!bool(r.me, "identification")) {
                throw new Fail(ERROR, "实名认证未通过");
            }
            for (String k : List.of("sex", "height", "weight", "constellation", "tagIds", "cityId", "connectModeDictCode")) {
                if (r.has(k)) {
                    r.me.put(k, k.equals("sex") ? r.l(k, 0) : r.s(k));
                }
            }
            r.me.put("isAnchor", true);
            return null;
        });
        on("v1/a/checkIdCard", r -> {
            checkIdCard(r, r.need("idCard"));
            return null;
        });
        on("v1/a/verifyRealName", r -> {
            throw new Fail(ERROR, "实名核验服务不可用");
        });
        // The certify URL points at this server's own "certify/" path, which goes through call
        // like any other path. Alibaba Cloud's face verification instead answers a certifyId with
        // a verification URL of its own.
        on("v1/ali/faceInit", r -> {
            checkIdCard(r, r.need("idCard"));
            String certifyId = hex(16);
            certifications.put(certifyId, m("userId", r.uid(), "realName", r.need("realName"), "idCard", r.s("idCard")));
            return m("certifyId", certifyId, "url", base + "certify/" + certifyId);
        });
        on("v1/ali/faceResult", r -> {
            Map<String, Object> c = certifications.get(r.s("certifyId"));
            if (c == null || num(c, "userId") != r.uid()) {
                throw new Fail(ERROR, "认证记录不存在");
            }
            throw new Fail(ERROR, "人脸认证服务不可用"); // no face verification runs here
        });
        on("v1/piggy/toSign", r -> {
            checkIdCard(r, r.need("idCard"));
            String id = hex(16);
            certifications.put(id, m("userId", r.uid(), "realName", r.need("realName"), "idCard", r.s("idCard")));
            return base + "sign/" + id;
        });
        on("v1/piggy/result", r -> false); // no contract was signed

        // other people
        on("v1/u/info", r -> {
            Map<String, Object> u = user(r.s("userId"));
            if (id(u) != r.uid()) {
                visits.add(m("visitor", r.uid(), "target", id(u), "time", now()));
            }
            return userDetail(u, r.me);
        });
        on("v1/a/info", r -> anchorDetail(user(r.s("anchorId")), r.me));
        on("v1/u/mini/user/info", r -> {
            Map<String, Object> u = user(r.s("userId"));
            return m("userId", id(u), "nickName", u.get("nickName"), "avatar", u.get("avatar"), "sex", num(u, "sex") == 1,
                    "block", blocks.contains(r.uid() + ">" + id(u)));
        });
        on("v1/u/getCallAddress", r -> str(user(r.s("userId")).get("city")));
        on("v1/u/likeUser", r -> toggleLike(r, r.s("userId")));
        on("v1/u/follow", r -> toggleLike(r, r.s("anchorId")));
        on("v1/u/allLikes", r -> liked(r.uid()).stream().map(String::valueOf).collect(Collectors.toList()));
        on("v1/u/likeData", r -> page(r, liked(r.uid()).stream().map(users::get).map(u -> m("likeUserId", id(u),
                "nickName", u.get("nickName"), "avatar", u.get("avatar"), "beFollowNum", likers(id(u)).size(), "isFollow", true))
                .collect(Collectors.toList())));
        on("v1/u/beLikeData", r -> page(r, likers(r.uid()).stream().map(users::get).map(u -> m("userId", id(u),
                "likeUserId", id(u), "nickName", u.get("nickName"), "avatar", u.get("avatar"),
                "beFollowNum", likers(id(u)).size(), "isFollow", likes.contains(r.uid() + ">" + id(u))))
                .collect(Collectors.toList())));
        on("api/user/visitedPage", r -> {
            Map<Long, Map<String, Object>> latest = new LinkedHashMap<>();
            for (int i = visits.size() - 1; i >= 0; i--) {
                Map<String, Object> v = visits.get(i);
                if (num(v, "target") == r.uid()) {
                    latest.putIfAbsent(num(v, "visitor"), v);
                }
            }
            List<Object> rows = new ArrayList<>();
            latest.forEach((vid, v) -> {
                Map<String, Object> u = users.get(vid);
                rows.add(m("userId", vid, "likeUserId", vid, "nickName", u.get("nickName"), "avatar", u.get("avatar"),
                        "age", String.valueOf(age(u)), "declaration", str(u.get("declaration")), "createTime", time(num(v, "time")),
                        "beFollowNum", likers(vid).size(), "isFollow", likes.contains(r.uid() + ">" + vid)));
            });
            return page(r, rows);
        });
        on("api/user/deleteVisited", r -> {
            long today = startOfDay(now());
            visits.removeIf(v -> num(v, "target") == r.uid() && num(v, "time") < today);
            return new Ok("清除成功！", page(r, List.of()));
        });
        on("api/user/getNewVisited", r -> m("count", visits.stream().filter(v -> num(v, "target") == r.uid()
                && num(v, "time") >= startOfDay(now())).count()));
        on("v1/u/block", r -> {
            Map<String, Object> u = user(r.s("userId"));
            blocks.add(r.uid() + ">" + id(u));
            return new Ok("拉黑成功", null);
        });
        on("v1/u/delBlock", r -> {
            blocks.remove(r.uid() + ">" + id(user(r.s("userId"))));
            return null;
        });
        on("v1/u/blockPage", r -> page(r, pairs(blocks, r.uid(), true).stream().map(users::get)
                .map(u -> m("userId", id(u), "nickName", u.get("nickName"), "avatar", u.get("avatar"))).collect(Collectors.toList())));
        on("api/user/getMyIntimate", r -> m("records", liked(r.uid()).stream().filter(o -> likes.contains(o + ">" + r.uid()))
                .map(String::valueOf).collect(Collectors.toList())));
        on("v2/u/getGuardListByFemaleUserId", r -> {
            // here "guard" is the viewer's own place on her list, 0 when not on it
            Map<String, Object> g = map(guardList(id(user(r.s("femaleUserId")))));
            g.put("guard", list(g.get("guardList")).stream().map(Service::map).filter(x -> num(x, "maleUserId") == r.uid())
                    .findFirst().orElse(m("currentPosition", 0, "remarks", "")));
            return g;
        });

        // discovery
        on("api/basic/homePage", r -> {
            String sex = r.s("sex");
            String cityCode = r.s("type").equals("1") ? r.s("cityCode") : "";
            List<Object> rows = others(r.me).stream()
                    .filter(u -> sex.isEmpty() || str(u.get("sex")).equals(sex))
                    .filter(u -> cityCode.isEmpty() || cityCode.equals(u.get("cityCode")))
                    .sorted(Comparator.comparing((Map<String, Object> u) -> -num(u, "onlineStatus")))
                    .map(u -> recommend(u, r.me)).collect(Collectors.toList());
            return page(r, rows);
        });
        on("v1/a/anchors", r -> page(r, others(r.me).stream().filter(u -> bool(u, "isAnchor"))
                .sorted(Comparator.comparing((Map<String, Object> u) -> -num(u, "onlineStatus")))
                .map(u -> anchorDetail(u, r.me)).collect(Collectors.toList())));
        on("v1/basic/search", r -> {
            String key = r.s("keyword");
            String code = r.s("code").isEmpty() ? "all" : r.s("code");
            List<Object> anchors = code.equals("dynamic") ? List.of() : others(r.me).stream()
                    .filter(u -> str(u.get("nickName")).contains(key) || String.valueOf(id(u)).equals(key))
                    .map(u -> anchorDetail(u, r.me)).collect(Collectors.toList());
            List<Object> posts = code.equals("anchor") ? List.of() : visibleTrends(r.me, t -> str(t.get("content")).contains(key));
            return m("anchorListVos", page(r, anchors), "dynamicListVos", page(r, posts));
        });
        on("v1/u/randomMatch", r -> {
            if (total(r.me) < num(cfg, "matchMinCurrency")) {
                throw new Fail(80004, "您的余额不足，请充值后再试");
            }
            return anchorDetail(pickMatch(r.me), r.me);
        });
        on("v1/a/match", r -> anchorDetail(pickMatch(r.me), r.me));
        on("v1/a/randomMatch", r -> {
            r.me.put("matchUntil", now() + 5 * 60_000L);
            return new Ok("挂单成功", anchorDetail(r.me, r.me));
        });
        on("v1/a/randomMatchHeartBeat", r -> {
            if (num(r.me, "matchUntil") > now()) {
                r.me.put("matchUntil", now() + 5 * 60_000L);
            }
            return anchorDetail(r.me, r.me);
        });
        on("v1/a/cancelRandomMatch", r -> {
            r.me.put("matchUntil", 0L);
            return new Ok("挂单已取消", anchorDetail(r.me, r.me));
        });
        on("api/user/oneCall", r -> {
            long today = startOfDay(now());
            String cityCode = r.s("cityCode");
            List<Map<String, Object>> batch = others(r.me).stream()
                    .filter(u -> num(u, "sex") != num(r.me, "sex"))
                    .filter(u -> greetings.stream().noneMatch(g -> num(g, "from") == r.uid() && num(g, "to") == id(u) && num(g, "time") >= today))
                    .sorted(Comparator.comparing((Map<String, Object> u) -> cityCode.isEmpty() || !cityCode.equals(u.get("cityCode"))))
                    .limit(num(cfg, "greetBatch")).collect(Collectors.toList());
            return m("data", batch.stream().map(Service::id).collect(Collectors.toList()), "msg", "",
                    "records", batch.stream().map(u -> m("id", id(u), "nickName", u.get("nickName"), "avatar", u.get("avatar"),
                            "isCheck", true)).collect(Collectors.toList()));
        });
        on("api/user/endCall", r -> {
            for (String id : r.need("ids").split(",")) {
                if (!id.isBlank()) {
                    greetings.add(m("from", r.uid(), "to", id(user(id.trim())), "time", now()));
                }
            }
            return null;
        });
        on("v1/u/matchAndCallSuccess", r -> {
            user(r.s("userId"));
            return "success";
        });
        pub("v1/basic/mengNiang", r -> rank(r.s("code"), true));
        pub("v1/basic/yuZhai", r -> rank(r.s("code"), false));

        // posts, comments, topics
        on("v1/d/send", r -> {
            String content = r.s("content");
            String urls = r.s("resourceUrl");
            if (content.isEmpty() && (urls.isEmpty() || urls.equals("[]"))) {
                throw new Fail(ERROR, "内容不能为空");
            }
            trends.add(m("id", next(), "userId", r.uid(), "content", content, "resourceType", r.l("resourceType", 0),
                    "resourceUrl", urls, "coverImg", r.s("coverImg"), "cityName", str(r.me.get("city")), "playNum", 0L,
                    "time", now()));
            java.util.regex.Matcher tag = java.util.regex.Pattern.compile("#([^#]+)#").matcher(content);
            while (tag.find()) {
                String name = tag.group(1);
                if (topics.stream().noneMatch(t -> name.equals(t.get("topicName")))) {
                    topics.add(m("id", next(), "topicName", name, "coverImg", "", "readNum", 0L));
                }
            }
            return null;
        });
        on("v1/d/realDynamics", r -> page(r, visibleTrends(r.me, t -> true)));
        on("v1/d/followDynamics", r -> {
            List<Long> followed = liked(r.uid());
            return page(r, visibleTrends(r.me, t -> followed.contains(num(t, "userId"))));
        });
        on("v1/d/anchorDynamics", r -> {
            long anchor = id(user(r.s("anchorId")));
            return page(r, visibleTrends(r.me, t -> num(t, "userId") == anchor));
        });
        on("v1/d/ownDynamics", r -> page(r, visibleTrends(r.me, t -> num(t, "userId") == r.uid())));
        on("v1/d/realTopicDynamics", r -> {
            String name = str(topic(r.s("topicId")).get("topicName"));
            return page(r, visibleTrends(r.me, t -> str(t.get("content")).contains("#" + name + "#")));
        });
        on("v1/d/hotTopicDynamics", r -> {
            String name = str(topic(r.s("topicId")).get("topicName"));
            List<Object> rows = visibleTrends(r.me, t -> str(t.get("content")).contains("#" + name + "#"));
            rows.sort(Comparator.comparing(t -> -(num(map(t), "likeNum") + num(map(t), "commentNum"))));
            return page(r, rows);
        });
        on("v1/d/info", r -> {
            Map<String, Object> t = trendRecord(r.s("dynamicId"));
            t.put("playNum", num(t, "playNum") + 1);
            return trend(t, r.me);
        });
        on("v1/d/delete", r -> {
            Map<String, Object> t = trendRecord(r.s("dynamicId"));
            if (num(t, "userId") != r.uid()) {
                throw new Fail(ERROR, "只能删除自己的动态");
            }
            trends.remove(t);
            comments.removeIf(c -> num(c, "dynamicId") == id(t));
            return true;
        });
        on("v1/d/comment", r -> {
            Map<String, Object> t = trendRecord(r.s("dynamicId"));
            String content = r.need("content");
            long parent = r.l("commentId", 0);
            if (parent != 0 && comments.stream().noneMatch(c -> id(c) == parent)) {
                throw new Fail(ERROR, "评论不存在");
            }
            Map<String, Object> c = m("id", next(), "dynamicId", id(t), "userId", r.uid(), "commentId", parent,
                    "content", content, "time", now());
            comments.add(c);
            return comment(c, r.me);
        });
        on("v1/d/comments", r -> {
            long dynamicId = id(trendRecord(r.s("dynamicId")));
            long parent = r.l("commentId", 0);
            return page(r, reversed(comments).stream().filter(c -> num(c, "dynamicId") == dynamicId && num(c, "commentId") == parent)
                    .map(c -> comment(c, r.me)).collect(Collectors.toList()));
        });
        on("v1/u/praise", r -> {
            int type = (int) r.l("praiseType", 1);
            String dataId = r.need("dataId");
            if (type == 0) {
                resource(dataId);
            } else if (type == 1) {
                trendRecord(dataId);
            } else if (comments.stream().noneMatch(c -> str(c.get("id")).equals(dataId))) {
                throw new Fail(ERROR, "评论不存在");
            }
            String key = type + ":" + dataId + ":" + r.uid();
            return praises.add(key) || !praises.remove(key);
        });
        on("v1/d/topics", r -> page(r, topics.stream().map(this::topicView).collect(Collectors.toList())));
        on("v1/d/topicKey", r -> page(r, topics.stream().filter(t -> str(t.get("topicName")).contains(r.s("key")))
                .map(this::topicView).collect(Collectors.toList())));
        on("v1/d/topicInfo", r -> {
            // the app names a topic as its tag, "#name#"
            Map<String, Object> t = topics.stream().filter(x -> r.s("topicName").replace("#", "").equals(x.get("topicName"))).findFirst()
                    .orElseThrow(() -> new Fail(ERROR, "话题不存在"));
            t.put("readNum", num(t, "readNum") + 1);
            return topicView(t);
        });
        on("v1/basic/report", r -> {
            long type = r.l("reportType", 2);
            user(r.s("beUserId"));
            if (type == 0) {
                trendRecord(r.need("dataId"));
            }
            reports.add(m("userId", r.uid(), "reportType", type, "beUserId", r.s("beUserId"), "content", r.s("content"),
                    "reportLabel", r.s("reportLabel"), "picture", r.s("picture"), "dataId", r.s("dataId"), "time", now()));
            return true;
        });

        // my pictures, videos and recordings
        on("v1/a/upload", r -> {
            Map<String, Object> res = m("id", next(), "userId", r.uid(), "resourceType", r.l("resourceType", 0),
                    "resourceUrl", r.need("resourceUrl"), "coverImgUrl", r.s("coverImgUrl"), "duration", r.s("duration"),
                    "isOvert", !r.has("overt") || r.b("overt"));
            resources.add(res);
            return resourceView(res);
        });
        on("v1/a/ownUploadPage", r -> page(r, reversed(resources).stream().filter(x -> num(x, "userId") == r.uid()
                && (!r.has("resourceType") || num(x, "resourceType") == r.l("resourceType", 0)))
                .map(this::resourceView).collect(Collectors.toList())));
        on("v1/a/uploadPage", r -> {
            long owner = id(user(r.s("anchorUserId")));
            return page(r, reversed(resources).stream().filter(x -> num(x, "userId") == owner
                    && num(x, "resourceType") == r.l("resourceType", 0)).map(this::resourceView).collect(Collectors.toList()));
        });
        on("v1/a/delUpload", r -> {
            resources.remove(ownResource(r));
            return null;
        });
        on("v1/a/resourcesOvert", r -> {
            ownResource(r).put("isOvert", r.b("overt"));
            return true;
        });
        on("v1/a/resourcesInfo", r -> {
            Map<String, Object> res = resource(r.s("resourceId"));
            return m("resourceUrl", res.get("resourceUrl"), "likeNum", praiseCount(0, res), "shareNum", 0,
                    "isPraise", praises.contains("0:" + id(res) + ":" + r.uid()));
        });
        on("v1/u/saveOrUpdateAudio", r -> {
            if (r.has("id")) {
                Map<String, Object> a = audios.stream().filter(x -> num(x, "id") == r.l("id", -1) && num(x, "userId") == r.uid())
                        .findFirst().orElseThrow(() -> new Fail(ERROR, "录音不存在"));
                if (num(a, "status") != 1) {
                    throw new Fail(ERROR, "录音审核通过后才能设置");
                }
                boolean use = r.b("isPageUse");
                audios.stream().filter(x -> num(x, "userId") == r.uid()).forEach(x -> x.put("isPageUse", false));
                a.put("isPageUse", use);
                r.me.put("audioResourceUrl", use ? a.get("audioUrl") : "");
                r.me.put("audioDuration", use ? num(a, "audioDuration") : 0L);
                return null;
            }
            // the length comes in seconds; the app reads it back in milliseconds
            audios.add(m("id", next(), "userId", r.uid(), "audioName", r.need("audioName"), "audioUrl", r.need("audioUrl"),
                    "audioDuration", r.l("audioDuration", 0) * 1000, "status", 0L, "isPageUse", false, "createTime", time(now())));
            return null;
        });
        on("v1/u/deleteAudioById", r -> {
            if (!audios.removeIf(x -> num(x, "id") == r.l("id", -1) && num(x, "userId") == r.uid())) {
                throw new Fail(ERROR, "录音不存在");
            }
            return null;
        });
        on("v1/u/userRecordAudioPage", r -> page(r, reversed(audios).stream().filter(x -> num(x, "userId") == r.uid()
                && (!r.has("status") || num(x, "status") == r.l("status", 0))).map(Service::copy).collect(Collectors.toList())));

        // gifts, calls, messages and other spending
        pub("v1/basic/gifts", r -> page(r, list(seed.get("gifts")).stream()
                .filter(g -> r.s("rank").isEmpty() || r.s("rank").equals(str(map(g).get("rank")))).collect(Collectors.toList())));
        on("v1/deal/giveGift", r -> {
            Map<String, Object> gift = list(seed.get("gifts")).stream().map(Service::map)
                    .filter(g -> str(g.get("id")).equals(r.s("giftId"))).findFirst().orElseThrow(() -> new Fail(ERROR, "礼物不存在"));
            Map<String, Object> target = user(r.s("targetUserId"));
            long number = Math.max(1, r.l("giftNum", 1));
            long price = num(gift, "currency") * number;
            spend(r.me, target, price, 70000, r.s("type").equals("0") ? "room_order_gift" : "room_out_order_gift",
                    "赠送礼物", str(gift.get("showName")), number, 0);
            return m("orderNo", "G" + next(), "balanceCurrency", num(r.me, "balanceCurrency"));
        });
        on("v1/u/remainMsgNum", r -> {
            Map<String, Object> target = user(r.s("userId"));
            checkBlocks(r.me, target);
            if (num(r.me, "sex") == 1) {
                return -1L;
            }
            String day = time(now()).substring(0, 10);
            if (!day.equals(r.me.get("msgDay"))) {
                r.me.put("msgDay", day);
                r.me.put("msgUsed", 0L);
            }
            long left = num(cfg, "freeMessagesPerDay") - num(r.me, "msgUsed");
            if (left > 0) {
                r.me.put("msgUsed", num(r.me, "msgUsed") + 1);
                return left - 1;
            }
            boolean text = r.s("msgType").equals("msg_text");
            spend(r.me, target, num(target, "chargeTextSet"), text ? 80012 : 70000, "msg", "私信", "", 1, 0);
            return 0L;
        });
        on("v1/deal/call", r -> {
            Map<String, Object> target = user(r.s("anchorId"));
            checkBlocks(r.me, target);
            if (id(target) == r.uid()) {
                throw new Fail(ERROR, "不能呼叫自己");
            }
            if (num(r.me, "sex") != 1 && total(r.me) < callPrice(target, r.s("connectModeDictCode"))) {
                throw new Fail(80003, "余额不足，请充值后再拨打");
            }
            return null;
        });
        on("v1/deal/callOrder", r -> {
            Map<String, Object> other = user(r.need("userId"));
            boolean connect = r.b("connect");
            // userId is the other side: "who=1" is the caller's own report, otherwise the callee reports
            boolean caller1 = r.s("who").equals("1");
            Map<String, Object> caller = caller1 ? r.me : other;
            Map<String, Object> callee = caller1 ? other : r.me;
            String orderNo = "C" + next();
            calls.put(orderNo, m("orderNo", orderNo, "caller", id(caller), "callee", id(callee), "mode", r.s("connectModeDictCode"),
                    "connected", connect, "start", now(), "channelId", r.s("channelId"), "billed", false, "talkTime", 0L, "amount", 0L));
            return m("orderNo", orderNo, "balanceCurrency", num(caller, "balanceCurrency"));
        });
        on("v1/deal/setCallChannelId", r -> {
            Map<String, Object> c = calls.get(r.s("orderNo"));
            if (c == null || bool(c, "billed")) {
                return false;
            }
            c.put("channelId", r.need("channelId"));
            return true;
        });
        on("v1/deal/loopCallOrder", r -> {
            Map<String, Object> c = callOrder(r.s("orderNo"));
            return m("orderNo", c.get("orderNo"), "balanceCurrency", num(users.get(num(c, "caller")), "balanceCurrency"));
        });
        on("v1/deal/billCallOrder", r -> {
            Map<String, Object> c = callOrder(r.s("orderNo"));
            if (!bool(c, "billed")) {
                c.put("billed", true);
                if (bool(c, "connected")) {
                    Map<String, Object> caller = users.get(num(c, "caller"));
                    Map<String, Object> callee = users.get(num(c, "callee"));
                    long seconds = Math.max(1, (now() - num(c, "start")) / 1000);
                    long minutes = (seconds + 59) / 60;
                    long amount = num(caller, "sex") == 1 ? 0 : Math.min(minutes * callPrice(callee, str(c.get("mode"))), total(caller));
                    c.put("talkTime", seconds);
                    c.put("amount", amount);
                    spend(caller, callee, amount, 70000, "order_" + (str(c.get("mode")).equals("video") ? "video" : "audio"),
                            "通话", "", 1, seconds);
                }
            }
            return m("orderNo", c.get("orderNo"), "talkTime", num(c, "talkTime"), "amount", num(c, "amount"));
        });
        on("v1/deal/getCallOrder", r -> {
            Map<String, Object> c = callOrder(r.s("orderNo"));
            Map<String, Object> callee = users.get(num(c, "callee"));
            return m("anchorId", id(callee), "nickName", callee.get("nickName"), "avatar", callee.get("avatar"),
                    "talkTime", num(c, "talkTime"), "amount", num(c, "amount"));
        });
        on("v1/deal/buyWeChat", r -> {
            Map<String, Object> target = user(r.s("beUserId"));
            if (!canBuyWeChat(target)) {
                throw new Fail(ERROR, "对方未开启微信号出售");
            }
            if (wechatBought.add(r.uid() + ">" + id(target))) {
                try {
                    spend(r.me, target, num(target, "weChatCodePrice"), 60024, "order_buyWeChat", "购买微信号", "", 1, 0);
                } catch (Fail f) {
                    wechatBought.remove(r.uid() + ">" + id(target));
                    throw f;
                }
            }
            return target.get("weChatCode");
        });
        on("v1/deal/buyVip", r -> {
            Map<String, Object> vip = dict("vip_recharge_type", r.need("vipTypeCode"));
            spend(r.me, null, num(vip, "value"), 80003, "order_open_vip", "开通VIP", "", 1, 0);
            r.me.put("vipEnd", Math.max(now(), num(r.me, "vipEnd")) + num(vip, "days") * DAY);
            return new Ok("开通成功", null);
        });
        on("v1/u/commitAnchorEval", r -> {
            evaluate(user(r.s("anchorId")), Arrays.asList(r.need("tagIds").split(",")));
            return null;
        });
        on("v1/u/cllEvaluate", r -> {
            logs.add(log("evaluate", r));
            return "评价成功";
        });

        // money: recharge, bills, income, withdrawal
        on("v1/deal/recharge", r -> {
            String code = r.need("rechargeTypeCode");
            Map<String, Object> item = findDict(code);
            if (item == null) {
                throw new Fail(ERROR, "充值套餐不存在");
            }
            String type = r.need("type");
            if (!type.equals("recharge_type_alipay") && !type.equals("recharge_type_weChat")) {
                throw new Fail(ERROR, "不支持的支付方式");
            }
            String orderNo = "R" + next();
            orders.put(orderNo, m("orderNo", orderNo, "userId", r.uid(), "item", item, "type", type, "paid", false, "time", now()));
            String amount = str(item.get("value"));
            // The aliPay string holds only the order number, amount and subject, with no app id or
            // signature. The WeChat map leaves partnerid and sign empty and has no app id or
            // package field. Real Alipay and WeChat Pay app payments need those fields, signed.
            return m("orderNo", orderNo,
                    "aliPay", type.endsWith("alipay") ? "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + str(item.get("showName")) : "",
                    "weChat", m("partnerid", "", "prepayid", type.endsWith("weChat") ? orderNo : "", "noncestr", hex(8),
                            "timestamp", String.valueOf(now() / 1000), "sign", ""));
        });
        on("v1/deal/queryPay", r -> {
            Map<String, Object> o = orders.get(r.s("orderNo"));
            if (o == null || num(o, "userId") != r.uid()) {
                throw new Fail(ERROR, "订单不存在");
            }
            if (!bool(o, "paid")) {
                throw new Fail(ERROR, "订单未支付");
            }
            return null;
        });
        on("v1/deal/rechargeList", r -> page(r, orders.values().stream().filter(o -> num(o, "userId") == r.uid() && bool(o, "paid"))
                .sorted(Comparator.comparing(o -> -num(o, "time"))).map(o -> {
                    Map<String, Object> item = map(o.get("item"));
                    return m("amount", str(item.get("value")), "currency", str(item.get("showName")),
                            "freeCurrency", num(item, "giveValue"), "rechargeTypeCode", item, "finishTime", time(num(o, "time")));
                }).collect(Collectors.toList())));
        on("v1/deal/detailed", r -> {
            boolean income = r.b("income");
            return page(r, reversed(bills).stream().filter(b -> num(b, "userId") == r.uid() && bool(b, "income") == income)
                    .map(b -> m("typeCode", b.get("typeCode"), "amount", str(b.get("amount")), "memo", b.get("memo"),
                            "beUserName", b.get("otherName"), "giftName", b.get("giftName"), "number", num(b, "number"),
                            "talkTime", num(b, "talkTime"), "createTime", time(num(b, "time")))).collect(Collectors.toList()));
        });
        on("api/user/ownProfit", r -> {
            List<Map<String, Object>> mine = reversed(bills).stream().filter(b -> num(b, "userId") == r.uid() && bool(b, "income"))
                    .filter(b -> r.s("typeCode").isEmpty() || r.s("typeCode").equals(b.get("typeCode")))
                    .filter(b -> r.s("time").isEmpty() || time(num(b, "time")).compareTo(r.s("time")) <= 0)
                    .collect(Collectors.toList());
            if (r.s("type").equals("2")) {
                Map<String, Long> days = new LinkedHashMap<>();
                mine.forEach(b -> days.merge(time(num(b, "time")).substring(0, 10), num(b, "cash"), Long::sum));
                List<Object> rows = new ArrayList<>();
                days.forEach((day, cash) -> rows.add(m("amount", yuan(cash), "typeCode", "settlement", "memo", "", "nickname", "",
                        "talkTime", 0, "createTime", day, "finshTime", day, "dayRangeCash", yuan(cash))));
                return page(r, rows);
            }
            return page(r, mine.stream().map(b -> m("amount", yuan(num(b, "cash")), "typeCode", b.get("typeCode"), "memo", b.get("memo"),
                    "nickname", b.get("otherName"), "talkTime", num(b, "talkTime"), "createTime", time(num(b, "time")),
                    "finshTime", time(num(b, "time")), "dayRangeCash", yuan(num(b, "cash")))).collect(Collectors.toList()));
        });
        on("v1/a/anchorCashCurrency", r -> {
            long yesterday = startOfDay(now()) - DAY;
            return m("totalCashCurrency", num(r.me, "totalCashCurrency"), "alreadyCashCurrency", cashSum(r.uid(), "2"),
                    "freezeCashCurrency", cashSum(r.uid(), "1"), "balanceCashCurrency", cashBalance(r.me),
                    "extractCashProportion", cfg.get("extractCashProportion"),
                    "yestodayCash", bills.stream().filter(b -> num(b, "userId") == r.uid() && bool(b, "income")
                            && num(b, "time") >= yesterday && num(b, "time") < yesterday + DAY).mapToLong(b -> num(b, "cash")).sum());
        });
        on("v1/a/ownCash", r -> {
            long weekStart = startOfDay(now()) - 6 * DAY;
            return m("weekRangeCash", bills.stream().filter(b -> num(b, "userId") == r.uid() && bool(b, "income")
                    && num(b, "time") >= weekStart).mapToLong(b -> num(b, "cash")).sum());
        });
        on("v1/a/cashAccounts", r -> accounts.stream().filter(a -> num(a, "userId") == r.uid())
                .map(a -> m("id", id(a), "accountNumber", a.get("accountNumber"), "realName", a.get("realName"), "checked", false))
                .collect(Collectors.toList()));
        on("v1/a/bindCashAccount", r -> {
            String number = r.need("accountNumber");
            Map<String, Object> a = accounts.stream().filter(x -> num(x, "userId") == r.uid() && number.equals(x.get("accountNumber")))
                    .findFirst().orElse(null);
            if (a == null) {
                a = m("id", next(), "userId", r.uid(), "accountNumber", number);
                accounts.add(a);
            }
            a.put("accountType", r.l("accountType", 0));
            a.put("realName", r.need("realName"));
            a.put("openBank", r.s("openBank"));
            a.put("bankName", r.s("bankName"));
            return m("id", id(a), "accountNumber", number, "realName", a.get("realName"), "checked", false);
        });
        on("v1/a/delCashAccount", r -> {
            if (!accounts.removeIf(a -> num(a, "userId") == r.uid() && num(a, "id") == r.l("cashAccountId", -1))) {
                throw new Fail(ERROR, "提现账户不存在");
            }
            return null;
        });
        on("v1/a/isExtractcashd", r -> cashApps.stream().anyMatch(a -> num(a, "userId") == r.uid() && "1".equals(a.get("state"))));
        on("v1/a/applyCash", r -> {
            Map<String, Object> account = accounts.stream().filter(a -> num(a, "userId") == r.uid()
                    && num(a, "id") == r.l("cashAccountId", -1)).findFirst().orElseThrow(() -> new Fail(ERROR, "请先绑定提现账户"));
            long milli;
            try {
                milli = Math.round(Double.parseDouble(r.need("currency")) * 1000);
            } catch (NumberFormatException e) {
                throw new Fail(ERROR, "提现金额格式错误");
            }
            if (milli <= 0 || milli > cashBalance(r.me)) {
                throw new Fail(ERROR, "提现金额不足");
            }
            cashApps.add(m("id", next(), "userId", r.uid(), "accountId", id(account), "cash", milli, "state", "1", "time", now()));
            return new Ok("提交成功！请等待审核！", null);
        });
        on("v1/a/applyCashs", r -> page(r, reversed(cashApps).stream().filter(a -> num(a, "userId") == r.uid()
                && (r.s("type").isEmpty() || r.s("type").equals(a.get("state"))))
                .map(a -> m("amount", yuan(num(a, "cash")), "currency", String.valueOf(num(a, "cash")), "createTime", time(num(a, "time")),
                        "state", List.of("申请中", "已提现", "已拒绝").get(Integer.parseInt(str(a.get("state"))) - 1), "remarks", "1".equals(a.get("state")) ? "审核中" : ""))
                .collect(Collectors.toList())));
        on("v1/u/cashRadioVos", r -> reversed(cashApps).stream().limit(20).map(a -> {
            Object name = users.get(num(a, "userId")).get("nickName");
            String amount = yuan(num(a, "cash"));
            return m("type", "CASH", "nickName", name, "amount", amount, "content", name + " 提现 " + amount + " 元");
        }).collect(Collectors.toList()));
        on("v1/u/giftRadioVos", r -> reversed(bills).stream().filter(b -> !bool(b, "income") && b.get("typeCode").toString().contains("gift"))
                .limit(20).map(b -> {
                    Object name = users.get(num(b, "userId")).get("nickName");
                    return m("type", "GIFT", "nickName", name, "beNickName", b.get("otherName"), "giftName", b.get("giftName"),
                            "number", num(b, "number"), "content", name + " 送给 " + b.get("otherName") + " " + b.get("giftName") + "x" + num(b, "number"));
                })
                .collect(Collectors.toList()));
        on("v1/u/getLuckyTurntable", r -> {
            List<Object> grades = list(seed.get("luckyTurntable"));
            int grade = (int) orders.values().stream().filter(o -> num(o, "userId") == r.uid() && bool(o, "paid")
                    && "lucky_turntable_recharge_new".equals(map(o.get("item")).get("dictCode"))).count();
            Map<String, Object> current = grade < grades.size() ? map(grades.get(grade)) : Map.of();
            Map<String, Object> next = grade + 1 < grades.size() ? map(grades.get(grade + 1)) : Map.of();
            return m("grade", grade, "currentCount", num(current, "count"), "currentDiscount", current.getOrDefault("discount", 1.0),
                    "nextCount", num(next, "count"), "nextDiscount", next.getOrDefault("discount", 1.0), "nextRechargeTimestamp", 0L,
                    "currentPayPrice", num(current, "payPrice"), "isShow", num(r.me, "sex") == 0 && grade < grades.size());
        });
        on("v1/u/invite", r -> {
            Map<String, Object> share = map(seed.get("share"));
            String code = str(r.me.get("inviteCode"));
            List<Map<String, Object>> invitees = invitees(r.uid());
            return m("inviteCode", code, "invitTotalNum", invitees.size(),
                    "currencyTotalNum", yuan(invitees.stream().mapToLong(this::inviteBonus).sum()),
                    "businessWechat", str(cfg.get("businessWechat")), "shareUrl", str(share.get("url")), // the app adds the code
                    "title", str(share.get("title")), "content", str(share.get("content")));
        });
        on("v1/u/userInvites", r -> page(r, invitees(r.uid()).stream().map(u -> m("userId", id(u), "nickName", u.get("nickName"),
                "avatar", u.get("avatar"), "bonusTotal", yuan(inviteBonus(u)), "createTime", time(num(u, "createTime")))).collect(Collectors.toList())));

        // seed lookups
        pub("v1/basic/version", r -> seed.get("version"));
        pub("v1/basic/treaty", r -> {
            Object content = map(seed.get("treaties")).get(r.s("code"));
            if (content == null) {
                throw new Fail(ERROR, "协议不存在");
            }
            return m("content", content);
        });
        pub("v1/basic/dictInfos", r -> list(map(seed.get("dicts")).get(r.s("code"))));
        pub("v1/basic/banner", r -> list(map(seed.get("banners")).get(r.s("type"))));
        pub("v1/basic/tags", r -> list(seed.get("tags")).stream().filter(t -> r.s("type").isEmpty()
                || r.s("type").equals(str(map(t).get("type")))).collect(Collectors.toList()));
        pub("v1/basic/cityJson", r -> seed.get("cities"));
        pub("v1/basic/getReportType", r -> seed.get("reportTypes"));
        pub("v1/basic/getShareContent", r -> seed.get("share"));
        pub("v1/basic/qiniuResourcesUrl", r -> base + Backend.FILES_PATH);
        // The token is "upload:" plus random hex and counts only because it is kept in
        // uploadTokens, which the loopback upload endpoint checks. Qiniu's own upload tokens are
        // an access key, a signature and an encoded upload policy joined by colons, and Qiniu's
        // upload host checks that signature.
        pub("v1/basic/qiniuUploadToken", r -> {
            String token = "upload:" + hex(24);
            uploadTokens.add(token);
            return token;
        });
        pub("common/urlPrefix", r -> m("apiUrl", base, "resourcesUrl", base + Backend.FILES_PATH));
    }

    // ------------------------------------------------------------------ rules

    private static void checkCode(String code) {
        if (!code.matches("\\d{6}")) {
            throw new Fail(ERROR, "验证码错误");
        }
    }

    private Map<String, Object> newUser(String inviteCode) {
        Map<String, Object> u = copy(map(seed.get("newUser")));
        long id = users.keySet().stream().mapToLong(Long::longValue).max().orElse(20000) + 1;
        u.put("id", id);
        u.put("inviteCode", Long.toString(id * 7919L, 36).toUpperCase());
        u.put("createTime", now());
        u.put("rongCloudToken", id + "@" + hex(8));
        Map<String, Object> inviter = inviteCode.isEmpty() ? null : find(x -> inviteCode.equalsIgnoreCase(str(x.get("inviteCode"))));
        u.put("invitedBy", inviter == null ? 0L : id(inviter));
        users.put(id, u);
        return u;
    }

    private Object signIn(Map<String, Object> u, Req r) {
        if (bool(u, "banned")) {
            throw new Fail(ERROR, "账号已被封禁");
        }
        String token = hex(64);
        tokens.put(token, id(u));
        u.put("lastLogin", now());
        for (String k : List.of("latitude", "longitude", "channelName", "deviceCode")) {
            if (r.has(k)) {
                u.put(k, r.s(k));
            }
        }
        touch(u);
        return tokenModel(u, token);
    }

    /** The profile steps of a new account (sex, nickname, birthday) and the profile edit fields. */
    private static void fillInfo(Map<String, Object> u, Req r) {
        if (r.has("sex")) {
            u.put("sex", r.s("sex").equals("1") || r.s("sex").equals("true") ? 1L : 0L);
        }
        if (r.has("nickName")) {
            u.put("nickName", r.need("nickName"));
        }
        for (String k : List.of("birthday", "education")) {
            if (r.has(k)) {
                u.put(k, r.s(k));
            }
        }
        for (String k : List.of("height", "revenue")) {
            if (r.has(k)) {
                u.put(k, r.l(k, 0));
            }
        }
        if (r.has("married")) {
            u.put("married", r.b("married") || r.s("married").equals("已婚"));
        }
    }

    private Object bindPhone(Req r) {
        String phone = r.need("phone");
        checkCode(r.s("code"));
        Map<String, Object> other = find(x -> phone.equals(x.get("phone")));
        if (other != null && other != r.me) {
            throw new Fail(ERROR, "该手机号已被其他账号绑定");
        }
        r.me.put("phone", phone);
        return null;
    }

    /** Review submissions: new-account profile (JSON), avatar, profile edits, WeChat ID, or an after-call rating. */
    private Object submitForReviews(Req r) {
        Map<String, Object> me = r.me;
        if (r.has("tag1") || (r.has("userId") && r.has("type"))) {
            // type 1 satisfied or 2 not, tag1-tag4 "1" for each of that group's labels ticked
            logs.add(log("rating", r));
            return "评价成功";
        }
        if (r.has("weChatCode")) {
            String code = r.need("weChatCode");
            if (code.equals(me.get("weChatCode"))) {
                throw new Fail(ERROR, "微信号没变化，无需审核");
            }
            me.put("pendingWeChatCode", code);
            me.put("weChatCodeStatus", "0");
            return "已提交审核";
        }
        fillInfo(me, r);
        if (r.has("avatar") && !r.s("avatar").isEmpty() && !r.s("avatar").equals(me.get("avatar"))) {
            me.put("pendingAvatar", r.s("avatar"));
            me.put("avatarStatus", "0");
        }
        if (r.has("declaration") && !r.s("declaration").equals(me.get("declaration"))) {
            me.put("pendingDeclaration", r.s("declaration"));
            me.put("declarationStatus", "0");
        }
        if (r.has("passedAlbumPic")) {
            me.put("albumPic", r.s("passedAlbumPic"));
        }
        if (r.has("albumPic") && !r.s("albumPic").isEmpty()) {
            me.put("examineAlbumPic", joinCsv(str(me.get("examineAlbumPic")), r.s("albumPic")));
        }
        return "提交成功，请等待审核，通过后生效";
    }

    private void checkIdCard(Req r, String idCard) {
        if (idCard.length() != 15 && idCard.length() != 18) {
            throw new Fail(ERROR, "请填写正确的身份证号码!");
        }
        Map<String, Object> other = find(x -> idCard.equalsIgnoreCase(str(x.get("idCard"))) && bool(x, "identification"));
        if (other != null && other != r.me) {
            throw new Fail(ERROR, "该身份证已被其他账号认证");
        }
    }

    /** Takes free diamonds first, then the balance; the other side (if any) earns charm and cash. */
    private void spend(Map<String, Object> payer, Map<String, Object> payee, long amount, int shortCode, String typeCode,
                       String memo, String giftName, long number, long talkTime) {
        if (total(payer) < amount) {
            throw new Fail(shortCode, "余额不足，请充值");
        }
        long fromFree = Math.min(num(payer, "freeCurrency"), amount);
        payer.put("freeCurrency", num(payer, "freeCurrency") - fromFree);
        payer.put("balanceCurrency", num(payer, "balanceCurrency") - (amount - fromFree));
        payer.put("richValue", num(payer, "richValue") + amount);
        long time = now();
        bills.add(m("userId", id(payer), "income", false, "typeCode", typeCode, "amount", amount, "cash", 0L, "memo", memo,
                "otherId", payee == null ? 0L : id(payee), "otherName", payee == null ? "" : str(payee.get("nickName")),
                "giftName", giftName, "number", number, "talkTime", talkTime, "time", time));
        if (payee != null) {
            long cash = amount * num(cfg, "cashPerDiamond");
            payee.put("charmValue", num(payee, "charmValue") + amount);
            payee.put("totalCashCurrency", num(payee, "totalCashCurrency") + cash);
            bills.add(m("userId", id(payee), "income", true, "typeCode", typeCode, "amount", amount, "cash", cash, "memo", memo,
                    "otherId", id(payer), "otherName", str(payer.get("nickName")), "giftName", giftName, "number", number,
                    "talkTime", talkTime, "time", time));
        }
    }

    private static long total(Map<String, Object> u) {
        return num(u, "freeCurrency") + num(u, "balanceCurrency");
    }

    private static long callPrice(Map<String, Object> callee, String mode) {
        return num(callee, mode.equals("video") ? "chargeVideoSet" : "chargeVoiceSet");
    }

    private void checkBlocks(Map<String, Object> me, Map<String, Object> other) {
        if (blocks.contains(id(other) + ">" + id(me))) {
            throw new Fail(ERROR, "对方已将你拉黑");
        }
        if (blocks.contains(id(me) + ">" + id(other))) {
            throw new Fail(ERROR, "你已将对方拉黑");
        }
    }

    private Map<String, Object> pickMatch(Map<String, Object> me) {
        List<Map<String, Object>> women = others(me).stream().filter(u -> num(u, "sex") == 1 && bool(u, "isAnchor")
                && num(u, "onlineStatus") == 1).collect(Collectors.toList());
        List<Map<String, Object>> waiting = women.stream().filter(u -> num(u, "matchUntil") > now()).collect(Collectors.toList());
        List<Map<String, Object>> pool = waiting.isEmpty() ? women : waiting;
        if (pool.isEmpty()) {
            throw new Fail(ERROR, "暂无在线主播，请稍后再试");
        }
        return pool.get(random.nextInt(pool.size()));
    }

    private boolean toggleLike(Req r, String userId) {
        Map<String, Object> u = user(userId);
        if (id(u) == r.uid()) {
            throw new Fail(ERROR, "不能关注自己");
        }
        String key = r.uid() + ">" + id(u);
        return likes.add(key) || !likes.remove(key);
    }

    private void evaluate(Map<String, Object> anchor, List<String> tags) {
        Map<String, Object> counts = map(anchor.computeIfAbsent("evaluations", k -> new LinkedHashMap<String, Object>()));
        for (String tag : tags) {
            String label = list(seed.get("tags")).stream().map(Service::map).filter(t -> str(t.get("id")).equals(tag.trim()))
                    .map(t -> str(t.get("label"))).findFirst().orElse(tag.trim());
            counts.put(label, num(counts, label) + 1);
        }
    }

    private boolean canBuyWeChat(Map<String, Object> u) {
        return num(u, "isSellWechat") == 1 && !str(u.get("weChatCode")).isEmpty();
    }

    private long cashSum(long uid, String state) {
        return cashApps.stream().filter(a -> num(a, "userId") == uid && state.equals(a.get("state"))).mapToLong(a -> num(a, "cash")).sum();
    }

    private long cashBalance(Map<String, Object> u) {
        return num(u, "totalCashCurrency") - cashSum(id(u), "1") - cashSum(id(u), "2");
    }

    private Object rank(String code, boolean earners) {
        long since = switch (code) {
            case "day" -> startOfDay(now());
            case "week" -> startOfDay(now()) - 6 * DAY;
            case "month" -> startOfDay(now()) - 29 * DAY;
            default -> 0L;
        };
        Map<Long, Long> sums = new HashMap<>();
        bills.stream().filter(b -> bool(b, "income") == earners && num(b, "time") >= since)
                .forEach(b -> sums.merge(num(b, "userId"), num(b, "amount"), Long::sum));
        return sums.entrySet().stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).limit(50).map(e -> {
            Map<String, Object> u = users.get(e.getKey());
            return m("anchorId", e.getKey(), "nickName", u.get("nickName"), "avatar", u.get("avatar"), "amount", e.getValue(),
                    "onlineStatus", num(u, "onlineStatus"));
        }).collect(Collectors.toList());
    }

    private Object guardList(long femaleId) {
        Map<Long, Long> sums = new HashMap<>();
        Map<Long, Long> recent = new HashMap<>();
        long weekStart = startOfDay(now()) - 6 * DAY;
        bills.stream().filter(b -> !bool(b, "income") && num(b, "otherId") == femaleId).forEach(b -> {
            sums.merge(num(b, "userId"), num(b, "amount"), Long::sum);
            recent.merge(num(b, "userId"), num(b, "time") >= weekStart ? num(b, "amount") : 0L, Long::sum);
        });
        List<Object> guards = new ArrayList<>();
        sums.entrySet().stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).forEach(e -> {
            Map<String, Object> u = users.get(e.getKey());
            guards.add(m("avatar", str(u.get("avatar")), "currentPosition", guards.size() + 1, "femaleUserId", femaleId,
                    "id", e.getKey(), "lastFullDiamond", recent.get(e.getKey()), "maleUserId", e.getKey(),
                    "nickName", str(u.get("nickName")), "remarks", "", "totalFullDiamond", e.getValue()));
        });
        Object guard = guards.isEmpty() ? m("avatar", "", "currentPosition", 0, "femaleUserId", femaleId, "id", 0, "lastFullDiamond", 0,
                "maleUserId", 0, "nickName", "", "remarks", "", "totalFullDiamond", 0) : guards.get(0);
        return m("guard", guard, "guardList", guards);
    }

    // ------------------------------------------------------------------ views (the fields of the app's models)

    private Object tokenModel(Map<String, Object> u, String token) {
        return m("phone", str(u.get("phone")), "userId", id(u), "token", token, "checkSex", bool(u, "isInputUserInfo") ? "1" : "0",
                "isInputUserInfo", bool(u, "isInputUserInfo"), "sex", num(u, "sex") == 1, "nickName", str(u.get("nickName")),
                "avatar", ownAvatar(u), "avatarStatus", str(u.get("avatarStatus")), "rongCloudToken", str(u.get("rongCloudToken")));
    }

    /** The birthday as the app reads it, "yyyy-MM-dd HH:mm:ss", or null without one. */
    private static String birthday(Map<String, Object> u) {
        String birthday = str(u.get("birthday"));
        return birthday.isEmpty() ? null : birthday.length() <= 10 ? birthday + " 00:00:00" : birthday;
    }

    private static String ownAvatar(Map<String, Object> u) {
        return "0".equals(u.get("avatarStatus")) ? str(u.get("pendingAvatar")) : str(u.get("avatar"));
    }

    private Object userInfo(Map<String, Object> u) {
        Map<String, Object> v = pick(u, "id", "sex", "nickName", "avatarStatus", "phone", "realName", "idCard", "birthday",
                "balanceCurrency", "freeCurrency", "totalCashCurrency", "richValue", "charmValue", "isReceiveNoviceBag",
                "isShowGuard", "isSellWechat", "weChatCodeStatus", "weChatCodePrice", "chargeTextSet", "chargeVoiceSet",
                "chargeVideoSet", "inviteCode", "signature", "onlineStatus", "isAnchor");
        v.put("avatar", ownAvatar(u));
        v.put("birthday", birthday(u));
        v.put("weChatCode", "0".equals(u.get("weChatCodeStatus")) ? str(u.get("pendingWeChatCode")) : str(u.get("weChatCode")));
        v.put("anchorId", bool(u, "isAnchor") ? id(u) : 0L);
        v.put("freeDiamond", num(cfg, "noviceBag"));
        v.put("isVip", num(u, "vipEnd") > now());
        v.put("vipEndTime", num(u, "vipEnd") > now() ? time(num(u, "vipEnd")) : "");
        v.put("isDeal", !str(u.get("trastPassword")).isEmpty());
        v.put("lastLoginTime", time(num(u, "lastLogin")));
        v.put("likeCount", liked(id(u)).size());
        v.put("beLikeCount", likers(id(u)).size());
        v.put("beVisitedCount", visits.stream().filter(x -> num(x, "target") == id(u)).map(x -> num(x, "visitor")).distinct().count());
        for (String k : List.of("chargeTextSet", "chargeVoiceSet", "chargeVideoSet")) {
            v.put("show" + Character.toUpperCase(k.charAt(0)) + k.substring(1), String.valueOf(num(u, k)));
        }
        v.put("showRecharge", 1);
        v.put("showLuckyTurntable", num(u, "sex") == 0 ? 1 : 0);
        v.put("useLuckyTurntable", 0);
        for (String k : List.of("showNewVersion", "inviteProfitRatio", "inviteRechargeRatio", "incomeRadio")) {
            v.put(k, num(cfg, k));
        }
        return v;
    }

    private Object userExt(Map<String, Object> u) {
        List<Object> examine = new ArrayList<>();
        for (String pic : str(u.get("examineAlbumPic")).split(",")) {
            if (!pic.isEmpty()) {
                examine.add(m("id", examine.size() + 1, "content", pic, "passed", "0"));
            }
        }
        boolean declReview = "0".equals(u.get("declarationStatus"));
        return m("id", id(u), "avatar", ownAvatar(u), "avatarStatus", str(u.get("avatarStatus")), "albumPic", str(u.get("albumPic")),
                "examineAlbumPic", examine, "declaration", declReview ? str(u.get("pendingDeclaration")) : str(u.get("declaration")),
                "declarationStatus", str(u.get("declarationStatus")), "birthday", birthday(u), "height", num(u, "height"),
                "married", bool(u, "married"), "revenue", num(u, "revenue"), "education", str(u.get("education")));
    }

    private Object userDetail(Map<String, Object> u, Map<String, Object> me) {
        Map<String, Object> v = pick(u, "id", "nickName", "avatar", "birthday", "charmValue", "richValue", "city", "declaration",
                "education", "height", "married", "revenue", "onlineStatus", "audioResourceUrl", "albumPic", "identification",
                "isAnchor", "isShowGuard", "weChatCodePrice", "chargeTextSet", "chargeVoiceSet", "chargeVideoSet");
        boolean bought = id(u) == id(me) || wechatBought.contains(id(me) + ">" + id(u));
        v.put("sex", num(u, "sex") == 1);
        v.put("birthday", birthday(u));
        v.put("isVip", num(u, "vipEnd") > now());
        v.put("block", blocks.contains(id(me) + ">" + id(u)));
        v.put("liked", likes.contains(id(me) + ">" + id(u)));
        v.put("weChatCode", bought ? str(u.get("weChatCode")) : "");
        v.put("showWeChatCode", canBuyWeChat(u));
        v.put("canBuyWechat", canBuyWeChat(u));
        v.put("buyWechatPremiseNum", num(cfg, "buyWechatPremiseNum"));
        v.put("guard", map(guardList(id(u))).get("guard"));
        return v;
    }

    private Map<String, Object> cityOf(Map<String, Object> u) {
        return list(seed.get("cities")).stream().map(Service::map).filter(c -> str(c.get("id")).equals(str(u.get("cityId"))))
                .findFirst().orElse(m("id", 0, "name", str(u.get("city")), "pinyin", "", "city", str(u.get("city"))));
    }

    private Object connectMode(Map<String, Object> u) {
        Map<String, Object> d = findIn("connect_mode", str(u.get("connectModeDictCode")));
        return m("code", d == null ? "" : str(d.get("code")), "memo", "", "showName", d == null ? "" : str(d.get("showName")));
    }

    private List<Object> tagsOf(Map<String, Object> u) {
        List<String> ids = Arrays.asList(str(u.get("tagIds")).split(","));
        return list(seed.get("tags")).stream().filter(t -> ids.contains(str(map(t).get("id")))).collect(Collectors.toList());
    }

    private List<Object> evaluations(Map<String, Object> u) {
        List<Object> out = new ArrayList<>();
        map(u.getOrDefault("evaluations", Map.of())).forEach((label, n) -> out.add(m("label", label, "num", n)));
        return out;
    }

    private Object anchorDetail(Map<String, Object> u, Map<String, Object> me) {
        Map<String, Object> v = pick(u, "id", "nickName", "avatar", "backdrop", "backdropType", "constellation", "height", "weight",
                "isAnchor", "onlineStatus", "signature", "synopsis", "audioResourceUrl", "declaration", "married", "revenue",
                "birthday", "education", "richValue", "charmValue");
        v.put("userId", id(u));
        v.put("birthday", birthday(u));
        v.put("sex", num(u, "sex") == 1);
        v.put("cover", str(u.get("avatar")));
        v.put("audioPrice", num(u, "chargeVoiceSet"));
        v.put("videoPrice", num(u, "chargeVideoSet"));
        v.put("city", cityOf(u));
        v.put("cityShortName", str(cityOf(u).get("name")));
        v.put("connectMode", connectMode(u));
        v.put("connectRate", num(u, "connectRate"));
        v.put("follow", likes.contains(id(me) + ">" + id(u)));
        v.put("block", blocks.contains(id(me) + ">" + id(u)));
        v.put("beFollowNum", likers(id(u)).size());
        v.put("followNum", liked(id(u)).size());
        v.put("isVip", num(u, "vipEnd") > now());
        v.put("lastLoginTime", time(num(u, "lastLogin")));
        v.put("distance", 0.0);
        v.put("tags", tagsOf(u));
        v.put("anchorEvaluateVos", evaluations(u));
        return v;
    }

    private Object anchorInfo(Map<String, Object> u) {
        Map<String, Object> v = pick(u, "id", "nickName", "avatar", "backdrop", "backdropType", "constellation", "height", "weight",
                "isAnchor", "onlineStatus", "signature", "synopsis", "sex");
        v.put("userId", id(u));
        v.put("cover", str(u.get("avatar")));
        v.put("city", cityOf(u));
        v.put("connectMode", connectMode(u));
        v.put("isVip", num(u, "vipEnd") > now());
        v.put("lastLoginTime", time(num(u, "lastLogin")));
        v.put("tags", tagsOf(u));
        v.put("anchorEvaluateVos", evaluations(u));
        return v;
    }

    private Object recommend(Map<String, Object> u, Map<String, Object> me) {
        long today = startOfDay(now());
        return m("id", id(u), "nickName", str(u.get("nickName")), "avatar", str(u.get("avatar")), "age", age(u),
                "address", str(u.get("city")), "onlineStatus", num(u, "onlineStatus"), "lastOnlineTime", num(u, "lastActive") > 0 ? time(num(u, "lastActive")) : null,
                "audioResourceUrl", str(u.get("audioResourceUrl")), "audioDuration", num(u, "audioDuration"),
                "beLikeCount", likers(id(u)).size(), "isLiked", likes.contains(id(me) + ">" + id(u)),
                "isGreeted", greetings.stream().anyMatch(g -> num(g, "from") == id(me) && num(g, "to") == id(u) && num(g, "time") >= today),
                "isNewUser", now() - num(u, "createTime") < 7 * DAY);
    }

    private Object statistical(Map<String, Object> me) {
        long today = startOfDay(now());
        return m("greetCount", me == null ? 0 : greetings.stream().filter(g -> num(g, "to") == id(me) && num(g, "time") >= today).count(),
                "menOnlineCount", users.values().stream().filter(u -> num(u, "sex") == 0 && num(u, "onlineStatus") == 1).count());
    }

    private List<Object> visibleTrends(Map<String, Object> me, Predicate<Map<String, Object>> filter) {
        return reversed(trends).stream().filter(t -> !blocks.contains(id(me) + ">" + num(t, "userId"))
                && !blocks.contains(num(t, "userId") + ">" + id(me))).filter(filter)
                .map(t -> trend(t, me)).collect(Collectors.toList());
    }

    private Object trend(Map<String, Object> t, Map<String, Object> me) {
        Map<String, Object> author = users.get(num(t, "userId"));
        List<Object> favorite = new ArrayList<>();
        users.values().stream().filter(u -> praises.contains("1:" + id(t) + ":" + id(u)))
                .forEach(u -> favorite.add(m("userId", String.valueOf(id(u)), "userName", str(u.get("nickName")))));
        List<Object> latest = reversed(comments).stream().filter(c -> num(c, "dynamicId") == id(t) && num(c, "commentId") == 0)
                .limit(3).map(c -> comment(c, me)).collect(Collectors.toList());
        return m("id", String.valueOf(id(t)), "userId", num(t, "userId"), "nickName", str(author.get("nickName")),
                "avatar", str(author.get("avatar")), "content", str(t.get("content")), "resourceType", num(t, "resourceType"),
                "resourceUrl", str(t.get("resourceUrl")), "coverImg", str(t.get("coverImg")), "cityName", str(t.get("cityName")),
                "createTime", time(num(t, "time")), "playNum", num(t, "playNum"), "likeNum", favorite.size(),
                "commentNum", comments.stream().filter(c -> num(c, "dynamicId") == id(t)).count(),
                "praise", praises.contains("1:" + id(t) + ":" + id(me)), "favorite", favorite, "comments", latest);
    }

    private Map<String, Object> comment(Map<String, Object> c, Map<String, Object> me) {
        Map<String, Object> author = users.get(num(c, "userId"));
        Map<String, Object> parent = comments.stream().filter(x -> id(x) == num(c, "commentId")).findFirst().orElse(null);
        Map<String, Object> replyTo = parent == null ? null : users.get(num(parent, "userId"));
        List<Map<String, Object>> replies = comments.stream().filter(x -> num(x, "commentId") == id(c)).collect(Collectors.toList());
        List<Object> inner = replies.stream().limit(3).map(x -> comment(x, me)).collect(Collectors.toList());
        return m("id", String.valueOf(id(c)), "userId", String.valueOf(id(author)), "userName", str(author.get("nickName")),
                "replyUserId", replyTo == null ? null : String.valueOf(id(replyTo)),
                "replyUserName", replyTo == null ? null : str(replyTo.get("nickName")),
                "content", str(c.get("content")), "nickName", str(author.get("nickName")), "avatar", str(author.get("avatar")),
                "beNickName", replyTo == null ? null : str(replyTo.get("nickName")), "createTime", time(num(c, "time")),
                "layer", parent == null ? comments.stream().filter(x -> num(x, "dynamicId") == num(c, "dynamicId")
                        && num(x, "commentId") == 0 && id(x) <= id(c)).count() : 2, "commentNum", replies.size(), "likeNum", praiseCount(2, c),
                "isPraise", praises.contains("2:" + id(c) + ":" + id(me)), "innerCommentList", inner, "innerCommentPage", 1,
                "isLoadComplete", inner.size() == replies.size());
    }

    private Object topicView(Map<String, Object> t) {
        String tag = "#" + str(t.get("topicName")) + "#";
        return m("id", str(t.get("id")), "topicName", tag, "coverImg", str(t.get("coverImg")),
                "readNum", num(t, "readNum"), "discussNum", trends.stream().filter(x -> str(x.get("content")).contains(tag)).count());
    }

    private Object resourceView(Map<String, Object> res) {
        return m("id", id(res), "userId", num(res, "userId"), "resourceUrl", str(res.get("resourceUrl")),
                "coverImgUrl", str(res.get("coverImgUrl")), "duration", str(res.get("duration")), "isOvert", bool(res, "isOvert"),
                "likeNum", praiseCount(0, res), "shareNum", 0, "isAdd", false, "isUpload", false);
    }

    private long praiseCount(int type, Map<String, Object> record) {
        String prefix = type + ":" + id(record) + ":";
        return praises.stream().filter(p -> p.startsWith(prefix)).count();
    }

    // ------------------------------------------------------------------ lookups

    private Map<String, Object> find(Predicate<Map<String, Object>> p) {
        return users.values().stream().filter(p).findFirst().orElse(null);
    }

    private Map<String, Object> user(String id) {
        try {
            Map<String, Object> u = users.get((long) Double.parseDouble(id));
            if (u != null) {
                return u;
            }
        } catch (NumberFormatException ignored) {
            // falls through
        }
        throw new Fail(ERROR, "用户不存在");
    }

    private List<Map<String, Object>> others(Map<String, Object> me) {
        return users.values().stream().filter(u -> id(u) != id(me) && !blocks.contains(id(me) + ">" + id(u))
                && !blocks.contains(id(u) + ">" + id(me)) && !str(u.get("nickName")).isEmpty()).collect(Collectors.toList());
    }

    private List<Long> liked(long uid) {
        return pairs(likes, uid, true);
    }

    private List<Long> likers(long uid) {
        return pairs(likes, uid, false);
    }

    /** From "a>b" pairs, newest first: the b's of a (forward) or the a's of b. */
    private static List<Long> pairs(Set<String> set, long uid, boolean forward) {
        List<Long> out = new ArrayList<>();
        for (String pair : set) {
            String[] ab = pair.split(">");
            if (Long.parseLong(ab[forward ? 0 : 1]) == uid) {
                out.add(0, Long.parseLong(ab[forward ? 1 : 0]));
            }
        }
        return out;
    }

    private List<Map<String, Object>> invitees(long uid) {
        return users.values().stream().filter(u -> num(u, "invitedBy") == uid).collect(Collectors.toList());
    }

    /** The inviter's reward for an invitee, in thousandths of a yuan: the set percentages of her paid recharges and her earnings. */
    private long inviteBonus(Map<String, Object> u) {
        long recharged = orders.values().stream().filter(o -> num(o, "userId") == id(u) && bool(o, "paid"))
                .mapToLong(o -> num(map(o.get("item")), "value") * 1000).sum();
        long earned = bills.stream().filter(b -> num(b, "userId") == id(u) && bool(b, "income")).mapToLong(b -> num(b, "cash")).sum();
        return (recharged * num(cfg, "inviteRechargeRatio") + earned * num(cfg, "inviteProfitRatio")) / 100;
    }

    private Map<String, Object> trendRecord(String id) {
        return trends.stream().filter(t -> str(t.get("id")).equals(id)).findFirst().orElseThrow(() -> new Fail(ERROR, "动态不存在"));
    }

    private Map<String, Object> topic(String id) {
        return topics.stream().filter(t -> str(t.get("id")).equals(id)).findFirst().orElseThrow(() -> new Fail(ERROR, "话题不存在"));
    }

    private Map<String, Object> resource(String id) {
        return resources.stream().filter(x -> str(x.get("id")).equals(id)).findFirst().orElseThrow(() -> new Fail(ERROR, "资源不存在"));
    }

    private Map<String, Object> ownResource(Req r) {
        Map<String, Object> res = resource(r.s("resourceId"));
        if (num(res, "userId") != r.uid()) {
            throw new Fail(ERROR, "只能操作自己的资源");
        }
        return res;
    }

    private Map<String, Object> callOrder(String orderNo) {
        Map<String, Object> c = calls.get(orderNo);
        if (c == null) {
            throw new Fail(ERROR, "订单不存在");
        }
        return c;
    }

    private Map<String, Object> findIn(String dictCode, String code) {
        return list(map(seed.get("dicts")).get(dictCode)).stream().map(Service::map).filter(d -> code.equals(str(d.get("code"))))
                .findFirst().orElse(null);
    }

    private Map<String, Object> dict(String dictCode, String code) {
        Map<String, Object> d = findIn(dictCode, code);
        if (d == null) {
            throw new Fail(ERROR, "套餐不存在");
        }
        return d;
    }

    /** A recharge package of either recharge dictionary, tagged with the dictionary it came from. */
    private Map<String, Object> findDict(String code) {
        for (String dictCode : List.of("android_recharge_type", "lucky_turntable_recharge_new")) {
            Map<String, Object> d = findIn(dictCode, code);
            if (d != null) {
                Map<String, Object> item = copy(d);
                item.put("dictCode", dictCode);
                return item;
            }
        }
        return null;
    }

    private Map<String, Object> log(String kind, Req r) {
        Map<String, Object> entry = r.body == null ? new LinkedHashMap<>(r.q) : copy(r.body);
        entry.put("kind", kind);
        entry.put("time", now());
        return entry;
    }

    private static void touch(Map<String, Object> u) {
        u.put("lastActive", now());
        u.put("onlineStatus", 1L);
    }

    // ------------------------------------------------------------------ small helpers

    private Map<String, Object> page(Req r, List<?> all) {
        long current = Math.max(1, r.l("current", 1));
        long size = Math.max(1, r.l("size", 10));
        int from = (int) Math.min(all.size(), (current - 1) * size);
        int to = (int) Math.min(all.size(), from + size);
        return m("current", current, "size", size, "total", all.size(), "records", new ArrayList<>(all.subList(from, to)));
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private long next() {
        return ++seq;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static long startOfDay(long time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(time(time).substring(0, 10)).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String time(long millis) {
        return millis <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String yuan(long milli) {
        return String.format("%.2f", milli / 1000.0);
    }

    private static long age(Map<String, Object> u) {
        String birthday = str(u.get("birthday"));
        if (birthday.length() < 4) {
            return 0;
        }
        return Integer.parseInt(time(now()).substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4));
    }

    private static String joinCsv(String a, String b) {
        return a.isEmpty() ? b : a + "," + b;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    /** The listed fields, with the defaults of a new account where the record has none. */
    private Map<String, Object> pick(Map<String, Object> u, String... keys) {
        Map<String, Object> defaults = map(seed.get("newUser"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            Object v = u.containsKey(k) ? u.get(k) : defaults.get(k);
            out.put(k, v == null ? "" : v);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> o) {
        return (Map<String, Object>) Backend.GSON.fromJson(Backend.GSON.toJson(o), Object.class);
    }

    static long id(Map<String, Object> record) {
        return record == null ? 0L : num(record, "id");
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number n) {
            return n.longValue();
        }
        if (v instanceof Boolean b) {
            return b ? 1 : 0;
        }
        try {
            return v == null ? 0 : (long) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return Objects.equals(v, true) || "true".equals(v) || (v instanceof Number n && n.longValue() == 1);
    }

    static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double d && d == Math.rint(d)) {
            return String.valueOf(d.longValue());
        }
        return o.toString();
    }
}
