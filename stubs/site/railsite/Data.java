// Stand-in for the railway ticket site (dynamic.12306.cn), its pay site (epay.12306.cn) and the
// app's update server (tickets.example), which can't be had here: the site's own data, held in
// memory. Stations carry their real telegraph codes; trains run every day; seats are kept per train,
// date and seat class; users own their saved passengers and their orders.
package railsite;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

	static final class Station {
		final String name, code, city;
		Station(String name, String code, String city) { this.name = name; this.code = code; this.city = city; }
		boolean matches(String queried) { return code.equals(queried) || city.equals(queried); }
	}

	/** One stop; times in minutes from midnight of the day the train leaves its first station. */
	static final class Stop {
		final Station station; final int arrive, depart, km;
		Stop(Station station, int arrive, int depart, int km) { this.station = station; this.arrive = arrive; this.depart = depart; this.km = km; }
	}

	/** A seat class: the ten columns of the left-ticket list, in that order. */
	static final class SeatClass {
		final String name, code; final double ratePerKm; final int firstCar, perCar; final boolean berth;
		SeatClass(String name, String code, double rate, int firstCar, int perCar, boolean berth) {
			this.name = name; this.code = code; this.ratePerKm = rate; this.firstCar = firstCar; this.perCar = perCar; this.berth = berth;
		}
	}

	static final SeatClass[] CLASSES = {
		new SeatClass("商务座", "9", 1.372, 1, 10, false), new SeatClass("特等座", "P", 0.88, 1, 20, false),
		new SeatClass("一等座", "M", 0.7317, 2, 50, false), new SeatClass("二等座", "O", 0.4335, 4, 90, false),
		new SeatClass("高级软卧", "6", 0.40, 1, 16, true), new SeatClass("软卧", "4", 0.26, 2, 36, true),
		new SeatClass("硬卧", "3", 0.165, 4, 66, true), new SeatClass("软座", "2", 0.14, 10, 80, false),
		new SeatClass("硬座", "1", 0.088, 12, 118, false), new SeatClass("无座", "WZ", 0.088, 16, 100, false) };

	static final String[][] TICKET_TYPES = { { "1", "成人票" }, { "2", "儿童票" }, { "3", "学生票" }, { "4", "残军票" } };
	static final String[][] CARD_TYPES = { { "1", "二代身份证" }, { "2", "一代身份证" }, { "C", "港澳通行证" }, { "G", "台湾通行证" }, { "B", "护照" } };

	static SeatClass seatClass(String nameOrCode) {
		for (SeatClass c : CLASSES) if (c.name.equals(nameOrCode) || c.code.equals(nameOrCode)) return c;
		return null;
	}

	static String label(String[][] table, String code) {
		for (String[] row : table) if (row[0].equals(code)) return row[1];
		return null;
	}

	static final class Train {
		final String code, id; final List<Stop> stops = new ArrayList<>();
		final Map<SeatClass, Integer> capacity = new LinkedHashMap<>();
		Train(String code) {
			this.code = code;
			String id = "240000" + code;
			while (id.length() < 12) id += "0";
			this.id = id;
		}
		/** Train class group of the query form: D (G, C and D trains), Z, T, K or QT (all others). */
		String group() {
			char c = code.charAt(0);
			return c == 'G' || c == 'C' || c == 'D' ? "D" : c == 'Z' || c == 'T' || c == 'K' ? String.valueOf(c) : "QT";
		}
		int stopIndex(String queried, int from) {
			for (int i = from; i < stops.size(); i++) if (stops.get(i).station.matches(queried)) return i;
			return -1;
		}
	}

	static final class Passenger {
		String name, sex, idType, idNo, mobile, type;
		Passenger(String name, String sex, String idType, String idNo, String mobile, String type) {
			this.name = name; this.sex = sex; this.idType = idType; this.idNo = idNo; this.mobile = mobile; this.type = type;
		}
	}

	static final class User {
		final String login, password, realName; final List<Passenger> passengers = new ArrayList<>();
		User(String login, String password, String realName) { this.login = login; this.password = password; this.realName = realName; }
	}

	static final class Ticket {
		final String name, idType, idNo, ticketType; final SeatClass seatClass; final int seat; final double price;
		Ticket(String name, String idType, String idNo, String ticketType, SeatClass seatClass, int seat, double price) {
			this.name = name; this.idType = idType; this.idNo = idNo; this.ticketType = ticketType; this.seatClass = seatClass; this.seat = seat; this.price = price;
		}
		String car() { return String.format("%02d", seatClass.firstCar + seat / seatClass.perCar); }
		String seatNo() {
			int n = seat % seatClass.perCar + 1;
			return seatClass.name.equals("无座") ? "无座" : seatClass.berth ? String.format("%02d号铺", n) : String.format("%03d号", n);
		}
	}

	/** Status 0 waits for payment, 1 is paid, 2 is cancelled. */
	static final class Order {
		final String id; final User user; final Train train; final String date; final int from, to;
		final List<Ticket> tickets = new ArrayList<>(); final LocalDateTime created = LocalDateTime.now();
		int status = 0;
		Order(String id, User user, Train train, String date, int from, int to) {
			this.id = id; this.user = user; this.train = train; this.date = date; this.from = from; this.to = to;
		}
		double total() { double t = 0; for (Ticket k : tickets) t += k.price; return t; }
	}

	/** The train a session chose with submutOrderRequest. */
	static final class Choice {
		final Train train; final String date; final int from, to;
		Choice(Train train, String date, int from, int to) { this.train = train; this.date = date; this.from = from; this.to = to; }
	}

	static final class Session {
		final String id; final String token = hex(16);
		User user; String loginCode = code4(), passCode = code4(), loginRand;
		Choice choice; Order queued; int queuePolls;
		Session(String id) { this.id = id; }
	}

	static final SecureRandom RANDOM = new SecureRandom();

	static String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++) b.append(String.format("%02X", RANDOM.nextInt(256)));
		return b.toString();
	}

	/** Check codes: letters and digits that can't be mistaken for each other. */
	static String code4() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 4; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return b.toString();
	}

	final Map<String, Station> stations = new HashMap<>();
	final List<Train> trains = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Order> orders = new ArrayList<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, BitSet> taken = new HashMap<>();
	final String signKey = hex(16);
	int nextOrder = 1;
	int verCode = 1;
	int queueWait;
	String verName = "1.0";

	Data() {
		String[] st = { "北京 VAP VAP", "北京南 VNP VAP", "北京西 BXP VAP", "天津 TJP TJP", "德州 DZP DZP", "济南 JNK JNK",
			"济南西 JGK JNK", "徐州 XCH XCH", "蚌埠 BBH BBH", "南京 NJH NJH", "南京南 NKH NJH", "上海 SHH SHH",
			"上海虹桥 AOH SHH", "杭州 HZH HZH", "石家庄 SJP SJP", "郑州 ZZF ZZF", "武昌 WCN WHN", "长沙 CSQ CSQ", "广州 GZQ GZQ" };
		for (String s : st) {
			String[] p = s.split(" ");
			stations.put(p[0], new Station(p[0], p[1], p[2]));
		}
		// Stops: "station arrive depart km", "-" where the train neither arrives nor leaves.
		train("G11", new String[] { "北京南 - 08:00 0", "济南西 09:32 09:34 406", "南京南 11:31 11:34 1023", "上海虹桥 12:51 - 1318" },
			"商务座", 10, "一等座", 50, "二等座", 300);
		train("C2001", new String[] { "北京南 - 06:35 0", "天津 07:08 - 120" }, "一等座", 40, "二等座", 200);
		train("T109", new String[] { "北京 - 19:33 0", "天津 20:50 20:56 137", "济南 23:43 23:51 497", "徐州 03:24 03:32 814",
			"南京 06:20 06:30 1160", "上海 09:52 - 1463" }, "软卧", 8, "硬卧", 18, "硬座", 60, "无座", 30);
		train("K101", new String[] { "北京 - 11:15 0", "天津 12:42 12:50 137", "德州 15:33 15:41 314", "济南 17:02 17:12 497",
			"徐州 21:30 21:40 814", "蚌埠 23:55 00:03 975", "南京 02:20 02:30 1160", "杭州 08:50 - 1600" },
			"软卧", 4, "硬卧", 12, "硬座", 40, "无座", 20);
		train("Z49", new String[] { "北京 - 21:05 0", "南京 06:45 - 1160" }, "软卧", 0, "硬卧", 0);
		train("1461", new String[] { "北京 - 11:48 0", "天津 13:27 13:33 137", "济南 18:03 18:15 497", "徐州 23:50 00:05 814",
			"南京 06:29 06:45 1160", "上海 12:52 - 1463" }, "硬卧", 30, "硬座", 100, "无座", 50);
		train("T97", new String[] { "北京西 - 18:18 0", "石家庄 20:46 20:52 281", "郑州 01:14 01:20 689", "武昌 06:26 06:32 1225",
			"长沙 10:20 10:26 1587", "广州 17:15 - 2294" }, "高级软卧", 4, "软卧", 16, "硬卧", 40, "硬座", 80, "无座", 40);
		train("G7501", new String[] { "上海虹桥 - 07:00 0", "杭州 07:59 - 169" }, "一等座", 30, "二等座", 150);

		User u = new User("zhangwei", "zw123456", "张伟");
		u.passengers.add(new Passenger("张伟", "M", "1", idNo("110101", "19800312", 101), "13801380001", "1"));
		u.passengers.add(new Passenger("王秀英", "F", "1", idNo("110105", "19821125", 222), "13801380002", "1"));
		u.passengers.add(new Passenger("张建国", "M", "1", idNo("320102", "19550708", 131), "13801380003", "1"));
		u.passengers.add(new Passenger("刘洋", "M", "1", idNo("370102", "19900204", 153), "13801380004", "1"));
		u.passengers.add(new Passenger("陈静", "F", "1", idNo("310104", "19880919", 284), "13801380005", "1"));
		u.passengers.add(new Passenger("杨帆", "M", "1", idNo("110108", "19930517", 315), "13801380006", "3"));
		u.passengers.add(new Passenger("赵磊", "M", "1", idNo("120101", "19850730", 437), "13801380007", "1"));
		u.passengers.add(new Passenger("张小宝", "M", "1", idNo("110101", "20060601", 119), "", "2"));
		u.passengers.add(new Passenger("黄丽", "F", "B", "G28315467", "13801380009", "1"));
		users.put(u.login, u);
		u = new User("lina", "ln654321", "李娜");
		u.passengers.add(new Passenger("李娜", "F", "1", idNo("320106", "19870214", 246), "13912345678", "1"));
		u.passengers.add(new Passenger("李强", "M", "1", idNo("320106", "19600903", 173), "13912345679", "1"));
		users.put(u.login, u);
		u = new User("wangfang", "wf+1=2&3%4", "王芳"); // a password with the form's own characters
		users.put(u.login, u);
	}

	private void train(String code, String[] stops, Object... seats) {
		Train t = new Train(code);
		int last = -1, day = 0;
		for (String s : stops) {
			String[] p = s.split(" ");
			int[] times = new int[2];
			for (int i = 0; i < 2; i++) {
				if (p[1 + i].equals("-")) { times[i] = -1; continue; }
				int m = Integer.parseInt(p[1 + i].substring(0, 2)) * 60 + Integer.parseInt(p[1 + i].substring(3)) + day;
				if (m < last) { day += 1440; m += 1440; }
				times[i] = last = m;
			}
			t.stops.add(new Stop(stations.get(p[0]), times[0], times[1], Integer.parseInt(p[3])));
		}
		for (int i = 0; i < seats.length; i += 2) t.capacity.put(seatClass((String) seats[i]), (Integer) seats[i + 1]);
		trains.add(t);
	}

	/** An 18-character resident card number with its ISO 7064 check character. */
	static String idNo(String region, String birth, int seq) {
		String body = region + birth + String.format("%03d", seq);
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
		return body + "10X98765432".charAt(sum % 11);
	}

	Train trainById(String id) {
		for (Train t : trains) if (t.id.equals(id)) return t;
		return null;
	}

	Train trainByCode(String code) {
		for (Train t : trains) if (t.code.equals(code)) return t;
		return null;
	}

	private BitSet seats(Train t, String date, SeatClass c) {
		return taken.computeIfAbsent(t.code + "|" + date + "|" + c.code, k -> new BitSet());
	}

	/** Seats left, or -1 when the train has no such class. */
	int left(Train t, String date, SeatClass c) {
		Integer cap = t.capacity.get(c);
		return cap == null ? -1 : cap - seats(t, date, c).cardinality();
	}

	boolean bookable(Train t, String date) {
		for (SeatClass c : t.capacity.keySet()) if (left(t, date, c) > 0) return true;
		return false;
	}

	/** Takes the lowest free seat; -1 when none is left. */
	int takeSeat(Train t, String date, SeatClass c) {
		BitSet used = seats(t, date, c);
		int seat = used.nextClearBit(0);
		if (seat >= t.capacity.getOrDefault(c, 0)) return -1;
		used.set(seat);
		return seat;
	}

	void releaseSeats(Order o) {
		for (Ticket k : o.tickets) seats(o.train, o.date, k.seatClass).clear(k.seat);
	}

	/** The train's seat counts as the site hands them on: class code, five stars, four digits. */
	String leftTicketStr(Train t, String date) {
		StringBuilder b = new StringBuilder();
		for (SeatClass c : t.capacity.keySet()) b.append(c.code).append("*****").append(String.format("%04d", left(t, date, c)));
		return b.toString();
	}

	static double price(Train t, int from, int to, SeatClass c, String ticketType) {
		double full = Math.max(2, t.stops.get(to).km - t.stops.get(from).km) * c.ratePerKm;
		if (ticketType.equals("2") || ticketType.equals("3")) full /= 2;
		return Math.round(full * 2) / 2.0;
	}

	Order newOrder(User u, Choice c) {
		Order o = new Order(String.format("E%09d", 260000000 + nextOrder++), u, c.train, c.date, c.from, c.to);
		orders.add(o);
		return o;
	}

	Order order(User u, String id) {
		for (Order o : orders) if (o.id.equals(id) && (u == null || o.user == u)) return o;
		return null;
	}

	Passenger passenger(User u, String idType, String idNo) {
		for (Passenger p : u.passengers) if (p.idType.equals(idType) && p.idNo.equals(idNo)) return p;
		return null;
	}
}
