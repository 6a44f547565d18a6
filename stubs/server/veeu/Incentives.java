// Stands in for the incentive part of the veeu server (<veeu server>/v1.0/incentive/...): the task catalog, each user's
// completions per period, the 7-day check-in and the points earned. The catalog is the server's start data (the tasks
// the veeu task center names: daily_checkin_01, login_account_01, watch_video_02, watch_video_ball_01, watch_ad_01,
// share_video_04, invite_friend_01); completions and points come only from the commits clients post. "Today" is the
// day in the timezone the client sends ("GMT+08:00"), UTC without one.
package server.veeu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.Accounts;
import server.Accounts.User;
import server.http.Call;
import server.http.Router;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Incentives {
    private static final String CHECKIN = "daily_checkin_01";

    static class Task {
        String name;
        String type;
        String display;
        String description;
        String recurrence;
        int limit;
        int reward;
        JsonObject extra = new JsonObject();
    }

    static class Earning {
        String userId;
        String task;
        int points;
        String day;
        long time;
    }

    static class Checkin {
        int streak;
        String lastDay;
    }

    private final Accounts accounts;
    private final Map<String, Task> catalog = new LinkedHashMap<>();
    private final int[] checkinRewards = {10, 20, 30, 40, 50, 60, 100};
    /** user -> task -> period ("once" or a day) -> completions */
    private final Map<String, Map<String, Map<String, Integer>>> completions = new HashMap<>();
    private final List<Earning> earnings = new ArrayList<>();
    private final Map<String, Checkin> checkins = new HashMap<>();

    Incentives(Accounts accounts) {
        this.accounts = accounts;
        task(CHECKIN, "checkin", "Daily check-in", "Check in every day for more coins", "daily", 1, checkinRewards[0]);
        task("login_account_01", "login", "Log in", "Log in to your account", "once", 1, 100);
        task("watch_video_02", "watch_video", "Watch videos", "Watch a video to the end", "daily", 10, 10)
                .extra.addProperty("complete_seconds", 30);
        Task ball = task("watch_video_ball_01", "watch_video", "Watching reward", "Coins while you watch", "daily", 20, 5);
        ball.extra.addProperty("complete_seconds", 30);
        JsonArray interval = new JsonArray();
        interval.add(30);
        interval.add(60);
        interval.add(90);
        ball.extra.add("complete_seconds_interval", interval);
        task("watch_ad_01", "watch_ad", "Watch an ad", "Watch an ad video", "daily", 5, 20);
        task("share_video_04", "share", "Share a video", "Share a video with friends", "daily", 3, 20);
        task("invite_friend_01", "invite_friend", "Invite friends", "Invite a friend to join", "once", 99999, 500);
    }

    private Task task(String name, String type, String display, String description, String recurrence, int limit,
                      int reward) {
        Task task = new Task();
        task.name = name;
        task.type = type;
        task.display = display;
        task.description = description;
        task.recurrence = recurrence;
        task.limit = limit;
        task.reward = reward;
        catalog.put(name, task);
        return task;
    }

    void register(Router r, String base) {
        r.on("GET", base + "/incentive/tasks", this::taskList);
        r.on("POST", base + "/incentive/tasks", this::commit);
        r.on("GET", base + "/incentive/task/{task_name}", this::taskDetail);
        r.on("GET", base + "/incentive/point", this::point);
        r.on("GET", base + "/incentive/point/{task_name}", this::pointOfTask);
    }

    private void taskList(Call c) throws IOException {
        User me = caller(c, c.query("access_token"));
        if (me == null) {
            return;
        }
        String day = day(c.query("timezone"));
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonArray tasks = new JsonArray();
            for (Task task : catalog.values()) {
                // the check-in has its own part of the task center (incentive/task/daily_checkin_01)
                if (!"checkin".equals(task.type)) {
                    tasks.add(taskJson(me, task, day));
                }
            }
            out.add("tasks", tasks);
        }
        c.json(out);
    }

    private void taskDetail(Call c) throws IOException {
        User me = caller(c, c.query("access_token"));
        if (me == null) {
            return;
        }
        String day = day(c.query("timezone"));
        JsonObject out;
        synchronized (this) {
            Task task = catalog.get(c.param("task_name"));
            if (task == null) {
                VeeuApi.error(c, 404, 404, "no such task");
                return;
            }
            out = taskJson(me, task, day);
        }
        c.json(out);
    }

    private void commit(Call c) throws IOException {
        User me = caller(c, c.query("access_token"));
        if (me == null) {
            return;
        }
        JsonObject body = c.json();
        String name = body.has("task_name") && !body.get("task_name").isJsonNull() ? body.get("task_name").getAsString() : null;
        String day = day(body.has("timezone") && !body.get("timezone").isJsonNull() ? body.get("timezone").getAsString() : null);
        JsonObject out = new JsonObject();
        synchronized (this) {
            Task task = name != null ? catalog.get(name) : null;
            if (task == null) {
                VeeuApi.error(c, 404, 404, "no such task");
                return;
            }
            int reward;
            if ("checkin".equals(task.type)) {
                Checkin checkin = checkins.computeIfAbsent(me.idString(), k -> new Checkin());
                if (day.equals(checkin.lastDay)) {
                    VeeuApi.error(c, 400, 4100, "already checked in today");
                    return;
                }
                checkin.streak = previousDay(day).equals(checkin.lastDay) ? checkin.streak + 1 : 1;
                checkin.lastDay = day;
                reward = checkinRewards[(checkin.streak - 1) % checkinRewards.length];
            } else {
                Map<String, Integer> periods = completions.computeIfAbsent(me.idString(), k -> new HashMap<>())
                        .computeIfAbsent(task.name, k -> new HashMap<>());
                String period = period(task, day);
                int done = periods.getOrDefault(period, 0);
                if (done >= task.limit) {
                    VeeuApi.error(c, 400, 4100, "task limit reached");
                    return;
                }
                periods.put(period, done + 1);
                reward = task.reward;
            }
            Earning earning = new Earning();
            earning.userId = me.idString();
            earning.task = task.name;
            earning.points = reward;
            earning.day = day;
            earning.time = System.currentTimeMillis();
            earnings.add(earning);

            JsonObject taskJson = taskJson(me, task, day);
            taskJson.addProperty("reward_point", reward);
            out.add("task", taskJson);
            JsonObject point = pointJson(me, day);
            point.addProperty("reward_point", reward);
            out.add("point", point);
        }
        c.json(out);
    }

    private void point(Call c) throws IOException {
        User me = caller(c, c.query("access_token"));
        if (me == null) {
            return;
        }
        JsonObject out;
        synchronized (this) {
            out = pointJson(me, day(c.query("timezone")));
        }
        c.json(out);
    }

    private void pointOfTask(Call c) throws IOException {
        User me = caller(c, c.query("access_token"));
        if (me == null) {
            return;
        }
        String day = day(c.query("timezone"));
        String name = c.param("task_name");
        JsonObject out = new JsonObject();
        synchronized (this) {
            if (!catalog.containsKey(name)) {
                VeeuApi.error(c, 404, 404, "no such task");
                return;
            }
            int today = 0;
            for (Earning e : earnings) {
                if (e.userId.equals(me.idString()) && e.task.equals(name) && e.day.equals(day)) {
                    today += e.points;
                }
            }
            out.addProperty("task_name", name);
            out.addProperty("current_point", total(me.idString()));
            out.addProperty("today_revenue_point", today);
        }
        c.json(out);
    }

    // ---- what tests may read

    public synchronized int pointsOf(String userId) {
        return total(userId);
    }

    // ---- json

    private JsonObject taskJson(User me, Task task, String day) {
        JsonObject o = new JsonObject();
        o.addProperty("task_type", task.type);
        o.addProperty("task_name", task.name);
        o.addProperty("display_name", task.display);
        o.addProperty("description", task.description);
        o.addProperty("upper_limit_count", task.limit);
        o.addProperty("recurrence", task.recurrence);
        JsonObject extra = task.extra.deepCopy();
        int completed;
        int reward = task.reward;
        if ("checkin".equals(task.type)) {
            Checkin checkin = checkins.getOrDefault(me.idString(), new Checkin());
            boolean today = day.equals(checkin.lastDay);
            int doneDays;
            if (today) {
                doneDays = (checkin.streak - 1) % checkinRewards.length + 1;
            } else if (previousDay(day).equals(checkin.lastDay)) {
                doneDays = checkin.streak % checkinRewards.length;
            } else {
                doneDays = 0;
            }
            JsonArray days = new JsonArray();
            for (int i = 0; i < checkinRewards.length; i++) {
                JsonObject d = new JsonObject();
                d.addProperty("display", "Day " + (i + 1));
                d.addProperty("reward_point", checkinRewards[i]);
                d.addProperty("is_completed", i < doneDays);
                days.add(d);
            }
            extra.add("sub_tasks", days);
            completed = today ? 1 : 0;
            reward = today ? checkinRewards[doneDays - 1] : checkinRewards[doneDays % checkinRewards.length];
        } else {
            completed = completions.getOrDefault(me.idString(), new HashMap<>())
                    .getOrDefault(task.name, new HashMap<>()).getOrDefault(period(task, day), 0);
        }
        o.addProperty("completed_count", completed);
        o.addProperty("reward_point", reward);
        o.addProperty("reward_point_double", (double) reward);
        o.add("extra", extra);
        return o;
    }

    private JsonObject pointJson(User me, String day) {
        int today = 0;
        long last = 0;
        for (Earning e : earnings) {
            if (e.userId.equals(me.idString())) {
                last = Math.max(last, e.time);
                if (e.day.equals(day)) {
                    today += e.points;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", me.idString());
        o.addProperty("current_point", total(me.idString()));
        o.addProperty("cumulative_point", total(me.idString()));
        o.addProperty("today_revenue_point", today);
        o.addProperty("last_update_time", VeeuApi.iso(last > 0 ? last : System.currentTimeMillis()));
        return o;
    }

    private int total(String userId) {
        int sum = 0;
        for (Earning e : earnings) {
            if (e.userId.equals(userId)) {
                sum += e.points;
            }
        }
        return sum;
    }

    private static String period(Task task, String day) {
        return "daily".equals(task.recurrence) ? day : "once";
    }

    private User caller(Call c, String token) throws IOException {
        User user = accounts.byToken(token);
        if (user == null) {
            VeeuApi.error(c, 400, 4004, "login needed");
        }
        return user;
    }

    private static String day(String timezone) {
        return format(System.currentTimeMillis(), zone(timezone));
    }

    private static String previousDay(String day) {
        try {
            SimpleDateFormat f = dayFormat(TimeZone.getTimeZone("UTC"));
            Date date = f.parse(day);
            return f.format(new Date(date.getTime() - 24L * 3600 * 1000));
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    private static TimeZone zone(String timezone) {
        if (timezone == null || timezone.isEmpty()) {
            return TimeZone.getTimeZone("UTC");
        }
        String id = timezone.startsWith("GMT") || timezone.startsWith("UTC") ? timezone : "GMT" + timezone;
        return TimeZone.getTimeZone(id.replace("UTC", "GMT"));
    }

    private static String format(long millis, TimeZone zone) {
        return dayFormat(zone).format(new Date(millis));
    }

    private static SimpleDateFormat dayFormat(TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(zone);
        return f;
    }
}
