// Stand-in for the company's tracking server (a small working replacement written for this project):
// the app's HTTP JSON API (com.sun.net.httpserver) and its live websocket (Java-WebSocket), each on an
// ephemeral loopback port behind one front listener (127.0.0.1:8090) that routes by the request line.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static standin.server.Fleet.obj;

public class TrackServer {
	public static final int DEFAULT_PORT = 8090;
	static final String COMPANY_LIST = "/driverBibleTrade/client/company/list.do", WS_PATH = "/driverBibleTrade/servlet/vehicle.ws";
	static final Pattern API = Pattern.compile("/driverBibleTrade/(client|test)/(member/login|vehicle/queryByTeam|vehicle/lastGps|vehicle/historyGps|member/queryVehicle)\\.do");
	static final InetAddress LOOPBACK = loopback();
	private static TrackServer shared;

	final int port;
	final Path data;
	Fleet fleet;
	final Map<String, Fleet.User> sessions = new ConcurrentHashMap<>();
	final Map<String, AtomicLong> steps = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket front;
	private HttpServer http;
	private Live live;
	private ScheduledExecutorService timer;

	public TrackServer(int port, Path data) {
		this.port = port;
		this.data = data;
	}

	/** Runs the server alone: {@code java standin.server.TrackServer [port]}. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		TrackServer server = new TrackServer(port, dataFile());
		try {
			server.start();
		} catch (BindException e) {
			System.err.println("tracking server stand-in: port " + port + " is already in use");
			System.exit(1);
		}
		System.out.println("tracking server stand-in on http://127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	/**
	 * Starts one server in this process (port: system property trackserver.port, else 8090; data:
	 * trackserver.data, else stubs/server/data.json) and returns once it listens. A port already in
	 * use counts as started: another copy is serving it.
	 */
	public static synchronized void ensureStarted() {
		if (shared != null)
			return;
		try {
			TrackServer server = new TrackServer(configuredPort(), dataFile());
			server.start();
			shared = server;
		} catch (BindException e) {
			// another copy is listening on the port
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static int configuredPort() {
		return Integer.getInteger("trackserver.port", DEFAULT_PORT);
	}

	/** trackserver.data, else stubs/server/data.json under the working dir or a parent, or above the loaded classes. */
	static Path dataFile() {
		String p = System.getProperty("trackserver.data");
		if (p != null)
			return Paths.get(p);
		Path rel = Paths.get("stubs", "server", "data.json");
		List<Path> starts = new ArrayList<>();
		starts.add(Paths.get("").toAbsolutePath());
		try {
			starts.add(Paths.get(TrackServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception | Error e) {
			// no code source: only the working dir is searched
		}
		for (Path start : starts)
			for (Path d = start; d != null; d = d.getParent())
				if (Files.isRegularFile(d.resolve(rel)))
					return d.resolve(rel);
		return rel;
	}

	/** Binds the front port (BindException if taken), loads the data, then starts the HTTP and websocket servers behind it. */
	public synchronized void start() throws IOException {
		front = new ServerSocket();
		front.setReuseAddress(true);
		try {
			front.bind(new InetSocketAddress(LOOPBACK, port));
			if (!Files.isRegularFile(data))
				throw new IOException("data file not found: " + data.toAbsolutePath() + " (set -Dtrackserver.data=...)");
			fleet = new Fleet(data);
		} catch (IOException | JSONException | RuntimeException e) {
			front.close();
			throw e instanceof IOException ? (IOException) e : new IOException("bad data file " + data + ": " + e, e);
		}
		timer = Executors.newScheduledThreadPool(2, daemon("trackserver-live"));
		http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(daemon("trackserver-http")));
		Thread starter = daemon("trackserver-start").newThread(http::start); // its dispatcher thread inherits daemon: an in-process server never keeps the JVM alive
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
		live = new Live();
		live.setDaemon(true);
		live.setReuseAddr(true);
		live.start();
		try {
			if (!live.started.await(10, TimeUnit.SECONDS))
				throw new IOException("websocket server did not start");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
		daemon("trackserver-front").newThread(this::accept).start();
	}

	public synchronized void stop() {
		close(front);
		http.stop(0);
		try {
			live.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		timer.shutdownNow();
	}

	// ---- front: "GET" (websocket upgrade) goes to the websocket server, anything else to HTTP ----

	private void accept() {
		while (!front.isClosed())
			try {
				Socket client = front.accept();
				daemon("trackserver-pump").newThread(() -> route(client)).start();
			} catch (IOException e) {
				// closed by stop(), or one failed accept
			}
	}

	private void route(Socket client) {
		try {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b; line.size() < 8192 && (b = in.read()) != -1;) {
				line.write(b);
				if (b == '\n')
					break;
			}
			boolean ws = line.toString(StandardCharsets.ISO_8859_1).startsWith("GET ");
			Socket back = new Socket(LOOPBACK, ws ? live.getPort() : http.getAddress().getPort());
			back.getOutputStream().write(line.toByteArray());
			daemon("trackserver-pump").newThread(() -> pump(client, back)).start();
			pump(back, client);
		} catch (IOException e) {
			close(client);
		}
	}

	private static void pump(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// either side went away
		} finally {
			close(from);
			close(to);
		}
	}

	// ---- HTTP: POST a JSON object, get JSON back ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		JSONObject req;
		try {
			req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
		} catch (JSONException e) {
			req = new JSONObject();
		}
		Matcher m = API.matcher(path);
		Object reply;
		if (path.equals(COMPANY_LIST))
			reply = obj("data", fleet.companies);
		else if (!m.matches()) {
			send(ex, 404, "not found: " + path, "text/plain; charset=utf-8");
			return;
		} else if (m.group(2).equals("member/login"))
			reply = login(ex, req, m.group(1).equals("test"));
		else {
			Fleet.User user = sessions.get(String.valueOf(cookie(ex.getRequestHeaders().get("Cookie"))));
			reply = user == null ? obj("flag", 1) : api(m.group(2), user, req);
		}
		send(ex, 200, reply.toString(), "application/json; charset=utf-8");
	}

	private JSONObject login(HttpExchange ex, JSONObject req, boolean trialPath) {
		Fleet.User u = fleet.user(req.optString("loginName"));
		if (u == null || !u.password.equals(req.optString("password")) || trialPath && !u.trial)
			return obj("flag", 2);
		if (u.locked)
			return obj("flag", 3);
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b)
			id.append(String.format("%02X", x));
		sessions.put(id.toString(), u);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		JSONArray teams = new JSONArray();
		for (Fleet.Team t : u.teams)
			teams.put(obj("team", t.name, "teamid", t.teamid, "vehicleCount", t.units.size()));
		return obj("flag", 0, "sessionId", id.toString(), "servicePhone", fleet.root.optString("servicePhone"),
				"serviceIntervale", fleet.root.optString("serviceIntervale", "5"), "member", u.member, "teams", teams);
	}

	private Object api(String call, Fleet.User user, JSONObject req) {
		switch (call) {
		case "vehicle/queryByTeam": {
			Fleet.Team t = user.team(req.optString("teamid"));
			return page(t == null ? List.of() : t.units, req.optInt("pageSize", 30), req.optInt("curPageNo", 1), u -> u.vehicle);
		}
		case "vehicle/lastGps": {
			JSONArray out = new JSONArray();
			for (String id : req.optString("unitids").split(",")) {
				if (id.trim().isEmpty())
					continue;
				Fleet.Unit u = user.unit(id.trim());
				if (u == null) {
					out.put(new JSONObject());
					continue;
				}
				Fleet.Fix x = fleet.at(u, System.currentTimeMillis() / 60000);
				out.put(obj("referenceposition", x.place, "state", x.state, "lon", x.lon, "lat", x.lat, "speed", x.speed,
						"course", x.course, "callLetter", u.callLetter, "isLogin", u.isLogin, "gpstime", Fleet.format(x.time)));
			}
			return out;
		}
		case "vehicle/historyGps": {
			long begin, end;
			try {
				begin = Fleet.parse(req.optString("begin"));
				end = Fleet.parse(req.optString("end"));
			} catch (IllegalArgumentException e) {
				return obj("flag", -1);
			}
			Fleet.Unit u = user.unit(req.optString("unitid"));
			List<Long> fixes = u == null ? List.of() : fleet.history(u, begin, end);
			return page(fixes, req.optInt("pageSize", 250), req.optInt("curPageNo", 1), minute -> {
				Fleet.Fix x = fleet.at(u, minute);
				return obj("referenceposition", x.place, "lon", x.lon, "lat", x.lat, "speed", x.speed, "state", x.state,
						"gpstime", Fleet.format(x.time));
			});
		}
		default: { // member/queryVehicle
			String text = req.optString("numberPlate").trim();
			JSONArray data = new JSONArray();
			for (Fleet.Unit u : user.units())
				if (!text.isEmpty() && u.plate.contains(text))
					data.put(u.vehicle);
			return obj("flag", 0, "data", data);
		}
		}
	}

	private static <T> JSONObject page(List<T> rows, int size, int no, Function<T, JSONObject> row) {
		size = Math.max(1, size);
		no = Math.max(1, no);
		JSONArray data = new JSONArray();
		for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++)
			data.put(row.apply(rows.get(i)));
		return obj("flag", 0, "rowsCount", rows.size(), "pageCount", (rows.size() + size - 1) / size, "curPageNo", no,
				"pageSize", size, "data", data);
	}

	private static void send(HttpExchange ex, int status, String text, String type) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** The JSESSIONID value from Cookie header(s) such as "J_SESSIONID=x;JSESSIONID=x", or null. */
	static String cookie(List<String> headers) {
		if (headers != null)
			for (String h : headers)
				for (String part : h.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].trim().equals("JSESSIONID"))
						return kv[1].trim();
				}
		return null;
	}

	// ---- websocket: live fixes for the units a command names ----

	private final class Live extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);

		Live() {
			super(new InetSocketAddress(LOOPBACK, 0));
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake hs) {
			Fleet.User user = hs.getResourceDescriptor().startsWith(WS_PATH) && hs.hasFieldValue("Cookie")
					? sessions.get(String.valueOf(cookie(List.of(hs.getFieldValue("Cookie"))))) : null;
			if (user == null)
				conn.close(CloseFrame.POLICY_VALIDATION, "unknown session");
			else
				conn.setAttachment(new Feed(conn, user));
		}

		@Override
		public void onMessage(WebSocket conn, String text) {
			Feed feed = conn.getAttachment();
			if (feed != null)
				feed.command(text);
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			Feed feed = conn.getAttachment();
			if (feed != null)
				feed.stop();
		}

		@Override
		public void onError(WebSocket conn, Exception e) {
			// the connection closes itself
		}
	}

	/**
	 * One connection's feed. Command id 1 sends each named unit's fix at once and, with "always" 1,
	 * again every "interval" seconds; each fix is one step further along the unit's track. Id 2
	 * stops it until the next id 1.
	 */
	private final class Feed {
		final WebSocket conn;
		final Fleet.User user;
		ScheduledFuture<?> job;
		int generation;

		Feed(WebSocket conn, Fleet.User user) {
			this.conn = conn;
			this.user = user;
		}

		synchronized void command(String text) {
			JSONObject cmd;
			try {
				cmd = new JSONObject(text);
			} catch (JSONException e) {
				return;
			}
			int id = cmd.optInt("id");
			if (id != 1 && id != 2)
				return;
			stop();
			if (id == 2)
				return;
			JSONObject p = cmd.optJSONObject("params") != null ? cmd.optJSONObject("params") : new JSONObject();
			List<Fleet.Unit> units = new ArrayList<>();
			if (p.has("teamid")) {
				Fleet.Team t = user.team(p.optString("teamid"));
				if (t != null)
					units.addAll(t.units);
			} else if (p.has("unitids")) {
				for (String uid : p.optString("unitids").split(","))
					if (user.unit(uid.trim()) != null)
						units.add(user.unit(uid.trim()));
			} else
				units.addAll(user.units());
			int gen = generation;
			Runnable push = () -> push(gen, units);
			if (cmd.optInt("always", p.optInt("always")) == 1)
				job = timer.scheduleAtFixedRate(push, 0, Math.max(1, p.optInt("interval", 5)), TimeUnit.SECONDS);
			else
				job = timer.schedule(push, 0, TimeUnit.SECONDS);
		}

		synchronized void stop() {
			generation++;
			if (job != null)
				job.cancel(false);
			job = null;
		}

		synchronized void push(int gen, List<Fleet.Unit> units) {
			if (gen != generation || !conn.isOpen())
				return;
			long now = System.currentTimeMillis();
			for (Fleet.Unit u : units) {
				long step = steps.computeIfAbsent(u.unitid, k -> new AtomicLong()).getAndIncrement();
				Fleet.Fix x = fleet.at(u, now / 60000 + step);
				String time = Fleet.format(now);
				try {
					conn.send(obj("referpos", x.place, "lon", x.lon, "lat", x.lat, "speed", x.speed, "direct", x.course,
							"callLetter", u.callLetter, "stamp", time, "gpstime", time, "gprsIp", "127.0.0.1", "isLogin", u.isLogin,
							"numberplate", u.plate, "state", x.state).toString());
				} catch (RuntimeException e) {
					return; // the connection closed meanwhile
				}
			}
		}
	}

	// ---- helpers ----

	private static ThreadFactory daemon(String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static InetAddress loopback() {
		try {
			return InetAddress.getByName("127.0.0.1");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
