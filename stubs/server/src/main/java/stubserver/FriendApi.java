/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): friends, friend requests,
 * recommendations, the uploaded address book and phone search.
 */
package stubserver;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.OK;
import static stubserver.StubServer.fail;

/** The friends module. */
final class FriendApi {

    private FriendApi() {
    }

    static void register(StubServer s) {
        s.any("/user/friendPage/v1", FriendApi::friendPage);
        s.any("/user/contactPage/v1", FriendApi::contactPage);
        s.any("/user/searchFriendPage/v1", FriendApi::searchPage);
        s.any("/phone/user/v2", FriendApi::searchPhone);
        s.any("/user/contact/invite/v1", FriendApi::invite);
        s.any("/invite/v1", FriendApi::invite);
        s.any("/user/friend/add/v1", FriendApi::addFriend);
        s.any("/user/friend/recommend/ignore/v1", FriendApi::ignore);
        s.any("/user/invitePage/v1", FriendApi::invitePage);
        s.any("/user/agreeAddFriend/v1", FriendApi::agree);
        s.any("/user/queryInviteFriendStatus/v1", FriendApi::inviteStatus);
        s.any("/user/inviteFriendStatus/read/v1", FriendApi::inviteRead);
        s.any("/user/deleteFriend/v1", FriendApi::deleteFriend);
        s.post("/contacts/v1", FriendApi::uploadContacts);
        s.get("/contacts/v1", FriendApi::contacts);
        s.any("/chat/room/group/user/v1", FriendApi::groupUsers);
    }

    // ------------------------------------------------------------------ lists

    static List<Store.User> friends(Store s, Store.User me) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (u.id != me.id && s.areFriends(me.id, u.id)) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparing(u -> u.userName));
        return list;
    }

    static List<Object> friendRows(Store s, Store.User me) {
        List<Object> rows = new ArrayList<>();
        for (Store.User u : friends(s, me)) {
            rows.add(Views.row(s, me, u, "friend_success", ""));
        }
        return rows;
    }

    /**
     * People the user may know: registered numbers in the user's address book, and users whose
     * address book holds the user's number; friends and ignored people left out.
     */
    static List<Object> recommendations(Store s, Store.User me) {
        Map<Integer, Object> rows = new LinkedHashMap<>();
        for (Map.Entry<String, String> c : me.contacts.entrySet()) {
            Integer id = s.userByPhone.get(c.getKey());
            if (id != null && id != me.id && !s.areFriends(me.id, id) && !me.ignoredRecommendations.contains(id)) {
                rows.put(id, Views.row(s, me, s.user(id), Views.relation(s, me.id, id), "通讯录好友 " + c.getValue()));
            }
        }
        if (me.phone != null) {
            for (Store.User u : s.users.values()) {
                if (u.id != me.id && u.contacts.containsKey(me.phone) && !rows.containsKey(u.id)
                        && !s.areFriends(me.id, u.id) && !me.ignoredRecommendations.contains(u.id)) {
                    rows.put(u.id, Views.row(s, me, u, Views.relation(s, me.id, u.id), "对方通讯录里有你"));
                }
            }
        }
        return new ArrayList<>(rows.values());
    }

    /** Address-book numbers that have no account. */
    static List<Object> unregisteredContacts(Store s, Store.User me) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String> c : me.contacts.entrySet()) {
            if (!s.userByPhone.containsKey(c.getKey())) {
                rows.add(Views.contactRow(me, c.getKey(), c.getValue()));
            }
        }
        return rows;
    }

    /** GET /user/friendPage/v1 : {friendList, preFriendList}. */
    static Object friendPage(Req q) {
        Store.User me = q.user();
        return Json.obj("friendList", friendRows(q.store, me), "preFriendList", recommendations(q.store, me));
    }

    /** GET /user/contactPage/v1 : {couldAddFriendList, contactFriendList}. */
    static Object contactPage(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        List<Object> registered = new ArrayList<>();
        for (Map.Entry<String, String> c : me.contacts.entrySet()) {
            Integer id = s.userByPhone.get(c.getKey());
            if (id != null && id != me.id) {
                registered.add(Views.row(s, me, s.user(id), Views.relation(s, me.id, id), c.getValue()));
            }
        }
        return Json.obj("couldAddFriendList", registered, "contactFriendList", unregisteredContacts(s, me));
    }

    /** GET /user/searchFriendPage/v1 : {friendList, couldAddFriendList, contactFriendList}. */
    static Object searchPage(Req q) {
        Store.User me = q.user();
        return Json.obj("friendList", friendRows(q.store, me),
                "couldAddFriendList", recommendations(q.store, me),
                "contactFriendList", unregisteredContacts(q.store, me));
    }

    /**
     * GET /phone/user/v2?phone= : {searchUserList}, the user with that phone number or Yola id
     * (none for a number without an account: the app invites those from the address book list).
     */
    static Object searchPhone(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        String text = q.need("phone");
        Store.User found = null;
        Integer id = s.userByPhone.get(Store.normalizePhone(text));
        if (id != null) {
            found = s.user(id);
        } else {
            for (Store.User u : s.users.values()) {
                if (u.yolaId.equals(text)) {
                    found = u;
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        if (found != null) {
            rows.add(Views.row(s, me, found, found.id == me.id ? "common" : Views.relation(s, me.id, found.id), ""));
        }
        return Json.obj("searchUserList", rows);
    }

    // ------------------------------------------------------------------ requests

    /** POST /user/contact/invite/v1 (phone) and /invite/v1 : invites a number to the app. */
    static Object invite(Req q) {
        Store.User me = q.user();
        String phone = Store.normalizePhone(q.need("phone"));
        if (phone.isEmpty()) {
            throw fail(BAD_PARAM, "手机号格式不正确");
        }
        me.invitedPhones.add(phone);
        return new Reply(OK, "邀请已发送", null);
    }

    /** POST /user/friend/add/v1 (userToId): sends a request, or accepts theirs if they asked first. */
    static Object addFriend(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.User to = s.user(q.integer("userToId"));
        if (to == null) {
            throw fail(NOT_FOUND, "用户不存在");
        }
        if (to.id == me.id) {
            throw fail(BAD_PARAM, "不能添加自己为好友");
        }
        if (s.areFriends(me.id, to.id)) {
            return new Reply(OK, "你们已经是好友了", null);
        }
        Store.FriendRequest theirs = s.request(to.id, me.id);
        if (theirs != null && !theirs.accepted) {
            accept(s, theirs);
            return new Reply(OK, "你们已经成为好友", null);
        }
        Store.FriendRequest r = new Store.FriendRequest();
        r.from = me.id;
        r.to = to.id;
        r.time = s.now();
        s.friendRequests.remove(Store.directed(me.id, to.id));
        s.friendRequests.put(Store.directed(me.id, to.id), r);
        s.push(to.id, 19, me.id, me.userName, me.userName + " 请求添加你为好友", 0, 0, 0);
        return new Reply(OK, "好友申请已发送", null);
    }

    private static void accept(Store s, Store.FriendRequest r) {
        r.accepted = true;
        r.read = true;
        Store.Room room = s.makeFriends(r.from, r.to);
        Store.User to = s.user(r.to);
        s.push(r.from, 20, r.to, to.userName, to.userName + " 通过了你的好友申请", room.roomId, 0, 0);
    }

    /** POST /user/friend/recommend/ignore/v1 (userToId). */
    static Object ignore(Req q) {
        q.user().ignoredRecommendations.add(q.integer("userToId"));
        return null;
    }

    /** GET /user/invitePage/v1 : {inviteFriendList} of requests sent to the user, newest first. */
    static Object invitePage(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        List<Object> rows = new ArrayList<>();
        List<Store.FriendRequest> list = new ArrayList<>(s.friendRequests.values());
        list.sort(Comparator.comparingLong((Store.FriendRequest r) -> r.time).reversed());
        for (Store.FriendRequest r : list) {
            if (r.to == me.id) {
                String type = s.areFriends(me.id, r.from) ? "invite_success" : r.accepted ? "friend_add" : "invite_agree";
                rows.add(Views.row(s, me, s.user(r.from), type, "请求添加你为好友"));
            }
        }
        return Json.obj("inviteFriendList", rows);
    }

    /** POST /user/agreeAddFriend/v1 (inviteUserId). */
    static Object agree(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        int from = q.integer("inviteUserId");
        if (s.areFriends(me.id, from)) {
            return new Reply(OK, "你们已经是好友了", null);
        }
        Store.FriendRequest r = s.request(from, me.id);
        if (r == null || r.accepted) {
            throw fail(NOT_FOUND, "没有这条好友申请");
        }
        accept(s, r);
        return null;
    }

    /** GET /user/queryInviteFriendStatus/v1 : {hasNewInvite}. */
    static Object inviteStatus(Req q) {
        Store.User me = q.user();
        boolean news = false;
        for (Store.FriendRequest r : q.store.friendRequests.values()) {
            news |= r.to == me.id && !r.read && !r.accepted;
        }
        return Json.obj("hasNewInvite", news);
    }

    /** GET /user/inviteFriendStatus/read/v1 : marks the requests as seen. */
    static Object inviteRead(Req q) {
        Store.User me = q.user();
        for (Store.FriendRequest r : q.store.friendRequests.values()) {
            if (r.to == me.id) {
                r.read = true;
            }
        }
        return null;
    }

    /** POST /user/deleteFriend/v1 (deleteUserId): ends the friendship and closes the single room. */
    static Object deleteFriend(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        int other = q.integer("deleteUserId");
        if (!s.areFriends(me.id, other)) {
            throw fail(NOT_FOUND, "你们还不是好友");
        }
        // The requests stay: the request page offers to add a former friend back.
        s.friendships.remove(Store.pair(me.id, other));
        Store.Room room = s.singleRoom(me.id, other, false);
        if (room != null) {
            room.status = 2;
        }
        s.push(other, 21, me.id, me.userName, "", room == null ? 0 : room.roomId, 1, 0);
        return null;
    }

    // ------------------------------------------------------------------ address book

    /**
     * POST /contacts/v1 (content = LocalContactInfo JSON, {"addressPeopleArr":[{..phone..,..name..}]}).
     * Entry key names are not known, so a key holding "phone", "mobile", "tel" or "number" gives
     * the number and one holding "name" gives the name.
     */
    @SuppressWarnings("unchecked")
    static Object uploadContacts(Req q) {
        Store.User me = q.user();
        Object parsed;
        try {
            parsed = Json.parse(q.need("content"));
        } catch (IllegalArgumentException e) {
            throw fail(BAD_PARAM, "通讯录格式不正确");
        }
        List<Object> entries = new ArrayList<>();
        if (parsed instanceof List) {
            entries.addAll((List<Object>) parsed);
        } else if (parsed instanceof Map) {
            for (Object v : ((Map<String, Object>) parsed).values()) {
                if (v instanceof List) {
                    entries.addAll((List<Object>) v);
                }
            }
        }
        int added = 0;
        for (Object e : entries) {
            if (!(e instanceof Map)) {
                continue;
            }
            String phone = "";
            String name = "";
            for (Map.Entry<String, Object> f : ((Map<String, Object>) e).entrySet()) {
                String k = f.getKey().toLowerCase(Locale.ROOT);
                String v = f.getValue() == null ? "" : String.valueOf(f.getValue());
                if (k.contains("phone") || k.contains("mobile") || k.contains("tel") || k.contains("number")) {
                    phone = Store.normalizePhone(v);
                } else if (k.contains("name")) {
                    name = v;
                }
            }
            if (phone.length() >= 5) {
                me.contacts.put(phone, name);
                added++;
            }
        }
        return new Reply(OK, "已上传 " + added + " 个联系人", null);
    }

    /**
     * GET /contacts/v1 : the contacts page, from the uploaded address book. friends: contacts with
     * an account who are not friends yet; remaindFriends: contacts already invited;
     * singleWithPhoneFriends: contacts without an account; suggestFriends: people the user may
     * know. Rows are {userId, userName, avatar, phone}.
     */
    static Object contacts(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        List<Object> addable = new ArrayList<>();
        List<Object> invited = new ArrayList<>();
        List<Object> single = new ArrayList<>();
        for (Map.Entry<String, String> c : me.contacts.entrySet()) {
            Integer id = s.userByPhone.get(c.getKey());
            Store.User u = id == null ? null : s.user(id);
            if (u != null && u.id != me.id && !s.areFriends(me.id, u.id)) {
                addable.add(Json.obj("userId", u.id, "userName", u.userName, "avatar", u.avatar, "phone", c.getKey()));
            } else if (u == null) {
                Object row = Json.obj("userId", 0, "userName", c.getValue(), "avatar", "", "phone", c.getKey());
                (me.invitedPhones.contains(c.getKey()) ? invited : single).add(row);
            }
        }
        List<Object> suggested = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (u.id != me.id && !s.areFriends(me.id, u.id) && !me.contacts.containsKey(u.phone)
                    && suggested.size() < 5) {
                suggested.add(Json.obj("userId", u.id, "userName", u.userName, "avatar", u.avatar, "phone", ""));
            }
        }
        return Json.obj("adverts", new ArrayList<>(), "friends", addable, "remaindFriends", invited,
                "suggestFriends", suggested, "weekSuggestFriends", new ArrayList<>(),
                "singleWithPhoneFriends", single);
    }

    /**
     * GET /chat/room/group/user/v1 [roomId]: the user's friends grouped by the first letter of
     * their name, as [{key, value:[SelecteerInfo]}]; alreadyIn marks members of roomId.
     */
    static Object groupUsers(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        Store.Room room = s.rooms.get((long) q.integer("roomId", 0));
        Map<String, List<Object>> groups = new TreeMap<>();
        for (Store.User u : friends(s, me)) {
            char c = u.userName.isEmpty() ? '#' : Character.toUpperCase(u.userName.charAt(0));
            String key = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            boolean in = room != null && s.member(room, u.id) != null;
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(Json.obj("userId", u.id,
                    "userName", u.userName, "avatar", u.avatar, "phone", "", "groupName", key,
                    "key", key, "alreadyIn", in ? 1 : 0));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
            out.add(Json.obj("key", g.getKey(), "value", g.getValue()));
        }
        return out;
    }
}
