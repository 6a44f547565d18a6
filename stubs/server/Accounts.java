// Part of the local replacement servers (stubs/server): the accounts the replaced servers share. Stands in for the
// account side of the app's server (third-party login, session tokens), of the SDK's activation server (device
// tokens) and of the veeu server (access tokens): every token the servers hand out names one user; a token the
// servers never handed out (one a client made up) gets a user of its own the first time it is seen.
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

    public static class User {
        public final long id;
        public String name;
        public String pictureUrl;
        public String gender;
        public String email;
        public String accountType;
        public String accountKey;
        public final Map<String, String> profile = new HashMap<>();
        public final long createTime = System.currentTimeMillis();

        User(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public String idString() {
            return String.valueOf(id);
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Long> accountsByKey = new HashMap<>();
    private long nextId = 10001;

    public synchronized User create(String name, String pictureUrl) {
        User user = new User(nextId++, name);
        user.pictureUrl = pictureUrl;
        if (user.name == null) {
            user.name = "user" + user.id;
        }
        users.put(user.id, user);
        return user;
    }

    public synchronized User get(long id) {
        return users.get(id);
    }

    public synchronized User get(String id) {
        try {
            return users.get(Long.parseLong(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public synchronized List<User> all() {
        return new ArrayList<>(users.values());
    }

    public synchronized boolean knows(String token) {
        return token != null && tokens.containsKey(token);
    }

    /**
     * The user a token names; a token never seen before gets a new user of its own. Null for an empty token.
     */
    public synchronized User byToken(String token) {
        if (token == null || token.isEmpty() || "null".equals(token)) {
            return null;
        }
        Long id = tokens.get(token);
        if (id == null) {
            User user = create(null, null);
            tokens.put(token, user.id);
            return user;
        }
        return users.get(id);
    }

    /** A new token for the user. */
    public synchronized String issueToken(User user) {
        byte[] bytes = new byte[16];
        String token;
        do {
            random.nextBytes(bytes);
            StringBuilder sb = new StringBuilder("lt");
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
        } while (tokens.containsKey(token));
        tokens.put(token, user.id);
        return token;
    }

    /** The account of a third-party sign-in (type and the key that names the person there); made at the first sign-in. */
    public synchronized User account(String type, String key) {
        String k = type + ":" + key;
        Long id = accountsByKey.get(k);
        if (id != null) {
            return users.get(id);
        }
        User user = create(null, null);
        user.accountType = type;
        user.accountKey = key;
        accountsByKey.put(k, user.id);
        return user;
    }
}
