/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): the test-only admin paths.
 * They do what an operator of the real service (or its push provider) would do, nothing more.
 * All answer with the usual envelope; none needs a token.
 *
 *   GET  /stub/push?cid=...|userId=...   the pushes queued for that device/user (PushInfo JSON
 *                                        objects, oldest first); fetching removes them. This is
 *                                        what a push SDK stand-in polls to deliver transmissions.
 *   POST /stub/push  (cid|userId, payload=<PushInfo JSON> | type,title,content,roomId,silence,momentId)
 *                                        queues one push, as the push provider's console would.
 *   POST /stub/upgrade (version, type 1 normal / 2 forced, content, downloadUrl, md5)
 *                                        publishes an app version; md5 defaults to the MD5 of the
 *                                        stored object when downloadUrl points at this server.
 *   POST /stub/upgrade/withdraw (version)  takes a published version back.
 *   POST /stub/official (type yolaGroupCopywriter|yolaGroupH5|yolaGroupGroupRoom, title, content,
 *                        videoUrl, coverUrl, roomId)
 *                                        adds a notice to the official room; a yolaGroupGroupRoom
 *                                        notice without roomId gets a new open group named title.
 *   POST /stub/clock (seconds)           moves the server clock forward (room expiry, daily quotas).
 *   GET  /stub/votes?phone=...           the magic mirror votes that number received (anonymous):
 *                                        [{questionId, question}], oldest first.
 *   GET  /stub/reports?videoId=...       the reports on a video or moment: [{userId, videoId, roomId,
 *                                        type, content, time}], oldest first.
 *   GET  /stub/feedback?userId=...       the feedback texts and video reports the user sent, oldest first.
 */
package stubserver;

import stubserver.StubServer.Req;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.fail;

/** Test-only operator hooks under /stub/. */
final class AdminApi {

    private AdminApi() {
    }

    static void register(StubServer s) {
        s.get("/stub/push", AdminApi::fetchPushes);
        s.post("/stub/push", AdminApi::queuePush);
        s.post("/stub/upgrade", AdminApi::publishVersion);
        s.post("/stub/upgrade/withdraw", AdminApi::withdrawVersion);
        s.post("/stub/official", AdminApi::addNotice);
        s.post("/stub/clock", AdminApi::advanceClock);
        s.get("/stub/votes", AdminApi::votes);
        s.get("/stub/reports", AdminApi::reports);
        s.get("/stub/feedback", AdminApi::feedbacks);
    }

    /** The user named by cid (a registered push id) or userId. */
    private static int target(Req q) {
        String cid = q.str("cid", "");
        if (!cid.isEmpty()) {
            Integer id = q.store.pushCids.get(cid);
            if (id == null) {
                throw fail(NOT_FOUND, "未注册的推送 cid: " + cid);
            }
            return id;
        }
        int id = q.integer("userId");
        if (q.store.user(id) == null) {
            throw fail(NOT_FOUND, "用户不存在");
        }
        return id;
    }

    static Object fetchPushes(Req q) {
        int id = target(q);
        Deque<Map<String, Object>> queue = q.store.pushQueue.getOrDefault(id, new ArrayDeque<>());
        List<Object> out = new ArrayList<>(queue);
        queue.clear();
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object queuePush(Req q) {
        int id = target(q);
        Store s = q.store;
        String payload = q.str("payload", "");
        if (!payload.isEmpty()) {
            Object p;
            try {
                p = Json.parse(payload);
            } catch (IllegalArgumentException e) {
                throw fail(BAD_PARAM, "payload 不是 JSON");
            }
            if (!(p instanceof Map)) {
                throw fail(BAD_PARAM, "payload 必须是 JSON 对象");
            }
            s.pushQueue.computeIfAbsent(id, k -> new ArrayDeque<>()).add((Map<String, Object>) p);
            return p;
        }
        s.push(id, q.integer("type"), 0, q.str("title", ""), q.str("content", ""),
                q.integer("roomId", 0), q.integer("silence", 0), q.integer("momentId", 0));
        return null;
    }

    static Object publishVersion(Req q) {
        Store s = q.store;
        Store.Version v = new Store.Version();
        v.version = q.need("version");
        v.type = q.integer("type", 1);
        v.content = q.str("content", "新版本 " + v.version);
        v.downloadUrl = q.need("downloadUrl");
        v.md5 = q.str("md5", "");
        if (v.md5.isEmpty() && v.downloadUrl.startsWith(s.baseUrl + "/")) {
            try {
                String key = Store.objectKey(v.downloadUrl.substring(s.baseUrl.length()));
                byte[] bytes = key == null ? null : s.getObject(key);
                v.md5 = bytes == null ? "" : StubServer.md5Hex(bytes);
            } catch (IOException e) {
                v.md5 = "";
            }
        }
        s.versions.add(v);
        for (Store.User u : s.users.values()) {
            s.push(u.id, 9, 0, "发现新版本 " + v.version, v.content, 0, 0, 0);
        }
        return Json.obj("type", v.type, "version", v.version, "content", v.content,
                "downloadUrl", v.downloadUrl, "md5", v.md5);
    }

    static Object withdrawVersion(Req q) {
        String version = q.need("version");
        if (!q.store.versions.removeIf(v -> v.version.equals(version))) {
            throw fail(NOT_FOUND, "没有这个版本: " + version);
        }
        return null;
    }

    static Object addNotice(Req q) {
        Store s = q.store;
        String type = q.str("type", "yolaGroupCopywriter");
        if (!List.of("yolaGroupCopywriter", "yolaGroupH5", "yolaGroupGroupRoom").contains(type)) {
            throw fail(BAD_PARAM, "未知的公告类型: " + type);
        }
        String title = q.str("title", "");
        long roomId = q.integer("roomId", 0);
        if (type.equals("yolaGroupGroupRoom") && roomId == 0) {
            Store.Room g = s.newRoom(Store.ROOM_GROUP, 0);
            g.name = title.isEmpty() ? "官方群" : title;
            g.open = true;
            g.coverUrl = q.str("coverUrl", "");
            roomId = g.roomId;
        }
        Map<String, Object> notice = Json.obj("type", type, "createTimeStr", Views.timeStr(s.now()),
                "title", title, "content", q.str("content", ""), "videoUrl", q.str("videoUrl", ""),
                "coverUrl", q.str("coverUrl", ""), "roomId", roomId == 0 ? "" : String.valueOf(roomId));
        s.officialRoom.notices.add(notice);
        s.officialRoom.updateTime = s.now();
        return notice;
    }

    static Object feedbacks(Req q) {
        int id = target(q);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> f : q.store.feedbacks) {
            if (Integer.valueOf(id).equals(f.get("userId"))) {
                out.add(f);
            }
        }
        return out;
    }

    static Object advanceClock(Req q) {
        long seconds = q.lng("seconds");
        if (seconds < 0) {
            throw fail(BAD_PARAM, "时间只能往前拨");
        }
        q.store.clockOffset += seconds * 1000;
        return Json.obj("now", q.store.now());
    }

    static Object votes(Req q) {
        String phone = Store.normalizePhone(q.need("phone"));
        List<Object> out = new ArrayList<>();
        for (Store.Vote v : q.store.votes) {
            if (v.phone.equals(phone)) {
                out.add(Json.obj("questionId", v.questionId,
                        "question", q.store.magicQuestions.get(v.questionId)));
            }
        }
        return out;
    }

    static Object reports(Req q) {
        String id = q.need("videoId");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : q.store.reports) {
            if (id.equals(r.get("videoId"))) {
                out.add(r);
            }
        }
        return out;
    }
}
