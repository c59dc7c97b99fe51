/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): sign-in, profile and common
 * endpoints (SMS code, login, third-party login, phone binding, user, push token, Tencent
 * upload sign, feedback, report, stickers, GIF lists, app upgrade, share and invite texts).
 */
package stubserver;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.fail;

/** Sign-in, profile and the "common" module. */
final class CommonApi {

    /** Wrong or expired SMS code (the app's "name/password" code). */
    static final int WRONG_CODE = 1002;
    /** Bad nickname. */
    static final int BAD_NICKNAME = 1003;
    /** Phone binding: bad phone, wrong code, phone belongs to another account. */
    static final int BIND_BAD_PHONE = 7002, BIND_WRONG_CODE = 7003, BIND_PHONE_TAKEN = 7004;
    /** No newer app version. */
    static final int NO_UPDATE = 3201;

    private CommonApi() {
    }

    static void register(StubServer s) {
        s.any("/smscode/v1", CommonApi::smsCode);
        s.any("/login/v1", CommonApi::login);
        s.any("/login/third/v1", CommonApi::thirdLogin);
        s.any("/user/phone/check/v1", CommonApi::checkPhone);
        s.any("/user/phone/bind/v1", CommonApi::bindPhone);
        s.get("/user/v1", CommonApi::getUser);
        s.post("/user/v1", CommonApi::updateUser);
        s.any("/common/pushtoken/v1", CommonApi::pushToken);
        s.any("/common/tencent/sign/v1", CommonApi::tencentSign);
        s.any("/common/feedback/v1", CommonApi::feedback);
        s.any("/common/report/v1", CommonApi::report);
        s.any("/common/decals/v2", q -> new ArrayList<>(q.store.faces));
        s.any("/common/sogif/tags/v1", q -> new ArrayList<>(q.store.gifTags));
        s.any("/common/sogif/list/v1", CommonApi::gifList);
        s.any("/common/sogif/search/v1", CommonApi::gifSearch);
        s.any("/common/gif/list/v1", q -> new ArrayList<>(q.store.gifs));
        s.any("/common/android/upgrade/v1", CommonApi::upgrade);
        s.any("/share/h5/v1", CommonApi::shareApp);
        s.any("/share/video/h5/v1", CommonApi::shareVideo);
        s.any("/common/invite/sms/template/v1", CommonApi::inviteTemplate);
    }

    // ------------------------------------------------------------------ sign-in

    /** GET /smscode/v1?phone= : creates a code and writes it to the SMS outbox. */
    static Object smsCode(Req q) throws Exception {
        String phone = q.need("phone");
        if (!phone.matches("\\d{11}")) {
            throw fail(BAD_PARAM, "请输入 11 位手机号");
        }
        q.store.sendSmsCode(phone);
        return new Reply(StubServer.OK, "验证码已发送", null);
    }

    /** POST /login/v1 (phone, code): signs in, creating the account on first use. */
    static Object login(Req q) {
        String phone = q.need("phone");
        if (!q.store.checkSmsCode(phone, q.need("code"), true)) {
            throw fail(WRONG_CODE, "验证码错误或已过期，请重新获取");
        }
        Integer id = q.store.userByPhone.get(phone);
        boolean created = id == null;
        Store.User u = created ? q.store.createUser(phone, null) : q.store.user(id);
        return loginResult(q.store, u, created);
    }

    static Map<String, Object> loginResult(Store s, Store.User u, boolean created) {
        return Json.obj("isNewUser", created ? 1 : 0, "token", s.issueToken(u), "avatarId", 0,
                "longAvatar", u.avatar, "originAvatar", u.avatar, "userName", u.userName,
                "yolaId", u.yolaId, "userId", u.id);
    }

    /**
     * POST /login/third/v1 (avatar, certificate = openid, sex, nickName, type 1 WeChat / 2 QQ):
     * signs in with a third-party identity; answers {token, userId}.
     */
    static Object thirdLogin(Req q) {
        int type = q.integer("type");
        if (type != 1 && type != 2) {
            throw fail(BAD_PARAM, "不支持的登录方式");
        }
        String key = type + ":" + q.need("certificate");
        Integer id = q.store.userByThirdKey.get(key);
        Store.User u;
        if (id == null) {
            u = q.store.createUser(null, key);
            u.userName = q.str("nickName", "");
            u.avatar = q.str("avatar", "");
            u.sex = q.integer("sex", 0);
        } else {
            u = q.store.user(id);
        }
        return Json.obj("token", q.store.issueToken(u), "userId", u.id);
    }

    /** POST /user/phone/check/v1 (phone, code): 2000 free, 7004 registered, 7002/7003 errors. */
    static Object checkPhone(Req q) {
        Store.User me = q.user();
        String phone = Store.normalizePhone(q.need("phone"));
        if (phone.length() != 11) {
            throw fail(BIND_BAD_PHONE, "手机号格式不正确");
        }
        if (!q.store.checkSmsCode(phone, q.need("code"), false)) {
            throw fail(BIND_WRONG_CODE, "验证码错误或已过期");
        }
        Integer owner = q.store.userByPhone.get(phone);
        if (owner != null && owner != me.id) {
            return new Reply(BIND_PHONE_TAKEN, "该手机号已注册，确定要绑定到当前账号吗？", null);
        }
        return null;
    }

    /** POST /user/phone/bind/v1 (phone, code): binds the phone, taking it from any other account. */
    static Object bindPhone(Req q) {
        Store.User me = q.user();
        String phone = Store.normalizePhone(q.need("phone"));
        if (phone.length() != 11) {
            throw fail(BIND_BAD_PHONE, "手机号格式不正确");
        }
        if (!q.store.checkSmsCode(phone, q.need("code"), true)) {
            throw fail(BIND_WRONG_CODE, "验证码错误或已过期");
        }
        Integer owner = q.store.userByPhone.get(phone);
        if (owner != null && owner != me.id) {
            q.store.user(owner).phone = null;
        }
        if (me.phone != null) {
            q.store.userByPhone.remove(me.phone);
        }
        me.phone = phone;
        q.store.userByPhone.put(phone, me.id);
        return null;
    }

    // ------------------------------------------------------------------ profile

    /** GET /user/v1 : the signed-in user, or (otherUserId, type) another one. */
    static Object getUser(Req q) {
        Store.User me = q.user();
        int other = q.integer("otherUserId", 0);
        Store.User u = other == 0 ? me : q.store.user(other);
        if (u == null) {
            throw fail(NOT_FOUND, "用户不存在");
        }
        return Views.user(q.store, me, u);
    }

    /** POST /user/v1 (userName, sex, avatar): changes the fields given; "" / 0 leave a field alone. */
    static Object updateUser(Req q) {
        Store.User me = q.user();
        String name = q.str("userName", "").trim();
        if (name.length() > 20) {
            throw fail(BAD_NICKNAME, "昵称不能超过 20 个字");
        }
        if (!name.isEmpty()) {
            me.userName = name;
        }
        int sex = q.integer("sex", 0);
        if (sex == 1 || sex == 2) {
            me.sex = sex;
        }
        String avatar = q.str("avatar", "");
        if (!avatar.isEmpty()) {
            me.avatar = avatar;
        }
        return null;
    }

    // ------------------------------------------------------------------ common

    /** POST /common/pushtoken/v1 (cid, type): remembers the device's push id for the signed-in user. */
    static Object pushToken(Req q) {
        String cid = q.need("cid");
        Store.User me = q.userOrNull();
        q.store.pushCids.put(cid, me == null ? 0 : me.id);
        return null;
    }

    /** GET /common/tencent/sign/v1 : a signature for the Tencent upload stand-in. */
    static Object tencentSign(Req q) {
        q.user();
        String sign = UUID.randomUUID().toString().replace("-", "");
        long expire = 3600 * 1000L;
        q.store.tencentSigns.put(sign, q.store.now() + expire);
        return Json.obj("bucket", "uxinott", "picturePath", "ottpicture",
                "videoPath", "uxinott/AndroidVideoTest/", "sign", sign, "expire", expire);
    }

    /** POST /common/feedback/v1 : a broken-video report (videoId) or a text (content / text). */
    static Object feedback(Req q) {
        Store.User me = q.user();
        String videoId = q.str("videoId", "");
        String text = q.str("content", q.str("text", ""));
        if (videoId.isEmpty() && text.isEmpty()) {
            throw fail(BAD_PARAM, "缺少参数 videoId");
        }
        q.store.feedbacks.add(Json.obj("userId", me.id, "videoId", videoId, "content", text,
                "time", q.store.isoNow()));
        return new Reply(StubServer.OK, "感谢反馈", null);
    }

    /** POST /common/report/v1 (content, videoId, roomId, type). */
    static Object report(Req q) {
        Store.User me = q.user();
        q.store.reports.add(Json.obj("userId", me.id, "videoId", q.need("videoId"),
                "roomId", q.str("roomId", ""), "type", q.str("type", ""), "content", q.str("content", ""),
                "time", q.store.isoNow()));
        return new Reply(StubServer.OK, "举报成功", null);
    }

    /** GET /common/sogif/list/v1 (tagId, pageNumber from 1; 20 per page). */
    static Object gifList(Req q) {
        int tag = q.integer("tagId", 0);
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> g : q.store.gifs) {
            if (tag == 0 || ((Integer) g.get("tagId")) == tag) {
                all.add(g);
            }
        }
        return page(all, q.integer("pageNumber", 1), 20);
    }

    /** GET /common/sogif/search/v1 (keyword). */
    static Object gifSearch(Req q) {
        String word = q.str("keyword", q.str("key", ""));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> g : q.store.gifs) {
            if (String.valueOf(g.get("name")).contains(word)) {
                found.add(g);
            }
        }
        return found;
    }

    static List<Object> page(List<?> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** GET /common/android/upgrade/v1?version= : the newest published version above it, or 3201. */
    static Object upgrade(Req q) {
        String current = q.str("version", "0");
        Store.Version best = null;
        for (Store.Version v : q.store.versions) {
            if (compareVersions(v.version, current) > 0 && (best == null || compareVersions(v.version, best.version) > 0)) {
                best = v;
            }
        }
        if (best == null) {
            return new Reply(NO_UPDATE, "已经是最新版本", null);
        }
        return Json.obj("type", best.type, "version", best.version, "content", best.content,
                "downloadUrl", best.downloadUrl, "md5", best.md5);
    }

    /** Compares dotted version names numerically: "2.10" > "2.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long r = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != r) {
                return Long.compare(p, r);
            }
        }
        return 0;
    }

    /** GET /share/h5/v1 : ShareTemplate for inviting friends to the app. */
    static Object shareApp(Req q) {
        Store.User me = q.user();
        String url = q.store.versions.isEmpty() ? q.store.baseUrl
                : q.store.versions.get(q.store.versions.size() - 1).downloadUrl;
        return Json.obj("title", "来 Yola 和我视频聊天", "content",
                (me.userName.isEmpty() ? "你的朋友" : me.userName) + " 邀请你加入 Yola，我的 Yola 号 " + me.yolaId,
                "url", url, "avatar", me.avatar);
    }

    /**
     * GET /share/video/h5/v1 (videoId, type 1 conversation / 2 stranger / 3 square moment):
     * ShareTemplate for one video message.
     */
    static Object shareVideo(Req q) {
        Store.User me = q.user();
        if (q.integer("type", 1) == 3) {
            return SquareApi.shareTemplate(q.store, me, q.integer("videoId"));
        }
        Store.Video v = q.store.videos.get(q.integer("videoId"));
        if (v == null || !v.valid) {
            throw fail(NOT_FOUND, "视频不存在");
        }
        Store.User owner = q.store.user(v.userId);
        return Json.obj("title", owner.userName + " 的 Yola 视频", "content", "点开看看吧",
                "url", v.url, "avatar", owner.avatar.isEmpty() ? me.avatar : owner.avatar);
    }

    /** GET /common/invite/sms/template/v1 (osType, smsType): InviteMsgInfo. */
    static Object inviteTemplate(Req q) {
        Store.User me = q.user();
        String name = me.userName.isEmpty() ? "你的朋友" : me.userName;
        return Json.obj("remaind", name + " 在 Yola 上等你回复视频消息",
                "invite", name + " 邀请你一起用 Yola 视频聊天，我的 Yola 号 " + me.yolaId);
    }
}
