/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): chat rooms (single, group,
 * stranger, official), their members' settings, hearts, blocking, and the video messages.
 */
package stubserver;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.FORBIDDEN;
import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.NOT_SIGNED_IN;
import static stubserver.StubServer.OK;
import static stubserver.StubServer.fail;

/** The room and video modules. */
final class RoomApi {

    /** A group cannot be joined (gone, dissolved, closed or full). */
    static final int GROUP_NOT_JOINABLE = 2006;
    /** Rooms per page of /chat/index/v1. */
    static final int PAGE = 20;

    private RoomApi() {
    }

    static void register(StubServer s) {
        s.any("/chat/index/v1", RoomApi::roomList);
        s.get("/chat/room/v1", RoomApi::getRoom);
        s.post("/chat/room/v1", RoomApi::updateRoom);
        s.any("/chat/room/group/v1", RoomApi::createGroup);
        s.any("/chat/room/batch/single/v1", RoomApi::batchSingle);
        s.any("/chat/room/quit/v1", RoomApi::quit);
        s.any("/chat/nodisturb/v1", RoomApi::noDisturb);
        s.any("/chat/room/read/v1", RoomApi::readRoom);
        s.any("/chat/room/pullin/v1", RoomApi::pullIn);
        s.any("/chat/room/gif/name/v1", RoomApi::gifAndNames);
        s.any("/chat/beckoning/read/v1", RoomApi::heartRead);
        s.any("/user/clickBeckoning/v1", RoomApi::heart);
        s.any("/block/v1", RoomApi::block);
        s.any("/chat/room/information/v1", RoomApi::information);
        s.any("/chat/room/group/check/v1", RoomApi::checkGroup);
        s.any("/video/list/v1", RoomApi::videoList);
        s.any("/video/fragment/v1", RoomApi::sendVideo);
        s.any("/video/read/v1", RoomApi::readVideo);
        s.any("/video/invalid/v1", RoomApi::withdrawVideo);
    }

    // ------------------------------------------------------------------ helpers

    /** The room named by the roomId parameter. */
    static Store.Room room(Req q) {
        Store.Room r = q.store.rooms.get(q.lng("roomId"));
        if (r == null) {
            throw fail(NOT_FOUND, "房间不存在");
        }
        return r;
    }

    /** The user's membership of a room; 4003 when not a member. */
    static Store.Member membership(Store s, Store.Room r, Store.User me) {
        Store.Member m = s.member(r, me.id);
        if (m == null) {
            throw fail(FORBIDDEN, "你不在这个房间里");
        }
        return m;
    }

    /** Parses "1,2 3;4" into user ids. */
    static Set<Integer> ids(String text) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String p : text.split("[^0-9]+")) {
            if (!p.isEmpty()) {
                out.add(Integer.parseInt(p));
            }
        }
        return out;
    }

    /** Pushes to every other active member of a room. */
    static void pushOthers(Store s, Store.Room r, int from, int type, String title, String content) {
        for (Store.Member m : s.activeMembers(r)) {
            if (m.userId != from) {
                s.push(m.userId, type, from, title, content, r.roomId, m.noDisturb, 0);
            }
        }
    }

    /** Whether a room shows in the user's room list. */
    static boolean listed(Store s, Store.Room r, Store.User me) {
        if (r.publicRoom || r.status != 1 || s.member(r, me.id) == null) {
            return false;
        }
        return r.type != Store.ROOM_STRANGER || r.createUserId == me.id || !s.roomVideos(r).isEmpty();
    }

    // ------------------------------------------------------------------ rooms

    /**
     * GET /chat/index/v1?lastId= : the user's rooms, newest activity first, 20 a page. lastId is
     * the roomId of the last room already shown; anything else ("1", "", unknown) starts over.
     */
    static Object roomList(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        List<Store.Room> list = new ArrayList<>();
        for (Store.Room r : s.rooms.values()) {
            if (listed(s, r, me)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((Store.Room r) -> r.updateTime).thenComparingLong(r -> r.roomId).reversed());
        int from = 0;
        String last = q.str("lastId", "");
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i).roomId).equals(last)) {
                from = i + 1;
            }
        }
        List<Object> out = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
            out.add(Views.room(s, me, list.get(i)));
        }
        return out;
    }

    /** GET /chat/room/v1?roomId= : RoomInfo. */
    static Object getRoom(Req q) {
        Store.User me = q.user();
        Store.Room r = room(q);
        membership(q.store, r, me);
        return Views.room(q.store, me, r);
    }

    /** POST /chat/room/v1 (roomId, name, coverUrl, coverType): renames or re-covers a room. */
    static Object updateRoom(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = room(q);
        membership(s, r, me);
        if (r.type == Store.ROOM_OFFICIAL) {
            throw fail(FORBIDDEN, "不能修改这个房间");
        }
        String name = q.str("name", "").trim();
        if (!name.isEmpty() && !name.equals(r.name)) {
            if (name.length() > 15) {
                throw fail(BAD_PARAM, "群名称不能超过 15 个字");
            }
            r.name = name;
            pushOthers(s, r, me.id, 3, name, me.userName + " 修改了群名称");
        }
        String cover = q.str("coverUrl", "");
        if (!cover.isEmpty() && !cover.equals(r.coverUrl)) {
            r.coverUrl = cover;
            r.coverType = q.integer("coverType", r.coverType);
            pushOthers(s, r, me.id, 2, r.name, me.userName + " 修改了封面");
        }
        r.updateTime = s.now();
        return null;
    }

    /** POST /chat/room/group/v1 (userIds, name, coverUrl, coverType): {chatRoomId}. */
    static Object createGroup(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Set<Integer> ids = ids(q.need("userIds"));
        ids.remove(me.id);
        if (ids.isEmpty()) {
            throw fail(BAD_PARAM, "请至少选择一位好友");
        }
        if (ids.size() + 1 > Store.GROUP_LIMIT) {
            throw fail(BAD_PARAM, "群成员不能超过 " + Store.GROUP_LIMIT + " 人");
        }
        List<String> names = new ArrayList<>();
        for (int id : ids) {
            Store.User u = s.user(id);
            if (u == null) {
                throw fail(NOT_FOUND, "用户 " + id + " 不存在");
            }
            names.add(u.userName);
        }
        Store.Room r = s.newRoom(Store.ROOM_GROUP, me.id);
        for (int id : ids) {
            s.addMember(r, id);
        }
        String name = q.str("name", "").trim();
        r.name = name.isEmpty() ? String.join("、", names) : name;
        r.coverUrl = q.str("coverUrl", "");
        r.coverType = q.integer("coverType", 2);
        pushOthers(s, r, me.id, 5, r.name, me.userName + " 邀请你加入了群聊");
        return Json.obj("chatRoomId", r.roomId);
    }

    /** POST /chat/room/batch/single/v1 (userToIds): the single rooms with each user, as [roomId]. */
    static Object batchSingle(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        List<Object> out = new ArrayList<>();
        for (int id : ids(q.need("userToIds"))) {
            if (id != me.id && s.user(id) != null) {
                Store.Room r = s.singleRoom(me.id, id, true);
                s.addMember(r, me.id);
                out.add((int) r.roomId);
            }
        }
        return out;
    }

    /** POST /chat/room/quit/v1 (roomId): leaves a room; an empty group is dissolved. */
    static Object quit(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = room(q);
        Store.Member m = membership(s, r, me);
        if (r.type == Store.ROOM_OFFICIAL) {
            throw fail(FORBIDDEN, "不能退出这个房间");
        }
        m.active = false;
        if (r.type == Store.ROOM_GROUP) {
            pushOthers(s, r, me.id, 6, r.name, me.userName + " 退出了群聊");
            if (s.activeMembers(r).isEmpty() && !r.open) {
                r.status = 0;
            }
        }
        return null;
    }

    /** POST /chat//nodisturb/v1 (roomId, noDisturb 0/1): {noDisturb}. */
    static Object noDisturb(Req q) {
        Store.User me = q.user();
        Store.Member m = membership(q.store, room(q), me);
        m.noDisturb = q.integer("noDisturb") != 0 ? 1 : 0;
        return Json.obj("noDisturb", m.noDisturb);
    }

    /** POST /chat/room/read/v1 (roomId, readPushMessage): everything in the room so far counts as seen. */
    static Object readRoom(Req q) {
        Store.User me = q.user();
        membership(q.store, room(q), me).lastReadTime = q.store.now();
        return null;
    }

    /**
     * POST /chat/room/pullin/v1 (roomId, userIds): adds users to a group. Members may add
     * anybody; a non-member may add only themself, and only to an open (official) group.
     */
    static Object pullIn(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = room(q);
        if (r.type != Store.ROOM_GROUP || r.status != 1) {
            throw fail(GROUP_NOT_JOINABLE, "该群暂时无法加入");
        }
        Set<Integer> ids = ids(q.need("userIds"));
        boolean self = ids.size() == 1 && ids.contains(me.id);
        if (s.member(r, me.id) == null && !(r.open && self)) {
            throw fail(FORBIDDEN, "你不在这个群里");
        }
        List<Integer> added = new ArrayList<>();
        for (int id : ids) {
            if (s.user(id) == null) {
                throw fail(NOT_FOUND, "用户 " + id + " 不存在");
            }
            if (s.member(r, id) == null) {
                added.add(id);
            }
        }
        if (s.activeMembers(r).size() + added.size() > Store.GROUP_LIMIT) {
            throw fail(GROUP_NOT_JOINABLE, "群已满员");
        }
        for (int id : added) {
            s.addMember(r, id);
            if (id != me.id) {
                s.push(id, 5, me.id, r.name, me.userName + " 邀请你加入了群聊", r.roomId, 0, 0);
            }
        }
        r.updateTime = s.now();
        return null;
    }

    /** GET /chat/room/gif/name/v1 : RecomendCreateInfo {names, gifs}. */
    static Object gifAndNames(Req q) {
        q.user();
        List<Object> gifs = new ArrayList<>();
        for (Map<String, Object> g : q.store.gifs) {
            gifs.add(g.get("url"));
        }
        return Json.obj("names", new ArrayList<>(q.store.groupNames), "gifs", gifs);
    }

    /** POST /chat/beckoning/read/v1 (roomId): the heart animation has been seen. */
    static Object heartRead(Req q) {
        Store.User me = q.user();
        membership(q.store, room(q), me).showBeckoning = 0;
        return null;
    }

    /** POST /user/clickBeckoning/v1 (roomId): sends a heart to the other member. */
    static Object heart(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = room(q);
        membership(s, r, me);
        int other = s.otherMember(r, me.id);
        if ((r.type != Store.ROOM_SINGLE && r.type != Store.ROOM_STRANGER) || other == 0) {
            throw fail(BAD_PARAM, "这个房间不能心动");
        }
        s.hearts.add(Store.directed(me.id, other));
        Store.Member m = r.members.get(other);
        if (m != null) {
            m.showBeckoning = 1;
        }
        return null;
    }

    /** POST /block/v1 (roomId, block 9 = block / 1 = unblock): {status}. */
    static Object block(Req q) {
        Store.User me = q.user();
        Store.Member m = membership(q.store, room(q), me);
        int b = q.integer("block");
        if (b != Store.BLOCKED && b != Store.NOT_BLOCKED) {
            throw fail(BAD_PARAM, "block 只能是 9 或 1");
        }
        m.block = b;
        return Json.obj("status", b);
    }

    /**
     * POST /chat/room/information/v1 (roomId, default the official room): the official notices,
     * {userId: the caller, videoList:[{type, createTimeStr, title, content, videoUrl, coverUrl, roomId}]}.
     */
    static Object information(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = q.str("roomId", "").isEmpty() ? s.officialRoom : room(q);
        membership(s, r, me).lastReadTime = s.now();
        return Json.obj("userId", me.id, "videoList", new ArrayList<>(r.notices));
    }

    /** GET /chat/room/group/check/v1?roomId= : 2000 when the user may join the group, else 2006. */
    static Object checkGroup(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = s.rooms.get(q.lng("roomId"));
        if (r == null || r.type != Store.ROOM_GROUP || r.status != 1) {
            return new Reply(GROUP_NOT_JOINABLE, "该群不存在或已解散", null);
        }
        if (s.member(r, me.id) != null) {
            return null;
        }
        if (!r.open) {
            return new Reply(GROUP_NOT_JOINABLE, "该群需要群成员邀请才能加入", null);
        }
        if (s.activeMembers(r).size() >= Store.GROUP_LIMIT) {
            return new Reply(GROUP_NOT_JOINABLE, "群已满员", null);
        }
        return null;
    }

    // ------------------------------------------------------------------ videos

    /** GET /video/list/v1?roomId= : [VideoInfo], oldest first. */
    static Object videoList(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = room(q);
        membership(s, r, me);
        List<Object> out = new ArrayList<>();
        for (Store.Video v : s.roomVideos(r)) {
            out.add(Views.video(s, me, r, v));
        }
        return out;
    }

    /**
     * POST /video/fragment/v1 (roomId, fragmentUrl, sequence, bulk, outerIdentify, coverUrl,
     * copywriter, copywriterPosition [, round]): {videoId, strangerVideoId}. A repeated
     * outerIdentify from the same user returns the first video instead of a copy.
     */
    static Object sendVideo(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = room(q);
        membership(s, r, me);
        String url = q.need("fragmentUrl");
        if (r.type == Store.ROOM_OFFICIAL) {
            throw fail(FORBIDDEN, "不能在这个房间发消息");
        }
        if (r.type == Store.ROOM_SINGLE && r.status != 1) {
            throw fail(FORBIDDEN, "你们已经不是好友了");
        }
        if (r.type == Store.ROOM_STRANGER) {
            if (me.phone == null) {
                throw fail(NOT_SIGNED_IN, "请先验证手机号");
            }
            if (s.expired(r)) {
                throw fail(StrangerApi.ROOM_GONE, "房间已经销毁");
            }
        }
        String outer = q.str("outerIdentify", "");
        for (Store.Video v : s.videos.values()) {
            if (!outer.isEmpty() && outer.equals(v.outerIdentify) && v.userId == me.id) {
                return sendResult(r, v);
            }
        }
        Store.Video v = s.newVideo(r, me.id);
        v.url = url;
        v.coverUrl = q.str("coverUrl", "");
        v.bulk = q.str("bulk", "");
        v.copywriter = q.str("copywriter", "");
        v.copywriterPosition = q.str("copywriterPosition", "");
        v.outerIdentify = outer.isEmpty() ? null : outer;
        v.sequence = q.integer("sequence", 1);
        v.round = q.integer("round", 0);
        int type = r.type == Store.ROOM_GROUP ? 12 : r.type == Store.ROOM_STRANGER ? 18 : 1;
        String title = r.type == Store.ROOM_GROUP ? r.name : me.userName;
        for (Store.Member m : s.activeMembers(r)) {
            if (m.userId != me.id && m.block != Store.BLOCKED) {
                s.push(m.userId, type, me.id, title, me.userName + " 发来一条视频消息", r.roomId, m.noDisturb, 0);
            }
        }
        return sendResult(r, v);
    }

    private static Object sendResult(Store.Room r, Store.Video v) {
        return Json.obj("videoId", v.id, "strangerVideoId", r.type == Store.ROOM_STRANGER ? v.id : 0);
    }

    /** Finds a video the user may see: in one of the user's rooms, or a greeting video. */
    static Store.Video visibleVideo(Store s, Store.User me, int id) {
        Store.Video v = s.videos.get(id);
        if (v == null || !v.valid) {
            throw fail(NOT_FOUND, "视频不存在或已撤回");
        }
        Store.Room r = s.rooms.get(v.roomId);
        if (v.subType != Store.SUB_GREETING && (r == null || r.members.get(me.id) == null)) {
            throw fail(FORBIDDEN, "你不在这个房间里");
        }
        return v;
    }

    /** POST /video/read/v1 (videoId): the user has played the video. */
    static Object readVideo(Req q) {
        Store.User me = q.user();
        visibleVideo(q.store, me, q.integer("videoId")).readBy.add(me.id);
        return null;
    }

    /** POST /video/invalid/v1 (videoId): withdraws the user's own video. */
    static Object withdrawVideo(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Video v = visibleVideo(s, me, q.integer("videoId"));
        if (v.userId != me.id) {
            throw fail(FORBIDDEN, "只能撤回自己的视频");
        }
        v.valid = false;
        Store.Room r = s.rooms.get(v.roomId);
        if (r != null && !r.publicRoom) {
            pushOthers(s, r, me.id, 13, me.userName, me.userName + " 撤回了一条视频");
        }
        return new Reply(OK, "已撤回", null);
    }
}
