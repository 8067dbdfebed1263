// Stand-in for the company's tracking server (a small working replacement written for this project):
// the fleet read from data.json (companies, users, teams, vehicles) and each unit's track, stepped
// along its route's waypoints one minute at a time.
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Fleet {
	/** Minutes a unit drives along one leg of its route, then minutes it stands at the leg's end. */
	static final int MOVE = 5, STOP = 2;
	/** Normal units have one fix a minute over the last 24 hours, ending now. */
	static final int RECENT_FIXES = 1440;

	final JSONObject root;
	final JSONArray companies;
	final List<User> users = new ArrayList<>();

	static final class User {
		String loginName, password;
		boolean locked, trial;
		JSONObject member;
		final List<Team> teams = new ArrayList<>();

		Team team(String teamid) {
			for (Team t : teams)
				if (t.teamid.equals(teamid))
					return t;
			return null;
		}

		/** Every unit of the user's teams, in team order, each once. */
		List<Unit> units() {
			Set<Unit> all = new LinkedHashSet<>();
			for (Team t : teams)
				all.addAll(t.units);
			return new ArrayList<>(all);
		}

		Unit unit(String unitid) {
			for (Unit u : units())
				if (u.unitid.equals(unitid))
					return u;
			return null;
		}
	}

	static final class Team {
		String teamid, name;
		final List<Unit> units = new ArrayList<>();
	}

	static final class Unit {
		String unitid, plate, callLetter;
		JSONObject vehicle; // the reply shape: vehicleid, numberPlate, edittime, isdeleted, unit, drivers
		String[] names; // the route's waypoints: name, lon, lat
		double[][] points;
		int[] legs; // waypoint order, there and back: 0,1,..,n-1,n-2,..,1
		int offset, isLogin;
		long firstMinute = Long.MIN_VALUE; // fixed history window (trial unit); else the last 24 hours
		int count = RECENT_FIXES;
	}

	/** One position on a track. */
	static final class Fix {
		double lon, lat;
		int speed, course;
		String state, place;
		long time;
	}

	Fleet(Path data) throws IOException, JSONException {
		root = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
		companies = root.getJSONArray("companies");
		JSONObject routes = root.getJSONObject("routes");
		JSONArray us = root.getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			JSONObject j = us.getJSONObject(i);
			User u = new User();
			u.loginName = j.getString("loginName");
			u.password = j.getString("password");
			u.locked = j.optBoolean("locked");
			u.trial = j.optBoolean("trial");
			u.member = obj("type", j.getInt("type"), "memberName", j.getString("memberName"));
			for (String id : new String[] {"adminerid", "corpid", "customerid", "teamid"})
				if (j.has(id))
					u.member.put(id, j.getString(id));
			JSONArray ts = j.getJSONArray("teams");
			for (int k = 0; k < ts.length(); k++) {
				JSONObject tj = ts.getJSONObject(k);
				Team t = new Team();
				t.teamid = tj.getString("teamid");
				t.name = tj.getString("team");
				JSONArray vs = tj.has("generate") ? generate(tj.getJSONObject("generate")) : tj.getJSONArray("vehicles");
				for (int v = 0; v < vs.length(); v++)
					t.units.add(unit(vs.getJSONObject(v), routes));
				u.teams.add(t);
			}
			users.add(u);
		}
	}

	User user(String loginName) {
		for (User u : users)
			if (u.loginName.equals(loginName))
				return u;
		return null;
	}

	/** A team's vehicles made from a plate prefix and a count: 粤B70001, 粤B70002, ... */
	private static JSONArray generate(JSONObject g) throws JSONException {
		JSONArray out = new JSONArray(), routes = g.getJSONArray("routes"), names = g.getJSONArray("drivers");
		for (int i = 0; i < g.getInt("count"); i++) {
			String id = String.valueOf(g.getInt("firstUnitid") + i), n = String.format("%04d", i + 1);
			JSONArray drivers = new JSONArray().put(obj("driverid", id, "dname", names.getString(i % names.length()) + "师傅"));
			out.put(obj("vehicleid", id, "numberPlate", g.getString("platePrefix") + n, "isdeleted", 0, "drivers", drivers,
					"unit", obj("unitid", id, "callLetter", g.getString("callPrefix") + n, "isStopserver", 0),
					"track", obj("route", routes.getString(i % routes.length()), "offset", i * 3, "isLogin", i % 2 == 0 ? 1 : 0)));
		}
		return out;
	}

	private Unit unit(JSONObject v, JSONObject routes) throws JSONException {
		Unit u = new Unit();
		JSONObject track = (JSONObject) v.remove("track");
		JSONObject uj = v.getJSONObject("unit");
		String edittime = root.optString("edittime", "2013-05-20 09:30:00");
		if (!v.has("edittime"))
			v.put("edittime", edittime);
		if (!uj.has("edittime"))
			uj.put("edittime", edittime);
		u.vehicle = v;
		u.unitid = uj.getString("unitid");
		u.callLetter = uj.getString("callLetter");
		u.plate = v.getString("numberPlate");
		JSONArray route = routes.getJSONArray(track.getString("route"));
		int n = route.length();
		u.names = new String[n];
		u.points = new double[n][];
		for (int i = 0; i < n; i++) {
			u.names[i] = route.getJSONArray(i).getString(0);
			u.points[i] = new double[] { route.getJSONArray(i).getDouble(1), route.getJSONArray(i).getDouble(2) };
		}
		u.legs = new int[Math.max(1, 2 * (n - 1))];
		for (int i = 0; i < u.legs.length; i++)
			u.legs[i] = i < n ? i : 2 * (n - 1) - i;
		u.offset = track.optInt("offset");
		u.isLogin = track.optInt("isLogin");
		if (track.has("from")) {
			u.firstMinute = parse(track.getString("from")) / 60000;
			u.count = track.optInt("count", 600);
		}
		return u;
	}

	/** Where the unit is at the given minute (minutes since the epoch). */
	Fix at(Unit u, long minute) {
		int per = MOVE + STOP, n = u.legs.length;
		long s = Math.floorMod(minute + u.offset, (long) n * per);
		int leg = (int) (s / per), k = (int) (s % per);
		int from = u.legs[leg], to = u.legs[(leg + 1) % n];
		double[] a = u.points[from], b = u.points[to];
		double f = k < MOVE ? (double) k / MOVE : 1;
		Fix x = new Fix();
		x.lon = Math.round((a[0] + (b[0] - a[0]) * f) * 1e6) / 1e6;
		x.lat = Math.round((a[1] + (b[1] - a[1]) * f) * 1e6) / 1e6;
		double dy = (b[1] - a[1]) * 111.2, dx = (b[0] - a[0]) * 111.2 * Math.cos(Math.toRadians(a[1]));
		x.speed = k < MOVE ? (int) Math.round(Math.hypot(dx, dy) * 60 / MOVE) : 0;
		x.course = (int) Math.round((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360);
		x.state = k < MOVE ? "车辆行驶中" : "车辆熄火";
		x.place = "深圳市" + u.names[f < 0.5 ? from : to] + "附近";
		x.time = minute * 60000;
		return x;
	}

	/** The minutes of the unit's recorded fixes with begin <= time <= end, in time order. */
	List<Long> history(Unit u, long begin, long end) {
		long first = u.firstMinute != Long.MIN_VALUE ? u.firstMinute : System.currentTimeMillis() / 60000 - (u.count - 1);
		List<Long> out = new ArrayList<>();
		for (long m = first; m < first + u.count; m++)
			if (m * 60000 >= begin && m * 60000 <= end)
				out.add(m);
		return out;
	}

	/** A JSON object from name, value pairs (org.json's checked JSONException cannot happen for these values). */
	static JSONObject obj(Object... pairs) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2)
				o.put((String) pairs[i], pairs[i + 1]);
			return o;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** "yyyy-MM-dd HH:mm:ss" (trailing text ignored) or "yyyy-MM-dd HH:mm", in the local time zone. */
	static long parse(String text) {
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" })
			try {
				return new SimpleDateFormat(p).parse(text.trim()).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		throw new IllegalArgumentException("not a time: " + text);
	}
}
