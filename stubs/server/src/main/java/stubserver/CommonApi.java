/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): sign-in, profile and common
 * endpoints (SMS code, login, third-party login, phone binding, user, detailed profile and its
 * tags, push token, Tencent upload sign, feedback, report, tracking, stickers, GIF lists, app
 * upgrade, share and invite texts).
 */
package stubserver;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
        s.get("/user/more/v1", CommonApi::getMore);
        s.post("/user/more/v1", CommonApi::saveMore);
        s.any("/user/more/info/v1", CommonApi::moreInfo);
        s.any("/user/more/tags/v1", CommonApi::moreTags);
        s.any("/user/tags/v1", CommonApi::wantedChoices);
        s.any("/common/point/v1", CommonApi::point);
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

    // ------------------------------------------------------------------ detailed profile

    /**
     * The SelectedInfo groups of the detailed profile and their fields: identifier, label, text
     * shown while empty. NC and XB are the user's name and sex.
     */
    private static final Map<String, String[][]> MORE_FIELDS = new LinkedHashMap<>();

    static {
        MORE_FIELDS.put("baseInfo", new String[][] {{"NC", "昵称", "Yola"}, {"XB", "性别", ""}, {"SR", "生日", ""}});
        MORE_FIELDS.put("wantMeet", new String[][] {{"JY", "交友目的", ""}});
        MORE_FIELDS.put("userJobInfo", new String[][] {{"XQ", "心情", "聊聊今天的心情"}, {"HY", "行业", ""},
                {"GS", "公司", ""}, {"YSR", "月收入", ""}, {"SG", "身高", ""}, {"WX", "外形", ""},
                {"XG", "性格", ""}, {"AQG", "爱情观", ""}, {"TS", "特殊", ""}});
        MORE_FIELDS.put("userHobbyInfo", new String[][] {{"YY", "音乐", ""}, {"YS", "影视", ""}, {"SW", "食物", ""},
                {"DF", "地方", ""}});
        MORE_FIELDS.put("individuality", new String[][] {{"GX", "个性", "展示你的个性"}});
        MORE_FIELDS.put("girlWanted", new String[][] {{"GTS", "特殊", ""}, {"GSG", "身高", ""}, {"GXZ", "星座", ""},
                {"GXG", "性格", ""}, {"GWX", "外形", ""}, {"GHX", "习惯", ""}, {"GAQG", "爱情观", ""}, {"GNL", "年龄", ""}});
    }

    /** Longest text of a field; fields that take at most three choices; most tags a profile keeps. */
    private static final Map<String, Integer> MORE_MAX_LENGTH = Map.of("NC", 10, "XQ", 35, "GS", 15);
    private static final List<String> THREE_CHOICES = List.of("WX", "XG", "AQG", "TS");
    static final int TAG_LIMIT = 9;

    /** The choices of the fields (EditUserInfo.AllInfo). */
    private static final Map<String, Object> MORE_CHOICES = Json.obj(
            "purposeArr", List.of("找恋人", "找朋友", "随便聊聊", "扩展人脉"),
            "industryArr", List.of("互联网", "金融", "教育", "医疗", "设计", "传媒", "学生", "其他"),
            "incomeArr", List.of("5千以下", "5千-1万", "1万-2万", "2万以上"),
            "heightArr", List.of("155cm", "160cm", "165cm", "170cm", "175cm", "180cm", "185cm", "190cm"),
            "musicArr", List.of("流行", "摇滚", "民谣", "古典", "爵士", "说唱", "电子", "乡村", "蓝调", "轻音乐"),
            "movieArr", List.of("喜剧", "动作", "科幻", "爱情", "悬疑", "动画", "纪录片"),
            "foodArr", List.of("火锅", "烧烤", "川菜", "粤菜", "日料", "西餐", "甜品"),
            "placeArr", List.of("北京", "上海", "成都", "西藏", "云南", "海南", "日本"),
            "appearanceMale", List.of("阳光", "斯文", "健壮", "清瘦", "有型"),
            "appearanceFeMale", List.of("可爱", "清纯", "性感", "甜美", "知性", "高挑"),
            "characterMale", List.of("稳重", "幽默", "大方", "体贴", "果断"),
            "characterFeMale", List.of("温柔", "开朗", "独立", "安静", "活泼"),
            "lovePointMale", List.of("专一", "负责", "浪漫", "顾家"),
            "lovePointFeMale", List.of("专一", "浪漫", "细水长流", "互相信任"),
            "specialMale", List.of("会做饭", "爱运动", "会乐器"),
            "specialFeMale", List.of("会做饭", "爱旅行", "会画画"),
            "tag", List.of("认真交友", "宅", "吃货", "夜猫子", "旅行达人"));

    /** The value list of one field of a user's detailed profile. */
    private static List<String> moreValues(Store.User u, String id) {
        List<String> values = new ArrayList<>();
        if (id.equals("NC")) {
            if (!u.userName.isEmpty()) {
                values.add(u.userName);
            }
        } else if (id.equals("XB")) {
            if (u.sex == 1 || u.sex == 2) {
                values.add(u.sex == 1 ? "男" : "女");
            }
        } else {
            values.addAll(u.more.getOrDefault(id, List.of()));
        }
        return values;
    }

    /** One SelectedInfo group of the user: [BaseInfo{key, identifier, defaultValue, value}]. */
    private static List<Object> moreGroup(Store.User u, String group) {
        List<Object> list = new ArrayList<>();
        for (String[] f : MORE_FIELDS.get(group)) {
            list.add(Json.obj("key", f[1], "identifier", f[0], "defaultValue", f[2], "value", moreValues(u, f[0])));
        }
        return list;
    }

    /** GET /user/more/v1 : EditUserInfo {selectedInfo, allInfo} of the signed-in user. */
    static Object getMore(Req q) {
        Store.User me = q.user();
        Map<String, Object> selected = Json.obj("headImgImg", me.avatar);
        for (String group : MORE_FIELDS.keySet()) {
            selected.put(group, moreGroup(me, group));
        }
        selected.put("tag", new ArrayList<>(me.tags));
        return Json.obj("selectedInfo", selected, "allInfo", MORE_CHOICES);
    }

    /**
     * POST /user/more/v1 (userInfoJsonStr = SelectedInfo JSON): saves the fields it names, the
     * tags and the avatar. Refuses a nick over 10, a mood over 35 or a company over 15
     * characters, a fourth choice and a tenth tag.
     */
    static Object saveMore(Req q) {
        Store.User me = q.user();
        Map<String, Object> selected = selectedInfo(q);
        if (selected == null) {
            throw fail(BAD_PARAM, "缺少参数 userInfoJsonStr");
        }
        Map<String, List<String>> values = fieldValues(selected);
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            Integer max = MORE_MAX_LENGTH.get(e.getKey());
            if (max != null && !e.getValue().isEmpty() && e.getValue().get(0).length() > max) {
                throw fail(e.getKey().equals("NC") ? BAD_NICKNAME : BAD_PARAM, "不能超过 " + max + " 个字");
            }
            if (THREE_CHOICES.contains(e.getKey()) && e.getValue().size() > 3) {
                throw fail(BAD_PARAM, "最多选三个");
            }
        }
        List<String> tags = new ArrayList<>(new LinkedHashSet<>(texts(selected.get("tag"))));
        if (tags.size() > TAG_LIMIT) {
            throw fail(BAD_PARAM, "最多选择" + TAG_LIMIT + "个标签");
        }
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            List<String> v = e.getValue();
            if (e.getKey().equals("NC")) {
                if (!v.isEmpty()) {
                    me.userName = v.get(0);
                }
            } else if (e.getKey().equals("XB")) {
                me.sex = v.contains("男") ? 1 : v.contains("女") ? 2 : me.sex;
            } else {
                me.more.put(e.getKey(), v);
            }
        }
        if (selected.get("headImgImg") instanceof String avatar && !avatar.isEmpty()) {
            me.avatar = avatar;
        }
        me.tags.clear();
        me.tags.addAll(tags);
        return new Reply(StubServer.OK, "保存成功", null);
    }

    /** The SelectedInfo JSON the app sends as userInfoJsonStr, or null for the text "null". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> selectedInfo(Req q) {
        String text = q.str("userInfoJsonStr", "null");
        try {
            Object o = Json.parse(text);
            return o instanceof Map ? (Map<String, Object>) o : null;
        } catch (IllegalArgumentException e) {
            throw fail(BAD_PARAM, "userInfoJsonStr 不是 JSON");
        }
    }

    /** The fields a SelectedInfo names: identifier -> its texts ("Y" is music, like YY). */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> fieldValues(Map<String, Object> selected) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (Map.Entry<String, String[][]> group : MORE_FIELDS.entrySet()) {
            if (!(selected.get(group.getKey()) instanceof List<?> list)) {
                continue;
            }
            for (Object o : list) {
                if (o instanceof Map && ((Map<String, Object>) o).get("identifier") instanceof String id) {
                    String key = id.toUpperCase(Locale.ROOT).equals("Y") ? "YY" : id.toUpperCase(Locale.ROOT);
                    for (String[] f : group.getValue()) {
                        if (f[0].equals(key)) {
                            out.put(key, texts(((Map<String, Object>) o).get("value")));
                        }
                    }
                }
            }
        }
        return out;
    }

    /** The non-blank texts of a JSON list, trimmed. */
    private static List<String> texts(Object list) {
        List<String> out = new ArrayList<>();
        if (list instanceof List<?> l) {
            for (Object v : l) {
                if (v instanceof String t && !t.trim().isEmpty()) {
                    out.add(t.trim());
                }
            }
        }
        return out;
    }

    /**
     * POST /user/more/info/v1 (otherUserId, 0 = oneself): UserMoreInfo, the detailed profile as
     * another user's page shows it, with the single room the viewer shares with that user.
     */
    static Object moreInfo(Req q) {
        Store.User me = q.user();
        int other = q.integer("otherUserId", 0);
        Store.User u = other == 0 ? me : q.store.user(other);
        if (u == null) {
            throw fail(NOT_FOUND, "用户不存在");
        }
        Map<String, Object> view = Views.user(q.store, me, u);
        LocalDate birthday = birthday(moreValues(u, "SR"));
        int hearts = 0;
        for (long h : q.store.hearts) {
            hearts += (int) h == u.id ? 1 : 0;
        }
        Map<String, Object> base = Json.obj("headImgImg", u.avatar, "roomId", ((Long) view.get("roomId")).intValue(),
                "userId", u.id, "distance", "", "userState", "", "from", view.get("source"), "sex", u.sex,
                "constellation", birthday == null ? "" : constellation(birthday), "name", u.userName,
                "ageStr", birthday == null ? "" : Period.between(birthday, LocalDate.ofEpochDay(q.store.today())).getYears() + "岁",
                "heartbeat", hearts, "yolaId", u.yolaId, "isFriend", view.get("isFriend"));
        List<String> mood = moreValues(u, "XQ");
        Map<String, Object> info = Json.obj("userbaseInfo", base, "mood", mood.isEmpty() ? "" : mood.get(0),
                "tag", new ArrayList<>(u.tags));
        for (String group : List.of("individuality", "userHobbyInfo", "userJobInfo", "girlWanted", "wantMeet")) {
            info.put(group, moreGroup(u, group));
        }
        return info;
    }

    /**
     * POST /user/more/tags/v1 (userInfoJsonStr): Tags {tags} the profile suggests, the signed-in
     * user's saved one when the text is "null".
     */
    static Object moreTags(Req q) {
        Store.User me = q.user();
        Map<String, Object> selected = selectedInfo(q);
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (selected != null) {
            values = fieldValues(selected);
        } else {
            for (String[][] group : MORE_FIELDS.values()) {
                for (String[] f : group) {
                    values.put(f[0], moreValues(me, f[0]));
                }
            }
        }
        Set<String> tags = new LinkedHashSet<>();
        LocalDate birthday = birthday(values.get("SR"));
        if (birthday != null) {
            tags.add(constellation(birthday));
            tags.add(String.format("%02d后", birthday.getYear() % 100 / 5 * 5));
        }
        for (String id : List.of("JY", "HY", "SG", "WX", "XG", "AQG", "TS", "YY", "YS", "SW", "DF")) {
            tags.addAll(values.getOrDefault(id, List.of()));
        }
        return Json.obj("tags", new ArrayList<>(tags));
    }

    /**
     * GET /user/tags/v1?sex= : the choices of the ideal-partner fields (girlWanted), keyed by
     * identifier, for a user of that sex (the partner's choices are the other sex's).
     */
    static Object wantedChoices(Req q) {
        String partner = q.integer("sex", 0) == 2 ? "Male" : "FeMale";
        return Json.obj("GTS", MORE_CHOICES.get("special" + partner),
                "GSG", List.of("160cm以下", "160-170cm", "170-180cm", "180cm以上"),
                "GXZ", List.of("白羊座", "狮子座", "射手座", "金牛座", "处女座", "摩羯座"),
                "GXG", MORE_CHOICES.get("character" + partner), "GWX", MORE_CHOICES.get("appearance" + partner),
                "GHX", List.of("早睡早起", "爱干净", "不抽烟"), "GAQG", MORE_CHOICES.get("lovePoint" + partner),
                "GNL", List.of("18-22岁", "23-27岁", "28-32岁", "33岁以上"));
    }

    /** A "yyyy-MM-dd" birthday, or null. */
    private static LocalDate birthday(List<String> values) {
        try {
            return values == null || values.isEmpty() ? null : LocalDate.parse(values.get(0));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The sign of the zodiac of a date. */
    static String constellation(LocalDate d) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座"};
        int[] nextStarts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int m = d.getMonthValue() - 1;
        return d.getDayOfMonth() < nextStarts[m] ? names[m] : names[(m + 1) % 12];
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

    /** GET /common/point/v1?type= : counts one tracking call (the app ignores the answer). */
    static Object point(Req q) {
        q.store.points.merge(q.integer("type"), 1, Integer::sum);
        return null;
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
