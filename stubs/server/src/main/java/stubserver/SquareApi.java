/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): squares (topic video feeds) and
 * moments (videos posted to a square or to the user's own page, visible for 7 days).
 */
package stubserver;

import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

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

    /** A user's page as a SquareInfo card: type 0 for the viewer's own, 2 for another user's. */
    private static Map<String, Object> userSquare(Store s, Store.User viewer, Store.User u) {
        List<Store.Moment> mine = moments(s, m -> m.userId == u.id);
        String last = mine.isEmpty() ? "" : mine.get(0).coverUrl;
        String cover = !u.momentCover.isEmpty() ? u.momentCover : !last.isEmpty() ? last : u.avatar;
        return Json.obj("id", u.id, "name", u.userName, "coverUrl", cover, "videoFragmentUrl", last,
                "type", u.id == viewer.id ? 0 : 2, "userCity", "");
    }

    /**
     * GET /squre/index/v1?page= : SquareListResult {page, allPage, selfBeans: the user's page,
     * userBeans: friends' pages with moments, squareBeans: topic squares}; everything is on page 1.
     */
    static Object index(Req q) {
        Store.User me = q.user();
        Store s = q.store;
        int page = q.integer("page", 1);
        List<Object> self = new ArrayList<>();
        List<Object> users = new ArrayList<>();
        List<Object> topics = new ArrayList<>();
        if (page <= 1) {
            self.add(userSquare(s, me, me));
            for (Store.User u : FriendApi.friends(s, me)) {
                if (!moments(s, m -> m.userId == u.id).isEmpty()) {
                    users.add(userSquare(s, me, u));
                }
            }
            for (Store.Square sq : s.squares.values()) {
                topics.add(Views.square(sq));
            }
        }
        return Json.obj("page", page, "allPage", 1, "selfBeans", self, "userBeans", users, "squareBeans", topics);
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
}
