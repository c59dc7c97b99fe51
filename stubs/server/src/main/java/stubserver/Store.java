/*
 * Stand-in for the app's backend (com.solrino.www.uxinott): all server state.
 * Everything the API answers comes from here. State lives in memory for the life of the
 * server; uploaded objects and the SMS/push outboxes live under the data directory.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The server's state. Not thread-safe by itself: {@link StubServer} runs every API call while
 * holding this object's monitor.
 */
final class Store {

    /** Room types as the app's SystemConfig.RoomType names them. */
    static final int ROOM_SINGLE = 1, ROOM_GROUP = 2, ROOM_OFFICIAL = 4, ROOM_STRANGER = 5;
    /** Block values the app stores in RoomInfo.block. */
    static final int BLOCKED = 9, NOT_BLOCKED = 1;
    /** Video sub types: a public greeting video, or a message inside a room. */
    static final int SUB_GREETING = 1, SUB_MESSAGE = 2;
    /** Life of a stranger room, and what one extension adds, in seconds. */
    static final long STRANGER_ROOM_SECONDS = 24 * 3600;
    /** Card shuffles (stranger list loads) a user gets per day, before the share bonus. */
    static final int DAILY_SHUFFLES = 3;
    /** How long a square moment stays visible. */
    static final int MOMENT_DAYS = 7;
    /** How long an SMS code can be used. */
    static final long SMS_CODE_MILLIS = 10 * 60 * 1000L;
    /** Most members a group room takes. */
    static final int GROUP_LIMIT = 100;

    /** One account. */
    static final class User {
        int id;
        String phone;          // 11 digits, null for a third-party account not yet bound
        String thirdKey;       // "1:openid" (WeChat) / "2:openid" (QQ), or null
        String userName = "";
        int sex;
        String avatar = "";
        String yolaId;
        long createTime;
        String momentCover = "";
        /** Uploaded address book: normalized phone -> name. */
        final Map<String, String> contacts = new LinkedHashMap<>();
        final Set<Integer> ignoredRecommendations = new HashSet<>();
        final Set<String> invitedPhones = new LinkedHashSet<>();
        long shuffleDay = -1;
        int shufflesUsed;
        int shuffleBonus;
        /** Detailed profile: field identifier (SR, JY, XQ, HY, ...) -> chosen values. */
        final Map<String, List<String>> more = new HashMap<>();
        /** The profile's own tags. */
        final List<String> tags = new ArrayList<>();
    }

    /** A pending or accepted friend request. */
    static final class FriendRequest {
        int from;
        int to;
        long time;
        boolean read;
        boolean accepted;
    }

    /** One member of a room, with that member's own settings. */
    static final class Member {
        int userId;
        long joinTime;
        boolean active = true;
        int noDisturb;
        int block = NOT_BLOCKED;
        long lastReadTime;
        int showBeckoning;
        boolean extended;
    }

    /** A chat room of any type. */
    static final class Room {
        int id;
        long roomId;
        int type;
        String name = "";
        String coverUrl = "";
        int coverType = 1;
        long createTime;
        long updateTime;
        int createUserId;
        /** 1 normal, 2 closed (friendship ended), 0 dissolved. */
        int status = 1;
        /** Official group rooms can be joined by anybody. */
        boolean open;
        /** A user's own public greeting room (stranger cards); never listed. */
        boolean publicRoom;
        /** Stranger rooms: life window in epoch seconds, and the greeting video it began with. */
        long startTime;
        long endTime;
        int greetingVideoId;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Official room only: notices, as the app reads them. */
        final List<Map<String, Object>> notices = new ArrayList<>();
    }

    /** A video message in a room (or a greeting video in a public room). */
    static final class Video {
        int id;
        long roomId;
        int userId;
        int subType = SUB_MESSAGE;
        String url = "";
        String coverUrl = "";
        String bulk = "";
        String copywriter = "";
        String copywriterPosition = "";
        String outerIdentify;
        int sequence = 1;
        int round;
        int squareId;
        long createTime;
        boolean valid = true;
        final Set<Integer> readBy = new HashSet<>();
    }

    /** A topic square. */
    static final class Square {
        int id;
        String name;
        String coverUrl;
        String videoFragmentUrl;
    }

    /** A video posted to a square or to the user's own page. */
    static final class Moment {
        int id;
        int userId;
        int squareId;
        String videoUrl = "";
        String coverUrl = "";
        String bulk = "";
        String copywriter = "";
        String copywriterPosition = "";
        long createTime;
        boolean valid = true;
        final Set<Integer> viewers = new HashSet<>();
    }

    /** A confession letter: from a user to a phone number (which may have no account yet). */
    static final class Letter {
        int from;
        String phone;
        String copywriter;
        long time;
    }

    /** A magic mirror vote: on a question, for the contact with this phone. */
    static final class Vote {
        int from;
        int questionId;
        String phone;
        long time;
    }

    /** A published app version. */
    static final class Version {
        String version;
        int type;
        String content;
        String downloadUrl;
        String md5;
    }

    final String baseUrl;
    final Path dataDir;
    final Path objectsDir;
    final Random random = new Random();
    long clockOffset;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> userByPhone = new HashMap<>();
    final Map<String, Integer> userByThirdKey = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** WeChat sign-in stand-in (WeChatApi): one-time code -> account, access token -> account. */
    final Map<String, Map<String, Object>> weChatCodes = new HashMap<>();
    final Map<String, Map<String, Object>> weChatTokens = new HashMap<>();
    /** phone -> {code, expiry millis}. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Set<Long> friendships = new HashSet<>();
    final Map<Long, FriendRequest> friendRequests = new LinkedHashMap<>();
    /** Heart clicks, as from<<32|to. */
    final Set<Long> hearts = new HashSet<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Square> squares = new LinkedHashMap<>();
    final Map<Integer, Moment> moments = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    /** Tracking calls (GET /common/point/v1): type -> count. */
    final Map<Integer, Integer> points = new HashMap<>();
    final List<Version> versions = new ArrayList<>();
    final List<Letter> letters = new ArrayList<>();
    /** Magic mirror questions: id -> text. */
    final Map<Integer, String> magicQuestions = new LinkedHashMap<>();
    final List<Vote> votes = new ArrayList<>();
    final List<Map<String, Object>> faces = new ArrayList<>();
    final List<Map<String, Object>> gifTags = new ArrayList<>();
    final List<Map<String, Object>> gifs = new ArrayList<>();
    final List<String> groupNames = new ArrayList<>();
    /** Tencent upload signatures handed out: sign -> expiry millis. */
    final Map<String, Long> tencentSigns = new HashMap<>();
    /** Push client ids: cid -> user id (0 while nobody is signed in on that device). */
    final Map<String, Integer> pushCids = new LinkedHashMap<>();
    /** Pushes not yet fetched through /stub/push, per user. */
    final Map<Integer, Deque<Map<String, Object>>> pushQueue = new HashMap<>();
    final Room officialRoom;

    private int nextUserId = 1;
    private int nextRoomId = 1;
    private int nextVideoId = 1;
    private int nextMomentId = 1;

    Store(String baseUrl, Path dataDir) throws IOException {
        this.baseUrl = baseUrl;
        this.dataDir = dataDir;
        this.objectsDir = dataDir.resolve("objects");
        Files.createDirectories(objectsDir);
        seedCatalog();
        officialRoom = newRoom(ROOM_OFFICIAL, 0);
        officialRoom.name = "Yola";
        officialRoom.coverUrl = staticUrl("official.png");
    }

    // ------------------------------------------------------------------ time

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    long nowSeconds() {
        return now() / 1000;
    }

    long today() {
        return LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZoneId.systemDefault()).toEpochDay();
    }

    String isoNow() {
        return Instant.ofEpochMilli(now()).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    // ------------------------------------------------------------------ users and sign-in

    User user(int id) {
        return users.get(id);
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty() || "null".equals(token)) {
            return null;
        }
        Integer id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User createUser(String phone, String thirdKey) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.thirdKey = thirdKey;
        u.yolaId = String.valueOf(10000000 + u.id);
        u.createTime = now();
        users.put(u.id, u);
        if (phone != null) {
            userByPhone.put(phone, u.id);
        }
        if (thirdKey != null) {
            userByThirdKey.put(thirdKey, u.id);
        }
        addMember(officialRoom, u.id);
        return u;
    }

    String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    /** Creates a 4-digit code for a phone and "sends" it: one outbox line and one stdout line. */
    String sendSmsCode(String phone) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, new String[] {code, String.valueOf(now() + SMS_CODE_MILLIS)});
        String line = isoNow() + " " + phone + " " + code;
        appendLine(dataDir.resolve("sms-outbox.txt"), line);
        System.out.println("[stub] SMS " + line);
        return code;
    }

    /**
     * True when the code is the phone's latest, unexpired one.
     *
     * @param consume use the code up when it is good
     */
    boolean checkSmsCode(String phone, String code, boolean consume) {
        String[] c = smsCodes.get(phone);
        if (c == null || code == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < now()) {
            return false;
        }
        if (consume) {
            smsCodes.remove(phone);
        }
        return true;
    }

    /** Keeps the last 11 digits of a phone number ("+86 138-0013-8000" -> "13800138000"). */
    static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        }
        String d = phone.replaceAll("[^0-9]", "");
        return d.length() > 11 ? d.substring(d.length() - 11) : d;
    }

    // ------------------------------------------------------------------ friends

    static long pair(int a, int b) {
        return ((long) Math.min(a, b) << 32) | Math.max(a, b);
    }

    static long directed(int from, int to) {
        return ((long) from << 32) | (to & 0xffffffffL);
    }

    boolean areFriends(int a, int b) {
        return friendships.contains(pair(a, b));
    }

    FriendRequest request(int from, int to) {
        return friendRequests.get(directed(from, to));
    }

    /** Makes two users friends and opens (or reopens) their single room. */
    Room makeFriends(int a, int b) {
        friendships.add(pair(a, b));
        Room r = singleRoom(a, b, true);
        r.status = 1;
        return r;
    }

    // ------------------------------------------------------------------ rooms

    Room newRoom(int type, int creator) {
        Room r = new Room();
        r.id = nextRoomId++;
        r.roomId = 10000 + r.id;
        r.type = type;
        r.createUserId = creator;
        r.createTime = now();
        r.updateTime = r.createTime;
        rooms.put(r.roomId, r);
        if (creator != 0) {
            addMember(r, creator);
        }
        return r;
    }

    Member addMember(Room r, int userId) {
        Member m = r.members.get(userId);
        if (m == null) {
            m = new Member();
            m.userId = userId;
            r.members.put(userId, m);
        }
        if (!m.active || m.joinTime == 0) {
            m.joinTime = now();
        }
        m.active = true;
        return m;
    }

    Member member(Room r, int userId) {
        Member m = r.members.get(userId);
        return m != null && m.active ? m : null;
    }

    List<Member> activeMembers(Room r) {
        List<Member> list = new ArrayList<>();
        for (Member m : r.members.values()) {
            if (m.active) {
                list.add(m);
            }
        }
        return list;
    }

    /** The other member of a single or stranger room, or 0. */
    int otherMember(Room r, int userId) {
        for (Member m : r.members.values()) {
            if (m.userId != userId) {
                return m.userId;
            }
        }
        return 0;
    }

    /** The single room of two users; created when asked to. */
    Room singleRoom(int a, int b, boolean create) {
        for (Room r : rooms.values()) {
            if (r.type == ROOM_SINGLE && r.members.containsKey(a) && r.members.containsKey(b)) {
                return r;
            }
        }
        if (!create) {
            return null;
        }
        Room r = newRoom(ROOM_SINGLE, a);
        addMember(r, b);
        return r;
    }

    /** The latest stranger room between two users, or null. */
    Room strangerRoom(int a, int b) {
        Room found = null;
        for (Room r : rooms.values()) {
            if (r.type == ROOM_STRANGER && !r.publicRoom
                    && r.members.containsKey(a) && r.members.containsKey(b)) {
                found = r;
            }
        }
        return found;
    }

    boolean expired(Room r) {
        return r.type == ROOM_STRANGER && !r.publicRoom && (r.status != 1 || r.endTime <= nowSeconds());
    }

    /** A user's own public room, which holds the greeting videos of the stranger cards. */
    Room publicRoom(User u) {
        for (Room r : rooms.values()) {
            if (r.publicRoom && r.createUserId == u.id) {
                return r;
            }
        }
        Room r = newRoom(ROOM_STRANGER, u.id);
        r.publicRoom = true;
        r.startTime = nowSeconds();
        r.endTime = r.startTime + STRANGER_ROOM_SECONDS;
        return r;
    }

    /** The valid videos of a room, oldest first. */
    List<Video> roomVideos(Room r) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (v.valid && v.roomId == r.roomId) {
                list.add(v);
            }
        }
        return list;
    }

    /** A user's newest valid greeting video, or null. */
    Video latestGreeting(int userId) {
        Video found = null;
        for (Video v : videos.values()) {
            if (v.valid && v.subType == SUB_GREETING && v.userId == userId) {
                found = v;
            }
        }
        return found;
    }

    Video newVideo(Room r, int userId) {
        Video v = new Video();
        v.id = nextVideoId++;
        v.roomId = r.roomId;
        v.userId = userId;
        v.createTime = now();
        videos.put(v.id, v);
        r.updateTime = v.createTime;
        return v;
    }

    /** True when either member of a two-person room has blocked the other there. */
    boolean blockedBetween(int a, int b) {
        for (Room r : rooms.values()) {
            if ((r.type == ROOM_SINGLE || r.type == ROOM_STRANGER)
                    && r.members.containsKey(a) && r.members.containsKey(b)
                    && (r.members.get(a).block == BLOCKED || r.members.get(b).block == BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** How many users have sent this user a heart. */
    int heartsReceived(int userId) {
        int n = 0;
        for (long h : hearts) {
            if ((int) h == userId) {
                n++;
            }
        }
        return n;
    }

    /** 1 none, 2 I sent a heart, 3 they sent me one, 4 both: the app's isBeckoning values. */
    int beckoning(int viewer, int other) {
        boolean mine = hearts.contains(directed(viewer, other));
        boolean theirs = hearts.contains(directed(other, viewer));
        return mine && theirs ? 4 : mine ? 2 : theirs ? 3 : 1;
    }

    // ------------------------------------------------------------------ moments

    Moment newMoment(int userId) {
        Moment m = new Moment();
        m.id = nextMomentId++;
        m.userId = userId;
        m.createTime = now();
        moments.put(m.id, m);
        return m;
    }

    /** Days left before a moment disappears; 0 means it is gone. */
    int remainDays(Moment m) {
        long age = (now() - m.createTime) / (24 * 3600 * 1000L);
        return (int) Math.max(0, MOMENT_DAYS - age);
    }

    boolean visible(Moment m) {
        return m.valid && remainDays(m) > 0;
    }

    // ------------------------------------------------------------------ push

    /**
     * Records a push for a user, in the app's PushInfo shape. It is queued for /stub/push and
     * written to push-outbox.txt as "&lt;ISO time&gt; &lt;userId&gt; &lt;cid or -&gt; &lt;json&gt;".
     */
    void push(int userId, int type, int fromUserId, String title, String content, long roomId,
              int silence, long momentId) {
        User from = users.get(fromUserId);
        Map<String, Object> p = Json.obj("userId", (long) fromUserId, "title", title,
                "content", content, "type", type, "roomId", roomId,
                "avatar", from == null ? "" : from.avatar, "silence", silence, "momentId", momentId);
        pushQueue.computeIfAbsent(userId, k -> new ArrayDeque<>()).add(p);
        String cid = "-";
        for (Map.Entry<String, Integer> e : pushCids.entrySet()) {
            if (e.getValue() == userId) {
                cid = e.getKey();
            }
        }
        try {
            appendLine(dataDir.resolve("push-outbox.txt"), isoNow() + " " + userId + " " + cid + " " + Json.write(p));
        } catch (IOException e) {
            System.err.println("[stub] cannot write push outbox: " + e);
        }
    }

    // ------------------------------------------------------------------ objects

    /**
     * Maps a request path to an object key. "/storage/a/b.jpg" and "/a/b.jpg" name the same
     * object, so the OSS SDK's path-style "/bucket/key" and the URL roots the app builds agree.
     *
     * @return the key, or null when the path cannot name an object
     */
    static String objectKey(String path) {
        String p = path.startsWith("/storage/") ? path.substring("/storage".length()) : path;
        List<String> parts = new ArrayList<>();
        for (String s : p.split("/")) {
            if (s.isEmpty()) {
                continue;
            }
            if (s.equals(".") || s.equals("..") || s.contains("\\")) {
                return null;
            }
            parts.add(s);
        }
        return parts.isEmpty() ? null : String.join("/", parts);
    }

    Path objectFile(String key) {
        return objectsDir.resolve(key);
    }

    void putObject(String key, byte[] bytes) throws IOException {
        Path f = objectFile(key);
        Files.createDirectories(f.getParent());
        Files.write(f, bytes);
    }

    byte[] getObject(String key) throws IOException {
        Path f = objectFile(key);
        return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    /** The public URL of an object key. */
    String objectUrl(String key) {
        return baseUrl + "/storage/" + key;
    }

    String staticUrl(String name) {
        return objectUrl("static/" + name);
    }

    static void appendLine(Path file, String line) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // ------------------------------------------------------------------ catalog

    /** 1x1 images, enough for image loaders to decode. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final byte[] GIF = Base64.getDecoder().decode(
            "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /**
     * Writes the server's own files (card back, sticker items, GIFs, square covers) into object
     * storage and fills the catalogs that point at them.
     */
    private void seedCatalog() throws IOException {
        putObject("static/card-back.png", PNG);
        putObject("static/official.png", PNG);
        putObject("static/avatar.png", PNG);
        // The first face is the plain one, without a sticker ("Default", id 1, as the app knows it).
        faces.add(Json.obj("id", 1, "value", 1, "name", "Default", "pic", "", "bundle", "", "mp3", "",
                "instruction", "", "position", "0", "createTime", now(), "status", 1, "lock", 0));
        String[][] stickers = {{"rabbit", "兔耳朵"}, {"glasses", "墨镜"}, {"crown", "皇冠"}};
        for (int i = 0; i < stickers.length; i++) {
            String n = stickers[i][0];
            putObject("static/face/" + n + ".png", PNG);
            putObject("static/face/" + n + ".mp3", ("stub face item " + n).getBytes(StandardCharsets.UTF_8));
            faces.add(Json.obj("id", i + 2, "value", i + 2, "name", stickers[i][1],
                    "pic", staticUrl("face/" + n + ".png"), "bundle", n + ".bundle",
                    "mp3", staticUrl("face/" + n + ".mp3"), "instruction", "",
                    "position", String.valueOf(i + 1), "createTime", now(), "status", 1, "lock", 0));
        }
        String[] tags = {"开心", "搞笑", "可爱"};
        for (int t = 0; t < tags.length; t++) {
            gifTags.add(Json.obj("id", t + 1, "name", tags[t]));
            for (int j = 1; j <= 2; j++) {
                String name = "gif/" + (t + 1) + "-" + j + ".gif";
                putObject("static/" + name, GIF);
                gifs.add(Json.obj("id", gifs.size() + 1, "tagId", t + 1, "name", tags[t] + j,
                        "url", staticUrl(name), "pic", staticUrl(name), "width", 1, "height", 1));
            }
        }
        String[] topics = {"今日份开心", "我的宠物", "一起去旅行", "美食日记", "运动打卡", "周末去哪儿",
                "萌娃日常", "学习打卡", "音乐分享", "追剧时间", "穿搭分享", "一起看日出"};
        for (int i = 0; i < topics.length; i++) {
            Square s = new Square();
            s.id = i + 1;
            s.name = topics[i];
            putObject("static/square/" + s.id + ".png", PNG);
            s.coverUrl = staticUrl("square/" + s.id + ".png");
            s.videoFragmentUrl = s.coverUrl;
            squares.put(s.id, s);
        }
        String[] questions = {"谁最会讲笑话？", "谁最适合一起去旅行？", "谁的厨艺最好？",
                "谁最可能半夜还在追剧？", "谁是朋友圈里的颜值担当？"};
        for (int i = 0; i < questions.length; i++) {
            magicQuestions.put(i + 1, questions[i]);
        }
        groupNames.addAll(List.of("周末约起来", "快乐一家人", "吃货联盟", "摸鱼小分队", "追剧小组", "早起打卡"));
    }
}
