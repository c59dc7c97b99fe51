/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): stranger cards. Each user records
 * greeting videos into a public room; other users shuffle a deck of cards (a daily quota, one
 * extra per day for sharing), flip one and get a 24-hour stranger room with its owner.
 */
package stubserver;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.FORBIDDEN;
import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.NOT_SIGNED_IN;
import static stubserver.StubServer.OK;
import static stubserver.StubServer.fail;

/** The stranger module. */
final class StrangerApi {

    /** No greeting video of one's own yet. */
    static final int NO_GREETING = 2001;
    /** Shuffles used up; sharing gives one more. */
    static final int SHUFFLES_USED = 2002;
    /** Shuffles used up, share bonus included. */
    static final int NO_FLIPS_TODAY = 2003;
    /** The stranger room is gone (expired or closed). */
    static final int ROOM_GONE = 2004;
    /** No time extension left. */
    static final int NO_EXTENSION = 2200;
    /** Cards in a deck (a 3x4 grid less the user's own card). */
    static final int DECK = 11;

    private StrangerApi() {
    }

    static void register(StubServer s) {
        s.any("/chat/stranger/list/v1", StrangerApi::list);
        s.any("/chat/shuffle/share", StrangerApi::share);
        s.any("/chat/stranger/chat", StrangerApi::chat);
        s.any("/chat/public/room/v1", StrangerApi::greeting);
        s.any("/chat/stranger/video/invalid", StrangerApi::withdraw);
        s.any("/chat/stranger/extend/v1", StrangerApi::extend);
    }

    /** The signed-in user, who must also have a verified phone (3002 otherwise). */
    static Store.User verified(Req q) {
        Store.User me = q.user();
        if (me.phone == null) {
            throw fail(NOT_SIGNED_IN, "请先验证手机号");
        }
        return me;
    }

    /** Starts a new quota day when the date has changed. */
    static void rollDay(Store s, Store.User me) {
        if (me.shuffleDay != s.today()) {
            me.shuffleDay = s.today();
            me.shufflesUsed = 0;
            me.shuffleBonus = 0;
        }
    }

    /** A Stranger card for a user with a greeting video. */
    static Map<String, Object> card(Store s, Store.User u, Store.Video greeting) {
        return Json.obj("id", u.id, "type", 0, "userName", u.userName, "city", "",
                "coverUrl", greeting.coverUrl, "defaultCoverUrl", s.staticUrl("card-back.png"),
                "videoFragmentUrl", greeting.coverUrl);
    }

    /**
     * GET /chat/stranger/list/v1 : one shuffle. {userRealBean: the faces revealed by flips, in
     * order; userBean: the face-down deck}. 2001 without an own greeting video, 2002/2003 when
     * the day's shuffles are used up.
     */
    static Object list(Req q) {
        Store.User me = verified(q);
        Store s = q.store;
        if (s.latestGreeting(me.id) == null) {
            return new Reply(NO_GREETING, "你还没有打招呼视频，录一个才能翻别人的卡片哦", null);
        }
        rollDay(s, me);
        if (me.shufflesUsed >= Store.DAILY_SHUFFLES + me.shuffleBonus) {
            return me.shuffleBonus == 0
                    ? new Reply(SHUFFLES_USED, "今天的翻卡机会已用完，分享给好友可以多一次机会", null)
                    : new Reply(NO_FLIPS_TODAY, "今天翻卡机会已经用完", null);
        }
        me.shufflesUsed++;
        List<Store.User> pool = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (u.id != me.id && s.latestGreeting(u.id) != null && !s.areFriends(me.id, u.id)
                    && !s.blockedBetween(me.id, u.id)) {
                pool.add(u);
            }
        }
        Collections.shuffle(pool, s.random);
        pool = pool.subList(0, Math.min(DECK, pool.size()));
        List<Object> real = new ArrayList<>();
        for (Store.User u : pool) {
            real.add(card(s, u, s.latestGreeting(u.id)));
        }
        List<Object> deck = new ArrayList<>(real);
        Collections.shuffle(deck, s.random);
        return Json.obj("userRealBean", real, "userBean", deck);
    }

    /** GET /chat/shuffle/share : sharing gives one extra shuffle, once a day. */
    static Object share(Req q) {
        Store.User me = q.user();
        rollDay(q.store, me);
        if (me.shuffleBonus > 0) {
            return new Reply(OK, "今天已经领取过分享奖励", null);
        }
        me.shuffleBonus = 1;
        return new Reply(OK, "分享成功，多了一次翻卡机会", null);
    }

    /**
     * POST /chat/stranger/chat (userToId, type, isOverturn): StrangerRoom. type 0 (a flipped
     * card) opens or reuses the live room with the card's owner; type -2 (or userToId = self) is
     * the user's own greeting room; any other type (5: from the room list or a push) needs a live
     * room, else 2004.
     */
    static Object chat(Req q) {
        Store.User me = verified(q);
        Store s = q.store;
        int type = q.integer("type", 0);
        int toId = q.integer("userToId", 0);
        if (type == -2 || toId == me.id) {
            Store.Room pub = s.publicRoom(me);
            List<Object> videos = new ArrayList<>();
            for (Store.Video v : s.roomVideos(pub)) {
                videos.add(Views.strangerVideo(s, me, null, v));
            }
            return strangerRoom(s, me, pub, me, videos, "录一段打招呼视频，让更多人翻到你");
        }
        Store.User other = s.user(toId);
        if (other == null) {
            throw fail(NOT_FOUND, "用户不存在");
        }
        Store.Room r = s.strangerRoom(me.id, other.id);
        if (type == 0 && (r == null || s.expired(r))) {
            if (s.blockedBetween(me.id, other.id)) {
                throw fail(FORBIDDEN, "暂时无法和对方聊天");
            }
            Store.Video greeting = s.latestGreeting(other.id);
            if (greeting == null) {
                return new Reply(ROOM_GONE, "对方的打招呼视频已经撤回", null);
            }
            r = s.newRoom(Store.ROOM_STRANGER, me.id);
            s.addMember(r, other.id);
            r.startTime = s.nowSeconds();
            r.endTime = r.startTime + Store.STRANGER_ROOM_SECONDS;
            r.greetingVideoId = greeting.id;
        }
        if (r == null || s.expired(r) || s.member(r, me.id) == null) {
            return new Reply(ROOM_GONE, "房间已经销毁", null);
        }
        List<Object> videos = new ArrayList<>();
        Store.Video greeting = s.videos.get(r.greetingVideoId);
        if (greeting != null && greeting.valid) {
            videos.add(Views.strangerVideo(s, me, r, greeting));
        }
        for (Store.Video v : s.roomVideos(r)) {
            videos.add(Views.strangerVideo(s, me, r, v));
        }
        return strangerRoom(s, me, r, other, videos, "还没有消息，回一段视频打个招呼吧");
    }

    private static Map<String, Object> strangerRoom(Store s, Store.User me, Store.Room r, Store.User other,
                                                    List<Object> videos, String emptyText) {
        return Json.obj("room", Views.room(s, me, r), "user", Views.user(s, me, other), "video", videos,
                "copyWriter", Json.obj("title", emptyText), "createUserId", r.createUserId,
                "startTime", r.startTime, "endTime", r.endTime, "roomId", r.roomId,
                "status", r.status, "block", r.members.get(me.id).block);
    }

    /**
     * POST /chat/public/room/v1 (bulk, videoUrl, coverUrl, copywriter, copywriterPosition,
     * squareId [, round]): a new greeting video; {videoId, strangerVideoId}.
     */
    static Object greeting(Req q) {
        Store.User me = verified(q);
        Store s = q.store;
        String url = q.need("videoUrl");
        Store.Video v = s.newVideo(s.publicRoom(me), me.id);
        v.subType = Store.SUB_GREETING;
        v.url = url;
        v.coverUrl = q.str("coverUrl", "");
        v.bulk = q.str("bulk", "");
        v.copywriter = q.str("copywriter", "");
        v.copywriterPosition = q.str("copywriterPosition", "");
        v.squareId = q.integer("squareId", 0);
        v.round = q.integer("round", 0);
        return Json.obj("videoId", v.id, "strangerVideoId", v.id);
    }

    /** GET /chat/stranger/video/invalid (subType, strangerVideoId): withdraws one's own video. */
    static Object withdraw(Req q) {
        Store.User me = q.user();
        Store.Video v = q.store.videos.get(q.integer("strangerVideoId"));
        if (v == null || !v.valid) {
            throw fail(NOT_FOUND, "视频不存在或已撤回");
        }
        if (v.userId != me.id) {
            throw fail(FORBIDDEN, "只能撤回自己的视频");
        }
        v.valid = false;
        return null;
    }

    /** POST /chat/stranger/extend/v1 (roomId): +24 hours, once per member; 2200 after that. */
    static Object extend(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room r = RoomApi.room(q);
        Store.Member m = RoomApi.membership(s, r, me);
        if (r.type != Store.ROOM_STRANGER || r.publicRoom) {
            throw fail(StubServer.BAD_PARAM, "只有陌生人房间可以延时");
        }
        if (s.expired(r)) {
            return new Reply(ROOM_GONE, "房间已经销毁", null);
        }
        if (m.extended) {
            return new Reply(NO_EXTENSION, "延时机会已经用完", null);
        }
        m.extended = true;
        r.endTime += Store.STRANGER_ROOM_SECONDS;
        return Json.obj("startTime", r.startTime, "endTime", r.endTime);
    }
}
