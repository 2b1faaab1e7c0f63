// Stand-in for the railway ticket site (https://dynamic.12306.cn/otsweb/...), its pay site
// (https://epay.12306.cn/pay/...) and the app's update server (http://tickets.example/...), which
// can't be had here. One small server answers every URL the app sends, computed from the data in
// Data (users, passengers, trains, seats, orders, check codes) and the request.
//
// HTTPS listens on port 443 with the PKCS12 key store named by the system property stubs.keystore
// (password changeit; stubs/make-certs.sh makes it), plain HTTP on port 80 (the update server).
// The JVM's jdk.net.hosts.file maps the three host names to 127.0.0.1.
package railsite;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import railsite.Data.Choice;
import railsite.Data.Order;
import railsite.Data.Passenger;
import railsite.Data.SeatClass;
import railsite.Data.Session;
import railsite.Data.Ticket;
import railsite.Data.Train;

public final class RailSite {

	/** Where a request without a logged-in session is sent; the app compares it as it stands. */
	static final String INIT_LOGIN = "https://dynamic.12306.cn/otsweb/order/../loginAction.do?method=init";
	static final String TOKEN = Pages.TOKEN;
	/** Name of the thread that marks the copy of this class whose server runs in this JVM. */
	private static final String OWNER = "railsite-owner";
	private static final Object LOCK = new Object();
	static Data data = new Data();
	private static boolean started;
	private static Class<?> running;

	/** Starts the servers once per JVM (daemon threads, so they never hold the JVM). */
	public static synchronized void start() {
		Class<?> other = other();
		if (other != null) {
			call(other, "start");
			return;
		}
		if (started) return;
		Throwable[] failure = new Throwable[1];
		// Created from a daemon thread, so the servers' own threads are daemons too.
		Thread boot = new Thread(() -> {
			try {
				char[] password = "changeit".toCharArray();
				String store = System.getProperty("stubs.keystore");
				if (store == null) throw new IllegalStateException("system property stubs.keystore is not set");
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(store)) {
					keys.load(in, password);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keys, password);
				// The first TLS provider: under Robolectric that is Conscrypt, as for the app's own client.
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				ExecutorService pool = Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "railsite-worker");
					t.setDaemon(true);
					return t;
				});
				HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", RailSite::handle);
				https.setExecutor(pool);
				HttpServer http = HttpServer.create(new InetSocketAddress(80), 50);
				http.createContext("/", RailSite::handle);
				http.setExecutor(pool);
				https.start();
				http.start();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		boot.setDaemon(true);
		boot.start();
		try {
			boot.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) throw new IllegalStateException("rail site stand-in could not start", failure[0]);
		Thread owner = new Thread(() -> {
			while (true) LockSupport.park();
		}, OWNER);
		owner.setDaemon(true);
		owner.setContextClassLoader(RailSite.class.getClassLoader());
		owner.start();
		started = true;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("rail site stand-in: https on 443, http on 80");
		while (true) Thread.sleep(60_000);
	}

	// ---- accessors for tests ----

	/** The check code last drawn for a session ("JSESSIONID=...;" or the bare id); module "login" or "passenger". */
	public static String checkCode(String cookieHeaderOrSessionId, String module) {
		Class<?> other = other();
		if (other != null) return (String) call(other, "checkCode", cookieHeaderOrSessionId, module);
		Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookieHeaderOrSessionId);
		String id = m.find() ? m.group(1) : cookieHeaderOrSessionId.trim();
		synchronized (LOCK) {
			Session s = data.sessions.get(id);
			return s == null ? null : module.equals("login") ? s.loginCode : module.equals("passenger") ? s.passCode : null;
		}
	}

	/** Seats left on a train (e.g. "G11"), date (yyyy-MM-dd) and seat class (e.g. "二等座"); -1 if the train has no such class. */
	public static int leftTickets(String trainCode, String date, String seatClassName) {
		Class<?> other = other();
		if (other != null) return (Integer) call(other, "leftTickets", trainCode, date, seatClassName);
		synchronized (LOCK) {
			Train t = data.trainByCode(trainCode);
			SeatClass c = Data.seatClass(seatClassName);
			return t == null || c == null || date(date) == null ? -1 : data.left(t, date(date), c);
		}
	}

	/** Ends every session, as a long absence does. */
	public static void expireAllSessions() {
		Class<?> other = other();
		if (other != null) {
			call(other, "expireAllSessions");
			return;
		}
		synchronized (LOCK) {
			data.sessions.clear();
		}
	}

	/** The version checkUpdate.php announces (at first verCode 1, verName "1.0"). */
	public static void setServedVersion(int verCode, String verName) {
		Class<?> other = other();
		if (other != null) {
			call(other, "setServedVersion", verCode, verName);
			return;
		}
		synchronized (LOCK) {
			data.verCode = verCode;
			data.verName = verName;
		}
	}

	/** The wait in seconds the first queue poll of an order reports (at first 0: two a ticket). */
	public static void setQueueWait(int seconds) {
		Class<?> other = other();
		if (other != null) {
			call(other, "setQueueWait", seconds);
			return;
		}
		synchronized (LOCK) {
			data.queueWait = seconds;
		}
	}

	/** Back to the first data: seats, passengers, no orders, no sessions, version 1. */
	public static void reset() {
		Class<?> other = other();
		if (other != null) {
			call(other, "reset");
			return;
		}
		synchronized (LOCK) {
			data = new Data();
		}
	}

	/**
	 * A test runner may load this class more than once (one copy per class loader). The copy that
	 * started the server owns the data; the others hand each call to it.
	 */
	private static Class<?> other() {
		if (running != null) return running;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(OWNER) && t.getContextClassLoader() != RailSite.class.getClassLoader()) {
				try {
					return running = Class.forName(RailSite.class.getName(), true, t.getContextClassLoader());
				} catch (ClassNotFoundException e) {
					// not a copy of this class
				}
			}
		}
		return null;
	}

	private static Object call(Class<?> c, String name, Object... args) {
		try {
			for (Method m : c.getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(null, args);
			}
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("no method " + name);
	}

	// ---- HTTP ----

	static final class Req {
		final String method, path, ip;
		final Map<String, List<String>> params = new HashMap<>();
		final List<String> sessionIds = new ArrayList<>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			URI uri = ex.getRequestURI();
			path = uri.normalize().getPath();
			addForm(uri.getRawQuery());
			addForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("JSESSIONID")) sessionIds.add(kv[1].trim());
				}
			}
			ip = ex.getRemoteAddress().getAddress().getHostAddress();
		}

		private void addForm(String form) {
			if (form == null) return;
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) continue;
				int i = pair.indexOf('=');
				String key = decode(i < 0 ? pair : pair.substring(0, i)), value = i < 0 ? "" : decode(pair.substring(i + 1));
				params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}

		String p(String key) {
			List<String> v = params.get(key);
			return v == null ? "" : v.get(0);
		}

		List<String> all(String key) {
			return params.getOrDefault(key, Collections.emptyList());
		}
	}

	static final class Reply {
		int code = 200;
		String type, cookie, location;
		byte[] body;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	static Reply html(String s) {
		return new Reply("text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Reply text(String s) {
		return new Reply("text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Reply json(Object... keysAndValues) {
		return new Reply("application/json;charset=UTF-8", Pages.json(keysAndValues).getBytes(StandardCharsets.UTF_8));
	}

	static Reply message(String title, String text) {
		return html(Pages.message(title, text));
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = new Req(ex);
			synchronized (LOCK) {
				reply = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = text(e.toString());
			reply.code = 500;
		}
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", reply.type);
		if (reply.cookie != null) h.add("Set-Cookie", "JSESSIONID=" + reply.cookie + "; Path=/otsweb");
		if (reply.location != null) h.set("Location", reply.location);
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		if (reply.body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		}
		ex.close();
	}

	private static Session newSession() {
		Session s = new Session(Data.hex(16));
		data.sessions.put(s.id, s);
		return s;
	}

	static Reply route(Req r) {
		String m = r.p("method");
		switch (r.path) {
			case "/checkUpdate.php":
				return json("verCode", data.verCode, "verName", data.verName, "filesize", apk().length,
					"apkUrl", "http://tickets.example/train.apk", "info", "新版本" + data.verName + "已发布，请下载安装。");
			case "/train.apk":
				return new Reply("application/vnd.android.package-archive", apk());
			case "/pay/payGateway":
				return payGateway(r);
			case "/pay/webBusiness":
				return webBusiness(r);
			default:
				break;
		}
		Session s = null;
		for (String id : r.sessionIds) {
			if ((s = data.sessions.get(id)) != null) break;
		}
		// The login area opens a session when the request has none it knows, and tells its id.
		boolean loginImage = r.path.equals("/otsweb/passCodeNewAction.do") && r.p("module").equals("login");
		if (r.path.equals("/otsweb/loginAction.do") || loginImage) {
			boolean fresh = s == null || m.equals("init");
			if (fresh) s = newSession();
			Reply reply;
			if (loginImage) {
				s.loginCode = Data.code4();
				reply = new Reply("image/png", Pages.checkImage(s.loginCode));
			} else if (m.equals("loginAysnSuggest")) {
				s.loginRand = String.valueOf(100 + Data.RANDOM.nextInt(900));
				reply = json("loginRand", s.loginRand, "randError", s.loginCode.equalsIgnoreCase(r.p("randCode").trim()) ? "Y" : "验证码不正确");
			} else if (m.equals("login") && r.method.equals("POST")) {
				reply = login(s, r);
			} else {
				reply = html(Pages.loginPage(""));
			}
			if (fresh || loginImage) reply.cookie = s.id;
			return reply;
		}
		if (s == null || s.user == null) {
			Reply reply = new Reply("text/html;charset=UTF-8", new byte[0]);
			reply.code = 302;
			reply.location = INIT_LOGIN;
			return reply;
		}
		if (r.path.equals("/otsweb/passCodeNewAction.do")) {
			s.passCode = Data.code4();
			return new Reply("image/png", Pages.checkImage(s.passCode));
		}
		switch (r.path.replaceFirst("^/otsweb/(order/)?", "") + "?" + m) {
			case "querySingleAction.do?init":
				return html(Pages.page("车票预订", "<form name=\"querySingleForm\" method=\"get\" action=\"/otsweb/order/querySingleAction.do\">"
					+ "<input type=\"hidden\" name=\"method\" value=\"queryLeftTicket\"></form>"));
			case "querySingleAction.do?queryLeftTicket":
				return leftTicketList(r);
			case "querySingleAction.do?queryststrainall":
				return allTrains(r);
			case "querySingleAction.do?submutOrderRequest":
				return submitOrder(s, r);
			case "confirmPassengerAction.do?init":
				return s.choice == null ? message("系统消息", "系统忙，请稍后重试！") : html(Pages.confirmPage(data, s.token, s.choice));
			case "confirmPassengerAction.do?getpassengerJson": {
				List<String> list = new ArrayList<>();
				for (Passenger p : s.user.passengers) list.add(Pages.passengerJson(p));
				return json("passengerJson", new Pages.Raw(Pages.array(list)));
			}
			case "confirmPassengerAction.do?checkOrderInfo": {
				Object tickets = readTickets(s, r);
				return json("errMsg", tickets instanceof String ? tickets : "Y", "msg", "");
			}
			case "confirmPassengerAction.do?getQueueCount":
				return queueCount(r);
			case "confirmPassengerAction.do?confirmSingleForQueue":
				return confirmOrder(s, r);
			case "myOrderAction.do?queryOrderWaitTime":
				if (s.queued == null) return json("tourFlag", "dc", "waitTime", -2, "waitCount", 0, "msg", "没有排队中的订单！");
				if (s.queuePolls++ == 0) return json("tourFlag", "dc", "waitTime", data.queueWait > 0 ? data.queueWait : 2 * s.queued.tickets.size(), "waitCount", 1, "count", 0);
				return json("tourFlag", "dc", "waitTime", -1, "waitCount", 0, "orderId", s.queued.id, "count", 0);
			case "confirmPassengerAction.do?payOrder": {
				Order o = data.order(s.user, r.p("orderSequence_no"));
				return o == null || o.status != 0 ? message("系统消息", "订单不存在或已处理！") : html(Pages.payOrderPage(o, s.token));
			}
			case "myOrderAction.do?queryMyOrderNotComplete":
			case "myOrderAction.do?queryMyOrder": {
				List<Order> list = new ArrayList<>();
				for (Order o : data.orders) {
					if (o.user == s.user && (o.status == 0) == m.equals("queryMyOrderNotComplete")) list.add(0, o);
				}
				return html(Pages.ordersPage(list, s.token));
			}
			case "myOrderAction.do?laterEpay": {
				Order o = data.order(s.user, r.p("orderSequence_no"));
				return o == null || o.status != 0 ? message("网上支付", "订单不存在或已处理！")
					: html(Pages.page("网上支付", Pages.orderTable(o) + Pages.payForm(o)));
			}
			case "payConfirmOnlineSingleAction.do?cancelOrder":
			case "orderAction.do?cancelMyOrderNotComplete": {
				Order o = data.order(s.user, r.p("sequence_no"));
				if (o == null || o.status != 0) return message("取消订单", "订单不存在或已不能取消！");
				data.releaseSeats(o);
				o.status = 2;
				return message("取消订单", "取消订单成功！");
			}
			case "passengerAction.do?initUsualPassenger12306":
				return html(Pages.page("常用联系人", Pages.hidden(TOKEN, s.token) + "<div>共" + s.user.passengers.size() + "位常用联系人</div>"));
			case "passengerAction.do?getPagePassengerAll": {
				int index = number(r.p("pageIndex"), 0), size = Math.max(1, number(r.p("pageSize"), 7));
				List<String> rows = new ArrayList<>();
				for (int i = index * size; i >= 0 && i < Math.min((index + 1) * size, s.user.passengers.size()); i++) {
					rows.add(Pages.passengerJson(s.user.passengers.get(i)));
				}
				return json("recordCount", s.user.passengers.size(), "rows", new Pages.Raw(Pages.array(rows)));
			}
			case "passengerAction.do?initAddPassenger":
				return html(Pages.passengerForm(s.token, null));
			case "passengerAction.do?initModifyPassenger": {
				Passenger p = data.passenger(s.user, r.p("card_type"), r.p("card_no"));
				return p == null ? message("修改常用联系人", "该联系人不存在！") : html(Pages.passengerForm(s.token, p));
			}
			case "passengerAction.do?savePassenger":
			case "passengerAction.do?modifyPassenger":
				return savePassenger(s, r, m.equals("savePassenger"));
			default: {
				Reply reply = html(Pages.page("404", "<div>找不到页面</div>"));
				reply.code = 404;
				return reply;
			}
		}
	}

	static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The date in yyyy-MM-dd form, or null if it is no date. */
	static String date(String s) {
		try {
			return LocalDate.parse(s.trim()).toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---- login ----

	static Reply login(Session s, Req r) {
		boolean codeOk = s.loginCode.equalsIgnoreCase(r.p("randCode").trim()) && s.loginRand != null && s.loginRand.equals(r.p("loginRand"));
		s.loginCode = Data.code4(); // a code is good for one try
		s.loginRand = null;
		if (!codeOk) return html(Pages.wrongCodePage());
		Data.User u = data.users.get(r.p("loginUser.user_name").trim());
		if (u == null) return html(Pages.loginPage("登录名不存在！"));
		// Every wrong password gets this reply, but this stub never counts failed tries and never
		// locks a user, even though the message warns of a lock after more than four.
		if (!u.password.equals(r.p("user.password"))) return html(Pages.loginPage("密码输入错误。如果输错次数超过4次，用户将被锁定。"));
		s.user = u;
		return html(Pages.welcomePage(u.realName));
	}

	// ---- trains and left tickets ----

	static Reply leftTicketList(Req r) {
		String date = date(r.p("orderRequest.train_date"));
		if (date == null) return text("");
		String from = r.p("orderRequest.from_station_telecode"), to = r.p("orderRequest.to_station_telecode");
		String trainNo = r.p("orderRequest.train_no"), classes = r.p("trainClass");
		List<String> wanted = Arrays.asList(classes.split("#"));
		StringBuilder b = new StringBuilder();
		int row = 0;
		for (Train t : data.trains) {
			int f = t.stopIndex(from, 0), e = f < 0 ? -1 : t.stopIndex(to, f + 1);
			if (e < 0 || !trainNo.isEmpty() && !trainNo.equals(t.id)) continue;
			if (!classes.isEmpty() && !wanted.contains("QB") && !wanted.contains(t.group())) continue;
			b.append(Pages.ticketRow(data, row++, t, date, f, e));
		}
		return text(b.toString());
	}

	static Reply allTrains(Req r) {
		List<String> list = new ArrayList<>();
		if (date(r.p("date")) != null) {
			for (Train t : data.trains) {
				int f = t.stopIndex(r.p("fromstation"), 0), e = f < 0 ? -1 : t.stopIndex(r.p("tostation"), f + 1);
				if (e >= 0) list.add(Pages.trainJson(t, f, e));
			}
		}
		return text(list.isEmpty() ? "" : Pages.array(list));
	}

	// ---- booking ----

	/** The train chosen from the left-ticket list; its values must be those the list handed out. */
	static Reply submitOrder(Session s, Req r) {
		s.choice = null;
		Train t = data.trainById(r.p("trainno4"));
		String date = date(r.p("train_date"));
		int f = number(r.p("from_station_no"), 0) - 1, e = number(r.p("to_station_no"), 0) - 1;
		if (t == null || date == null || !t.code.equals(r.p("station_train_code")) || f < 0 || e <= f || e >= t.stops.size()
			|| !t.stops.get(f).station.code.equals(r.p("from_station_telecode"))
			|| !t.stops.get(e).station.code.equals(r.p("to_station_telecode"))) {
			return message("系统消息", "车次信息有误，请重新查询！");
		}
		if (!mmStr(t, date, f, e).equals(r.p("mmStr"))) return message("系统消息", "页面已过期，请重新查询！");
		if (!data.bookable(t, date)) return message("系统消息", "该车次已无余票！");
		s.choice = new Choice(t, date, f, e);
		return html(Pages.page("车票预订", "<div>" + date + " " + t.code + "次：请填写乘车人信息。</div>"));
	}

	/**
	 * The tickets of passengerTickets ("seat,0,ticket type,name,card type,card number,mobile,Y"), or
	 * the message why they can't be had.
	 */
	static Object readTickets(Session s, Req r) {
		if (s.choice == null) return "请重新选择车次！";
		if (!s.token.equals(r.p(TOKEN))) return "请不要重复提交订单！";
		if (!s.passCode.equalsIgnoreCase(r.p("randCode").trim())) return "验证码不正确！";
		List<String> rows = r.all("passengerTickets");
		if (rows.isEmpty()) return "请添加乘车人！";
		if (rows.size() > 5) return "每个订单最多5位乘车人！";
		List<String[]> tickets = new ArrayList<>();
		Set<String> cards = new HashSet<>();
		Map<SeatClass, Integer> wanted = new HashMap<>();
		for (int i = 0; i < rows.size(); i++) {
			String[] p = rows.get(i).split(",", -1);
			String who = "第" + (i + 1) + "位乘车人";
			if (p.length < 7) return who + "的信息不全！";
			SeatClass c = Data.seatClass(p[0]);
			if (c == null || !s.choice.train.capacity.containsKey(c)) return who + "的席别不正确！";
			if (Data.label(Data.TICKET_TYPES, p[2]) == null) return who + "的票种不正确！";
			if (p[3].trim().isEmpty()) return who + "的姓名不能为空！";
			if (Data.label(Data.CARD_TYPES, p[4]) == null) return who + "的证件类型不正确！";
			if (p[5].trim().isEmpty()) return who + "的证件号码不能为空！";
			if (!cards.add(p[5].trim())) return who + "的证件号码与其他乘车人重复！";
			wanted.merge(c, 1, Integer::sum);
			tickets.add(p);
		}
		for (Map.Entry<SeatClass, Integer> w : wanted.entrySet()) {
			if (data.left(s.choice.train, s.choice.date, w.getKey()) < w.getValue()) return w.getKey().name + "余票不足！";
		}
		return tickets;
	}

	static Reply queueCount(Req r) {
		Train t = data.trainById(r.p("train_no"));
		String date = date(r.p("train_date"));
		if (t == null || date == null) return json("errMsg", "车次信息有误！");
		int waiting = 0;
		for (Order o : data.orders) if (o.train == t && o.date.equals(date) && o.status == 0) waiting++;
		SeatClass c = Data.seatClass(r.p("seat"));
		int left = c == null ? 0 : Math.max(0, data.left(t, date, c));
		return json("count", waiting, "countT", 0, "op_2", waiting > left, "ticket", data.leftTicketStr(t, date), "errMsg", "Y");
	}

	@SuppressWarnings("unchecked")
	static Reply confirmOrder(Session s, Req r) {
		Object read = readTickets(s, r);
		if (read instanceof String) return json("errMsg", read);
		Choice c = s.choice;
		Order o = data.newOrder(s.user, c);
		for (String[] p : (List<String[]>) read) {
			SeatClass k = Data.seatClass(p[0]);
			o.tickets.add(new Ticket(p[3].trim(), p[4], p[5].trim(), p[2], k, data.takeSeat(c.train, c.date, k),
				Data.price(c.train, c.from, c.to, k, p[2])));
		}
		s.queued = o;
		s.queuePolls = 0;
		s.passCode = Data.code4();
		return json("errMsg", "Y");
	}

	// ---- passengers ----

	static Reply savePassenger(Session s, Req r, boolean isNew) {
		String title = isNew ? "添加常用联系人" : "修改常用联系人";
		if (!s.token.equals(r.p(TOKEN))) return message(title, "请不要重复提交！");
		Passenger p = isNew ? null : data.passenger(s.user, r.p("old_card_type"), r.p("old_card_no"));
		if (!isNew && p == null) return message(title, "该联系人不存在！");
		String name = r.p("name").trim(), cardType = r.p("card_type"), cardNo = r.p("card_no").trim();
		if (name.isEmpty()) return message(title, "姓名不能为空！");
		if (Data.label(Data.CARD_TYPES, cardType) == null) return message(title, "证件类型不正确！");
		if (cardNo.isEmpty()) return message(title, "证件号码不能为空！");
		for (Passenger other : s.user.passengers) {
			if (other != p && other.idNo.equalsIgnoreCase(cardNo)) return message(title, "证件号码" + cardNo + "已被常用联系人" + other.name + "使用！");
		}
		if (isNew) {
			p = new Passenger(name, "M", cardType, cardNo, "", "1");
			s.user.passengers.add(p);
		}
		p.name = name;
		p.sex = r.p("sex_code").equals("F") ? "F" : "M";
		p.idType = cardType;
		p.idNo = cardNo;
		p.mobile = r.p("mobile_no").trim();
		p.type = Data.label(Data.TICKET_TYPES, r.p("passenger_type")) == null ? "1" : r.p("passenger_type");
		return message(title, isNew ? "添加常用联系人成功！" : "修改常用联系人成功！");
	}

	// ---- pay site ----

	/** The order in the form the pay site is handed: the order number and amount, as base64url. */
	static String tranData(Order o) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><orderInfo><order_no>" + o.id + "</order_no><order_amount>"
			+ Pages.money(o.total()) + "</order_amount><order_date>" + o.created.toLocalDate() + "</order_date></orderInfo>";
		return Base64.getUrlEncoder().withoutPadding().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
	}

	static String sign(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(data.signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder b = new StringBuilder();
			for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ties a left-ticket entry to its train, date and stations, so a booking can't alter them. */
	static String mmStr(Train t, String date, int from, int to) {
		return sign(t.id + "|" + date + "|" + from + "|" + to).substring(0, 32).toUpperCase();
	}

	/** The order a pay request names, if its signature is the site's. */
	static Order signedOrder(Req r) {
		String tranData = r.p("tranData");
		if (tranData.isEmpty() || !sign(tranData).equals(r.p("merSignMsg"))) return null;
		Matcher m = Pattern.compile("<order_no>(\\w+)</order_no>").matcher(new String(Base64.getUrlDecoder().decode(tranData), StandardCharsets.UTF_8));
		return m.find() ? data.order(null, m.group(1)) : null;
	}

	static Reply payGateway(Req r) {
		Order o = signedOrder(r);
		if (o == null) return message("网上支付", "支付信息校验失败！");
		if (o.status != 0) return message("网上支付", "订单" + o.id + "已支付或已取消！");
		String timeout = o.created.plusMinutes(45).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		return html(Pages.channelPage(o, r.ip, timeout));
	}

	/** The bank's side: pays the order and says so. */
	static Reply webBusiness(Req r) {
		Order o = signedOrder(r);
		String bank = r.p("bankId").equals("03080000") ? "招商银行" : r.p("bankId").equals("01050000") ? "中国建设银行" : null;
		if (o == null) return message("网上支付", "支付信息校验失败！");
		if (bank == null) return message("网上支付", "不支持的银行！");
		if (o.status != 0) return message(bank, "订单" + o.id + "已支付或已取消！");
		o.status = 1;
		return message(bank, bank + "：订单" + o.id + "支付成功，金额" + Pages.money(o.total()) + "元。");
	}

	/** The file the update server offers: as long as it announces, its bytes drawn from the version. */
	static byte[] apk() {
		// Unlike a real update server, which sends an installable package, this stub sends random
		// bytes that only match the announced filesize. The seed depends only on verCode and
		// verName, so a given version always gets the same bytes. For example, verCode 1 gives
		// 16384 + 1024 = 17408 bytes.
		byte[] b = new byte[16384 + 1024 * Math.max(0, data.verCode)];
		new Random(31L * data.verCode + data.verName.hashCode()).nextBytes(b);
		return b;
	}
}
