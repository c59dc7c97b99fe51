/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): squares (topic video feeds) and
 * moments (videos posted to a square or to the user's own page, visible for 7 days), and the home
 * page's other extras: confession letters and the magic mirror.
 *
 * Paths chosen here where the app names its own (notes/api.md "?path"):
 *   POST /user/letter/v1      FriendModel.POST_Letter (phone, copywriter)
 *   POST /magic/page/v1       MagicPresenter.POST_MAGIC_PAGE (content = LocalContactInfo JSON)
 *   POST /magic/question/v1   MagicPresenter.POST_MAGIC_QUESTION (content = Answer JSON)
 */
package stubserver;

import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.StubServer.BAD_PARAM;
import static stubserver.StubServer.FORBIDDEN;
import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.fail;

/** The square module. */
final class SquareApi {

    /** Moments per page. */
    static final int PAGE = 10;

    private SquareApi() {
    }

    static void register(StubServer s) {
        s.any("/square/v1", SquareApi::topics);
        s.any("/squre/index/v1", SquareApi::index);
        s.any("/moment/v1", SquareApi::post);
        s.any("/moment/share/v1", SquareApi::shareVideo);
        s.any("/moment/eye/v1", SquareApi::view);
        s.any("/moment/invalid/v1", SquareApi::withdraw);
        s.any("/square/moments/v1", SquareApi::squareMoments);
        s.any("/user/moments/v1", SquareApi::userMoments);
        s.any("/user/moment/cover/v1", SquareApi::cover);
        s.any("/user/letter/v1", SquareApi::letter);
        s.any("/magic/page/v1", SquareApi::magicPage);
        s.any("/magic/question/v1", SquareApi::vote);
    }

    /** GET /square/v1 : {squares:[SquareInfo]} (SquareTopicListResult / SCTopicListResult). */
    static Object topics(Req q) {
        q.user();
        List<Object> out = new ArrayList<>();
        for (Store.Square sq : q.store.squares.values()) {
            out.add(Views.square(sq));
        }
        return Json.obj("squares", out);
    }

    /** The visible moments matching a filter, newest first. */
    private static List<Store.Moment> moments(Store s, Predicate<Store.Moment> filter) {
        List<Store.Moment> list = new ArrayList<>();
        for (Store.Moment m : s.moments.values()) {
            if (s.visible(m) && filter.test(m)) {
                list.add(0, m);
            }
        }
        return list;
    }

    /**
     * A user's page as a SquareInfo card: type 0 for the viewer's own, 2 for another user's. The
     * own card's id is 0, the userId that means self and the squareId of a post to one's page.
     */
    private static Map<String, Object> userSquare(Store s, Store.User viewer, Store.User u) {
        List<Store.Moment> mine = moments(s, m -> m.userId == u.id);
        String last = mine.isEmpty() ? "" : mine.get(0).coverUrl;
        String cover = !u.momentCover.isEmpty() ? u.momentCover : !last.isEmpty() ? last : u.avatar;
        boolean own = u.id == viewer.id;
        return Json.obj("id", own ? 0 : u.id, "name", u.userName, "coverUrl", cover, "videoFragmentUrl", last,
                "type", own ? 0 : 2, "userCity", "");
    }

    /** Squares per page of the square list, besides the user's own card on page 1. */
    static final int SQUARE_PAGE = 9;

    /**
     * GET /squre/index/v1?page= : SquareListResult {page, allPage, selfBeans: the user's page (page
     * 1 only), userBeans: friends' pages with moments, squareBeans: topic squares}; friends' pages
     * come first, SQUARE_PAGE squares a page.
     */
    static Object index(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        int page = Math.max(1, q.integer("page", 1));
        List<Object> cards = new ArrayList<>();
        for (Store.User u : FriendApi.friends(s, me)) {
            if (!moments(s, m -> m.userId == u.id).isEmpty()) {
                cards.add(userSquare(s, me, u));
            }
        }
        int friendCards = cards.size();
        for (Store.Square sq : s.squares.values()) {
            cards.add(Views.square(sq));
        }
        List<Object> self = new ArrayList<>();
        if (page == 1) {
            self.add(userSquare(s, me, me));
        }
        List<Object> users = new ArrayList<>();
        List<Object> topics = new ArrayList<>();
        for (int i = (page - 1) * SQUARE_PAGE; i < Math.min(cards.size(), page * SQUARE_PAGE); i++) {
            (i < friendCards ? users : topics).add(cards.get(i));
        }
        int allPage = Math.max(1, (cards.size() + SQUARE_PAGE - 1) / SQUARE_PAGE);
        return Json.obj("page", page, "allPage", allPage, "selfBeans", self, "userBeans", users,
                "squareBeans", topics);
    }

    /**
     * POST /moment/v1 (bulk, videoUrl, coverUrl, copywriter, copywriterPosition, squareId; 0 =
     * only the user's own page): {momentId}.
     */
    static Object post(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        int squareId = q.integer("squareId", 0);
        Store.Square sq = s.squares.get(squareId);
        if (squareId != 0 && sq == null) {
            throw fail(NOT_FOUND, "广场不存在");
        }
        Store.Moment m = s.newMoment(me.id);
        m.squareId = squareId;
        m.videoUrl = q.need("videoUrl");
        m.coverUrl = q.str("coverUrl", "");
        m.bulk = q.str("bulk", "");
        m.copywriter = q.str("copywriter", "");
        m.copywriterPosition = q.str("copywriterPosition", "");
        if (sq != null && !m.coverUrl.isEmpty()) {
            sq.coverUrl = m.coverUrl;
            sq.videoFragmentUrl = m.coverUrl;
        }
        for (Store.User f : FriendApi.friends(s, me)) {
            s.push(f.id, 15, me.id, me.userName, me.userName + " 发布了新动态", 0, 1, m.id);
        }
        return Json.obj("momentId", m.id);
    }

    /** POST /moment/share/v1 (coverUrl, videoId): posts a conversation video to the user's page. */
    static Object shareVideo(Req q) {
        Store.User me = q.user();
        Store.Video v = RoomApi.visibleVideo(q.store, me, q.integer("videoId"));
        Store.Moment m = q.store.newMoment(me.id);
        m.videoUrl = v.url;
        m.coverUrl = q.str("coverUrl", v.coverUrl);
        m.bulk = v.bulk;
        m.copywriter = v.copywriter;
        m.copywriterPosition = v.copywriterPosition;
        return Json.obj("momentId", (long) m.id);
    }

    static Store.Moment moment(Req q) {
        Store.Moment m = q.store.moments.get(q.integer("momentId"));
        if (m == null || !q.store.visible(m)) {
            throw fail(NOT_FOUND, "动态不存在或已删除");
        }
        return m;
    }

    /** The ShareTemplate of a moment (GET /share/video/h5/v1 with type 3). */
    static Object shareTemplate(Store s, Store.User me, int momentId) {
        Store.Moment m = s.moments.get(momentId);
        if (m == null || !s.visible(m)) {
            throw fail(NOT_FOUND, "动态不存在或已删除");
        }
        Store.User owner = s.user(m.userId);
        return Json.obj("title", owner.userName + " 的 Yola 广场视频", "content", "点开看看吧",
                "url", m.videoUrl, "avatar", owner.avatar.isEmpty() ? me.avatar : owner.avatar);
    }

    /** POST /moment/eye/v1 (momentId): counts one viewer. */
    static Object view(Req q) {
        Store.User me = q.user();
        Store.Moment m = moment(q);
        if (m.userId != me.id) {
            m.viewers.add(me.id);
        }
        return null;
    }

    /** POST /moment/invalid/v1 (momentId): deletes one's own moment. */
    static Object withdraw(Req q) {
        Store.User me = q.user();
        Store.Moment m = moment(q);
        if (m.userId != me.id) {
            throw fail(FORBIDDEN, "只能删除自己的动态");
        }
        m.valid = false;
        return null;
    }

    /** SquareVideoListResult for one page of moments. */
    private static Object page(Store s, Store.User me, Store.User owner, List<Store.Moment> all, int page) {
        List<Object> videos = new ArrayList<>();
        for (Object o : CommonApi.page(all, page, PAGE)) {
            videos.add(Views.moment(s, me, (Store.Moment) o));
        }
        List<Object> squares = new ArrayList<>();
        for (Store.Square sq : s.squares.values()) {
            squares.add(Views.square(sq));
        }
        int allPage = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        return Json.obj("page", page, "allPage", allPage, "user", Views.user(s, me, owner),
                "videos", videos, "squares", squares);
    }

    /** GET /square/moments/v1 (squareId, page from 1). */
    static Object squareMoments(Req q) {
        Store.User me = q.user();
        int squareId = q.integer("squareId");
        if (!q.store.squares.containsKey(squareId)) {
            throw fail(NOT_FOUND, "广场不存在");
        }
        return page(q.store, me, me, moments(q.store, m -> m.squareId == squareId), q.integer("page", 1));
    }

    /** GET /user/moments/v1 (userId, 0 or absent = self; page from 1). */
    static Object userMoments(Req q) {
        Store.User me = q.user();
        int id = q.integer("userId", 0);
        Store.User owner = id == 0 ? me : q.store.user(id);
        if (owner == null) {
            throw fail(NOT_FOUND, "用户不存在");
        }
        return page(q.store, me, owner, moments(q.store, m -> m.userId == owner.id), q.integer("page", 1));
    }

    /** POST /user/moment/cover/v1 (coverUrl, momentId): the cover of the user's page (and that moment). */
    static Object cover(Req q) {
        Store.User me = q.user();
        me.momentCover = q.need("coverUrl");
        Store.Moment m = q.store.moments.get(q.integer("momentId", 0));
        if (m != null && m.userId == me.id) {
            m.coverUrl = me.momentCover;
        }
        return null;
    }

    // ------------------------------------------------------------------ confession letters

    /** Longest letter the app lets the user type. */
    static final int LETTER_MAX = 50;

    /**
     * POST /user/letter/v1 (phone, copywriter): sends an anonymous letter to a phone number. When
     * the number's owner has written to the sender too, the two match: they become friends and
     * the answer is {gaobaiStatus "success", avatar, userName, roomId of their chat}; otherwise
     * {gaobaiStatus "single"}.
     */
    static Object letter(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        String phone = Store.normalizePhone(q.need("phone"));
        String text = q.str("copywriter", "").trim();
        if (text.isEmpty()) {
            throw fail(BAD_PARAM, "请输入表白信");
        }
        if (text.codePointCount(0, text.length()) > LETTER_MAX) {
            throw fail(BAD_PARAM, "表白信最多" + LETTER_MAX + "个字");
        }
        if (phone.equals(me.phone)) {
            throw fail(BAD_PARAM, "不能给自己写表白信");
        }
        s.letters.removeIf(l -> l.from == me.id && l.phone.equals(phone));
        Store.Letter l = new Store.Letter();
        l.from = me.id;
        l.phone = phone;
        l.copywriter = text;
        l.time = s.now();
        s.letters.add(l);
        Integer to = s.userByPhone.get(phone);
        boolean mutual = to != null && me.phone != null
                && s.letters.stream().anyMatch(o -> o.from == to && o.phone.equals(me.phone));
        if (!mutual) {
            return Json.obj("gaobaiStatus", "single");
        }
        Store.User other = s.user(to);
        Store.Room room = s.makeFriends(me.id, other.id);
        return Json.obj("gaobaiStatus", "success", "avatar", other.avatar, "userName", other.userName,
                "roomId", room.roomId);
    }

    // ------------------------------------------------------------------ magic mirror

    /**
     * POST /magic/page/v1 (content: the phone's contacts as JSON, maybe none): keeps them with the
     * user's address book and answers {contactList: [{contactName, phone}] of the whole address
     * book, questionList: [{id, content}]}.
     */
    static Object magicPage(Req q) {
        Store.User me = q.user();
        FriendApi.uploadContacts(q);
        List<Object> contacts = new ArrayList<>();
        for (Map.Entry<String, String> c : me.contacts.entrySet()) {
            contacts.add(Json.obj("contactName", c.getValue(), "phone", c.getKey()));
        }
        List<Object> questions = new ArrayList<>();
        for (Map.Entry<Integer, String> e : q.store.magicQuestions.entrySet()) {
            questions.add(Json.obj("id", e.getKey(), "content", e.getValue()));
        }
        return Json.obj("contactList", contacts, "questionList", questions);
    }

    /**
     * POST /magic/question/v1 (content: {questionId, answerStatus, contactUserList: [{contactName,
     * phone, selectStatus "hasSelected" | "noSelected"}]}): stores an anonymous vote for the
     * picked contact. An answer without a pick ("no") is taken and stores nothing.
     */
    @SuppressWarnings("unchecked")
    static Object vote(Req q) {
        Store.User me = q.user();
        Map<String, Object> answer;
        try {
            answer = (Map<String, Object>) Json.parse(q.need("content"));
        } catch (IllegalArgumentException | ClassCastException e) {
            throw fail(BAD_PARAM, "投票格式不正确");
        }
        if (!"yes".equals(answer.get("answerStatus"))) {
            return null;
        }
        Object id = answer.get("questionId");
        int questionId = id instanceof Number ? ((Number) id).intValue() : 0;
        if (!q.store.magicQuestions.containsKey(questionId)) {
            throw fail(NOT_FOUND, "题目不存在");
        }
        String picked = null;
        Object list = answer.get("contactUserList");
        for (Object c : list instanceof List ? (List<Object>) list : List.of()) {
            if (c instanceof Map && "hasSelected".equals(((Map<String, Object>) c).get("selectStatus"))) {
                picked = Store.normalizePhone(String.valueOf(((Map<String, Object>) c).get("phone")));
            }
        }
        if (picked == null || picked.isEmpty()) {
            throw fail(BAD_PARAM, "请选择一位联系人");
        }
        Store.Vote v = new Store.Vote();
        v.from = me.id;
        v.questionId = questionId;
        v.phone = picked;
        v.time = q.store.now();
        q.store.votes.add(v);
        return null;
    }
}
