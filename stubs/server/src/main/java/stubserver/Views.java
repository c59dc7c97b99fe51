/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): JSON views of the state.
 * Field names are exactly the Java field names of the app's Gson domain classes
 * (UserInfo, RoomInfo, VideoInfo, SCVideoInfo, SquareVideoInfo, SquareInfo, SearchUserInfor).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Builds the JSON objects the app parses, always as seen by one signed-in viewer. */
final class Views {

    private Views() {
    }

    static String timeStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** UserInfo. */
    static Map<String, Object> user(Store s, Store.User viewer, Store.User u) {
        int vid = viewer == null ? 0 : viewer.id;
        Store.Room single = vid == 0 || vid == u.id ? null : s.singleRoom(vid, u.id, false);
        return Json.obj("id", u.id, "userName", u.userName, "avatar", u.avatar, "avatarLong", u.avatar,
                "sex", u.sex, "city", "", "source", "来自Yola", "yolaId", u.yolaId,
                "isFriend", vid != 0 && s.areFriends(vid, u.id) ? 1 : 0,
                "isMine", vid == u.id ? 1 : 0,
                "status", 1,
                "isBeckoning", vid == 0 || vid == u.id ? 1 : s.beckoning(vid, u.id),
                "heartbeat", s.heartsReceived(u.id),
                "roomId", single != null && single.status == 1 ? single.roomId : 0L);
    }

    /** The cover a room shows: the one set for it, else the newest video's, else the partner's avatar. */
    static String roomCover(Store s, Store.Room r, Store.User other) {
        if (r.coverUrl != null && !r.coverUrl.isEmpty()) {
            return r.coverUrl;
        }
        List<Store.Video> vs = s.roomVideos(r);
        if (!vs.isEmpty()) {
            return vs.get(vs.size() - 1).coverUrl;
        }
        if (r.greetingVideoId != 0 && s.videos.containsKey(r.greetingVideoId)) {
            return s.videos.get(r.greetingVideoId).coverUrl;
        }
        return other == null ? "" : other.avatar;
    }

    /** Videos of a room the viewer has not seen yet (newer than the room read mark, not played). */
    static int unread(Store s, Store.Room r, Store.Member me) {
        int n = 0;
        for (Store.Video v : s.roomVideos(r)) {
            if (v.userId != me.userId && !v.readBy.contains(me.userId) && v.createTime > me.lastReadTime) {
                n++;
            }
        }
        return n;
    }

    /** RoomInfo. */
    static Map<String, Object> room(Store s, Store.User viewer, Store.Room r) {
        Store.Member me = r.members.get(viewer.id);
        boolean two = r.type == Store.ROOM_SINGLE || r.type == Store.ROOM_STRANGER;
        Store.User other = two && !r.publicRoom ? s.user(s.otherMember(r, viewer.id)) : null;
        List<Object> persons = new ArrayList<>();
        if (other != null) {
            persons.add(user(s, viewer, other));
        } else if (r.type == Store.ROOM_GROUP) {
            for (Store.Member m : s.activeMembers(r)) {
                persons.add(user(s, viewer, s.user(m.userId)));
            }
        } else if (r.publicRoom) {
            persons.add(user(s, viewer, viewer));
        }
        List<Store.Video> vs = s.roomVideos(r);
        int unread = me == null ? 0 : unread(s, r, me);
        int unreadType = unread > 0 ? 2
                : vs.isEmpty() ? 5
                : vs.get(vs.size() - 1).userId == viewer.id ? 3 : 1;
        String name = other != null ? other.userName : r.name;
        String guide = r.type == Store.ROOM_STRANGER && !r.publicRoom
                ? "你们有 24 小时，聊到第 4 轮就能看到对方哦" : "";
        return Json.obj("id", r.id, "roomId", r.roomId, "name", name,
                "coverUrl", roomCover(s, r, other), "coverType", r.coverType,
                "createTime", r.createTime, "updateTime", r.updateTime, "type", r.type,
                "status", r.status, "memberCount", s.activeMembers(r).size(),
                "userToId", other == null ? 0 : other.id, "createUserId", r.createUserId,
                "unreadVideoCount", unread, "newType", me != null && me.lastReadTime == 0 ? 1 : 0,
                "copywriter", null, "persons", persons,
                "noDisturb", me == null ? 0 : me.noDisturb,
                "isCreator", r.createUserId == viewer.id ? 1 : 0,
                "showBeckoning", me == null ? 0 : me.showBeckoning,
                "isBeckoning", other == null ? 1 : s.beckoning(viewer.id, other.id),
                "chatRoomUnReadType", unreadType,
                "otherUserId", other == null ? 0 : other.id,
                "block", me == null ? Store.NOT_BLOCKED : me.block,
                "guidanceDocument", guide);
    }

    /** VideoInfo (friend and group conversations). */
    static Map<String, Object> video(Store s, Store.User viewer, Store.Room r, Store.Video v) {
        Store.User owner = s.user(v.userId);
        return Json.obj("id", v.id, "userId", v.userId, "videoId", v.id,
                "userName", owner == null ? "" : owner.userName, "chatRoomId", v.roomId,
                "coverUrl", v.coverUrl, "fregmentMergeUrl", v.url, "createTime", v.createTime,
                "createTimeStr", timeStr(v.createTime), "status", v.valid ? 1 : 0,
                "isRead", v.userId == viewer.id || v.readBy.contains(viewer.id) ? 1 : 0,
                "robotVideoId", 0, "chatRoomType", r.type, "mine", v.userId == viewer.id ? 1 : 0,
                "copywriter", v.copywriter, "copywriterPosition", v.copywriterPosition,
                "timing", 0, "bulk", v.bulk, "fragmentList", List.of(v.url), "sequence", v.sequence);
    }

    /** SCVideoInfo (stranger rooms and greeting videos). */
    static Map<String, Object> strangerVideo(Store s, Store.User viewer, Store.Room r, Store.Video v) {
        Store.User owner = s.user(v.userId);
        long left = r == null ? 0 : r.endTime - s.nowSeconds();
        return Json.obj("id", v.id, "userId", v.userId, "userName", owner == null ? "" : owner.userName,
                "user", owner == null ? null : user(s, viewer, owner), "bulk", v.bulk,
                "coverUrl", v.coverUrl, "videoUrl", v.url, "fragmentList", List.of(v.url),
                "copywriter", v.copywriter, "copywriterPosition", v.copywriterPosition,
                "createTime", v.createTime, "createTimeStr", timeStr(v.createTime),
                "eyeCount", v.readBy.size(), "squareId", v.squareId, "squareName", squareName(s, v.squareId),
                "subType", v.subType, "isRead", v.userId == viewer.id || v.readBy.contains(viewer.id) ? 1 : 0,
                "remainDay", (int) Math.max(0, (left + 86399) / 86400), "round", v.round,
                "mine", v.userId == viewer.id ? 1 : 0);
    }

    static String squareName(Store s, int squareId) {
        Store.Square q = s.squares.get(squareId);
        return q == null ? "" : q.name;
    }

    /** SquareVideoInfo (moments). */
    static Map<String, Object> moment(Store s, Store.User viewer, Store.Moment m) {
        Store.User owner = s.user(m.userId);
        return Json.obj("id", m.id, "userId", m.userId, "user", user(s, viewer, owner), "bulk", m.bulk,
                "coverUrl", m.coverUrl, "videoUrl", m.videoUrl, "fragmentList", List.of(m.videoUrl),
                "copywriter", m.copywriter, "copywriterPosition", m.copywriterPosition,
                "squareId", m.squareId, "squareName", squareName(s, m.squareId),
                "remainDay", s.remainDays(m), "eyeCount", m.viewers.size(),
                "createTime", m.createTime, "createTimeStr", timeStr(m.createTime));
    }

    /** SquareInfo / SCInfo / StrangerInfo for a topic square. */
    static Map<String, Object> square(Store.Square q) {
        return Json.obj("id", q.id, "name", q.name, "coverUrl", q.coverUrl,
                "videoFragmentUrl", q.videoFragmentUrl, "type", 1, "userCity", "");
    }

    /** The relation word the friend lists use for another registered user. */
    static String relation(Store s, int viewer, int other) {
        if (s.areFriends(viewer, other)) {
            return "friend_success";
        }
        Store.FriendRequest mine = s.request(viewer, other);
        if (mine != null && !mine.accepted) {
            return "friend_wait";
        }
        Store.FriendRequest theirs = s.request(other, viewer);
        if (theirs != null && !theirs.accepted) {
            return "invite_agree";
        }
        return "friend_add";
    }

    /** SearchUserInfor / Friend / PreFriend row for a registered user. */
    static Map<String, Object> row(Store s, Store.User viewer, Store.User u, String type, String tip) {
        Store.Room single = s.areFriends(viewer.id, u.id) ? s.singleRoom(viewer.id, u.id, false) : null;
        return Json.obj("userId", u.id, "originThumbPic", u.avatar, "userName", u.userName,
                "tipStr", tip, "chatRoomId", single == null ? null : (int) single.roomId,
                "yolaId", u.yolaId, "type", type);
    }

    /** SearchUserInfor row for a phone number with no account (tipStr carries the phone). */
    static Map<String, Object> contactRow(Store.User viewer, String phone, String name) {
        return Json.obj("userId", 0, "originThumbPic", "", "userName", name == null || name.isEmpty() ? phone : name,
                "tipStr", phone, "chatRoomId", null, "yolaId", "",
                "type", viewer.invitedPhones.contains(phone) ? "contact_wait" : "contact_invite");
    }
}
