// Stand-in for the app's back end: in-memory state, seeded from seed.json, and the figures computed from it.
package server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The server's data: staff, borrowers, loans, documents, messages and the rest, loaded from the seed
 * file and changed only by requests. Seed dates are relative ("months/day" or days ago) so the
 * month figures stay meaningful whenever the server starts.
 */
public class State {

	static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static class Store { public long id; public String name; }

	public static class Staff {
		public long id; public String account; public String name; public String passwordSha256;
		public String phone; public String ssn; public String title; public String motto; public long storeId;
		public boolean mustChangePassword; public boolean bindingWeibo; public String profile;
		public List<String> productRecommended = new ArrayList<>(); public int cardViews;
		public String token; public byte[] avatar; public long customersSeenAt;
	}

	public static class Borrower { public long id; public String name; public String cellphone; public String ssn; }

	public static class BlackEntry { public String name; public String identityCard; public String cellphone; }

	public static class Comment { public int daysAgo; public String text; public long date; }

	public static class Dynamic {
		public long date; public String status; public String detail; public int daysAgo;
		Dynamic() { }
		Dynamic(long date, String status, String detail) { this.date = date; this.status = status; this.detail = detail; }
	}

	public static class Loan {
		public long appId; public long loanId; public long salesId; public long borrowerId;
		public String stage; public String loanType; public String status;
		public double appAmount; public double issueAmount; public int duration; public float intRate = 12f;
		public String applied; public String issued; public boolean read; public int paidPeriods;
		public boolean docsDone; public String rejectCode; public String purpose = "BUSINESS"; public String paymentMethod = "EQUAL_INSTALLMENT";
		public List<Comment> comments = new ArrayList<>(); public boolean commentsSeen;
		public long appDate; public long issueDate; public List<Dynamic> dynamics = new ArrayList<>();
	}

	public static class DocType {
		public String type; public String label; public String desc; public boolean required;
		public List<DocType> subTypes = new ArrayList<>();
	}

	public static class Doc {
		public long fileId; public long appId; public String type; public boolean committed = true;
		public long ownerId; public String color; public byte[] data;
	}

	public static class Message {
		public long id; public long salesId; public String title; public String detail; public boolean read;
		public int daysAgo; public long date;
	}

	public static class Product {
		public String code; public String name; public String label; public String amount; public String duration;
		public String customer; public String payment_method; public List<String> access_conditions;
		public List<String> interest_and_fee; public List<String> doc_list;
	}

	public static class VersionRecord { public String version; public String date; public String content; }

	public static class AppVersion {
		public String channel; public int versionCode; public String versionName; public String description;
		public int sizeKb;
	}

	public static class CardCustomer { public long salesId; public String name; public String phone; public int daysAgo; public long createD; }

	public static class VerifyRecord {
		public long id; public long salesId; public String name; public String identityCard; public String cellphone;
		public String address; public String status; public int daysAgo; public long verifyDate; public boolean counted = true;
	}

	/** The seed file's shape; the same object holds the live state. */
	public static class Seed {
		public List<Store> stores; public List<Staff> staff; public List<Borrower> borrowers;
		public List<BlackEntry> blacklist; public List<Loan> loans;
		public Map<String, String> loanTypes; public Map<String, String> statuses;
		public Map<String, List<DocType>> docTypes; public List<Doc> documents; public List<Message> messages;
		public List<Product> products; public List<VersionRecord> versionRecords; public List<AppVersion> appVersions;
		public List<String> mottoTemplates; public List<CardCustomer> cardCustomers;
		public int verifyMonthlyTotal; public List<String> slowRegions; public List<String> stalledRegions; public List<VerifyRecord> verifyHistory;
		public String geetestId;
	}

	final Seed d;
	long nextId = 900000;
	final List<Map<String, Object>> feedback = new ArrayList<>();

	State(Seed seed) {
		d = seed;
		for (Loan l : d.loans) {
			l.appDate = l.applied == null ? 0 : at(l.applied);
			l.issueDate = l.issued == null ? 0 : at(l.issued);
			for (Comment c : l.comments) {
				c.date = Math.max(l.appDate + 3600_000L, System.currentTimeMillis() - 86400_000L * c.daysAgo - 60_000L);
			}
			for (Dynamic x : l.dynamics) {
				x.date = System.currentTimeMillis() - 86400_000L * x.daysAgo;
			}
			l.dynamics.add(new Dynamic(l.appDate, "SUBMITTED", "Application submitted"));
			if ("NEED_DOCS".equals(l.status)) {
				l.dynamics.add(new Dynamic(l.appDate + 3600_000L, "NEED_DOCS", "Documents are needed"));
			} else if ("REJECTED".equals(l.status)) {
				l.dynamics.add(new Dynamic(l.appDate + 7200_000L, "REJECTED", "Application rejected"));
			}
			if (!"PRE_LOAN".equals(l.stage)) {
				l.dynamics.add(new Dynamic(l.appDate + 86400_000L, "APPROVED", "Application approved"));
			}
			if (l.issueDate > 0) {
				l.dynamics.add(new Dynamic(l.issueDate, "ISSUED", "Loan issued"));
			}
			l.dynamics.sort((a, b) -> Long.compare(a.date, b.date));
		}
		for (Doc doc : d.documents) {
			doc.fileId = ++nextId;
			doc.data = png(doc.color == null ? "3366cc" : doc.color);
		}
		long now = System.currentTimeMillis();
		for (Message m : d.messages) { m.date = now - 86400_000L * m.daysAgo - m.id * 1000; }
		for (CardCustomer c : d.cardCustomers) { c.createD = now - 86400_000L * c.daysAgo - 60_000L; }
		for (VerifyRecord v : d.verifyHistory) { v.id = ++nextId; v.verifyDate = now - 86400_000L * v.daysAgo - 60_000L; }
	}

	/** Reads the seed from the system property salesapp.seed, else stubs/server/seed.json. */
	static State load() throws IOException {
		String path = System.getProperty("salesapp.seed", "stubs/server/seed.json");
		return new State(MAPPER.readValue(new File(path), Seed.class));
	}

	// ---- dates ----

	/** "m/d": day d of the month m months back, 10:00 local time, never later than a minute ago. */
	static long at(String spec) {
		String[] p = spec.split("/");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -Integer.parseInt(p[0].trim()));
		c.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(p[1].trim()), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return Math.min(c.getTimeInMillis(), System.currentTimeMillis() - 60_000L);
	}

	/** Months back from the current month (0 = this month) of a time, by calendar month. */
	static int monthsAgo(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return (now.get(Calendar.YEAR) - c.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - c.get(Calendar.MONTH);
	}

	static long addMonths(long time, int months) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.MONTH, months);
		return c.getTimeInMillis();
	}

	static String iso(long time) { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(time)); }

	static String day(long time) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)); }

	// ---- look-ups ----

	Staff staffByLogin(String login) {
		for (Staff s : d.staff) {
			if (login != null && (login.equalsIgnoreCase(s.account) || login.equals(s.phone))) return s;
		}
		return null;
	}

	Staff staff(long id) {
		for (Staff s : d.staff) if (s.id == id) return s;
		return null;
	}

	String storeName(long id) {
		for (Store s : d.stores) if (s.id == id) return s.name;
		return "";
	}

	Borrower borrower(long id) {
		for (Borrower b : d.borrowers) if (b.id == id) return b;
		return null;
	}

	/** The caller's loan by idType (LOAN_ID / APP_ID); without a type either id matches (their ranges differ). */
	Loan loan(Staff owner, long id, String idType) {
		for (Loan l : d.loans) {
			if (id == 0 || l.salesId != owner.id) continue;
			// An application with no loan yet goes by its application id as its loan id too, as the
			// borrower's application list gives it.
			if (l.loanId == id && !"APP_ID".equals(idType)
					|| l.appId == id && (!"LOAN_ID".equals(idType) || l.loanId == 0)) return l;
		}
		return null;
	}

	boolean blacklisted(Borrower b) {
		for (BlackEntry e : d.blacklist) if (b != null && b.ssn.equalsIgnoreCase(e.identityCard)) return true;
		return false;
	}

	String loanTypeText(String t) { return d.loanTypes.containsKey(t) ? d.loanTypes.get(t) : t; }

	String statusText(String s) { return d.statuses.containsKey(s) ? d.statuses.get(s) : s; }

	// ---- volumes and rankings ----

	double issuedIn(long salesId, int monthsAgo) {
		double sum = 0;
		for (Loan l : d.loans) {
			if (l.salesId == salesId && l.issueDate > 0 && monthsAgo(l.issueDate) == monthsAgo) sum += l.issueAmount;
		}
		return sum;
	}

	/** Staff (of one store, or all when storeId is 0) with volume in that month, best first. */
	List<Staff> ranking(long storeId, int monthsAgo) {
		List<Staff> list = new ArrayList<>();
		for (Staff s : d.staff) {
			if ((storeId == 0 || s.storeId == storeId) && issuedIn(s.id, monthsAgo) > 0) list.add(s);
		}
		final int m = monthsAgo;
		list.sort((a, b) -> {
			int c = Double.compare(issuedIn(b.id, m), issuedIn(a.id, m));
			return c != 0 ? c : Long.compare(a.id, b.id);
		});
		return list;
	}

	/** One month of the caller's performance: applications, issued loans and issued volume. */
	Map<String, Object> month(long salesId, int monthsAgo) {
		int cases = 0, succeeded = 0;
		for (Loan l : d.loans) {
			if (l.salesId != salesId) continue;
			if (monthsAgo(l.appDate) == monthsAgo) cases++;
			if (l.issueDate > 0 && monthsAgo(l.issueDate) == monthsAgo) succeeded++;
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -monthsAgo);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("month", c.get(Calendar.MONTH) + 1);
		m.put("caseAmount", cases);
		m.put("succeedCaseAmount", succeeded);
		m.put("salesVolumes", issuedIn(salesId, monthsAgo));
		return m;
	}

	/** The last 12 months, oldest first, the current month last. */
	List<Map<String, Object>> year(long salesId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 11; i >= 0; i--) list.add(month(salesId, i));
		return list;
	}

	double thisYear(long salesId) {
		int months = Calendar.getInstance().get(Calendar.MONTH);
		double sum = 0;
		for (int i = 0; i <= months; i++) sum += issuedIn(salesId, i);
		return sum;
	}

	// ---- repayment ----

	double installment(Loan l) {
		double total = l.issueAmount * (1 + l.intRate / 100.0 / 12 * l.duration);
		return Math.round(total / l.duration * 100) / 100.0;
	}

	/** Periods due by now: those whose due date has passed. */
	int duePeriods(Loan l) {
		long now = System.currentTimeMillis();
		int n = 0;
		for (int i = 1; i <= l.duration; i++) if (addMonths(l.issueDate, i) <= now) n = i;
		return n;
	}

	int paid(Loan l) { return Math.min(l.paidPeriods, l.duration); }

	int overduePeriods(Loan l) { return Math.max(0, duePeriods(l) - paid(l)); }

	// ---- documents ----

	List<DocType> docTypes(String loanType) {
		List<DocType> list = d.docTypes.get(loanType);
		return list != null ? list : d.docTypes.get("DEFAULT");
	}

	boolean hasDocs(Loan l, String type) {
		for (Doc doc : d.documents) if (doc.appId == l.appId && doc.committed && doc.type.equals(type)) return true;
		return false;
	}

	/** 1 uploaded, 2 required but missing, 0 optional and empty; a category counts its sub-types. */
	byte docStatus(Loan l, DocType t, boolean parentRequired) {
		boolean required = t.required || parentRequired;
		if (t.subTypes.isEmpty()) {
			return (byte) (hasDocs(l, t.type) ? 1 : required ? 2 : 0);
		}
		boolean any = false, missing = false;
		for (DocType s : t.subTypes) {
			byte b = docStatus(l, s, required);
			any |= b == 1;
			missing |= b == 2;
		}
		return (byte) (missing ? 2 : any ? 1 : 0);
	}

	/** Labels of the required types still missing for the loan. */
	List<String> missingDocs(Loan l) {
		List<String> missing = new ArrayList<>();
		for (DocType t : docTypes(l.loanType)) if (docStatus(l, t, false) == 2) missing.add(t.label);
		return missing;
	}

	int uploadedTypes(Loan l) {
		int n = 0;
		for (DocType t : docTypes(l.loanType)) if (docStatus(l, t, false) == 1) n++;
		return n;
	}

	// ---- verification ----

	/** Checks the 18-character ID number: digits, a birth date and the ISO 7064 check character. */
	static boolean validIdNumber(String id) {
		if (id == null || !id.matches("\\d{17}[0-9Xx]")) return false;
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		if (Character.toUpperCase(id.charAt(17)) != "10X98765432".charAt(sum % 11)) return false;
		int month = Integer.parseInt(id.substring(10, 12)), dayOfMonth = Integer.parseInt(id.substring(12, 14));
		return month >= 1 && month <= 12 && dayOfMonth >= 1 && dayOfMonth <= 31;
	}

	/** PASS, REJECT (blacklisted by ID number, or by name and phone together) or UNDEFINE (bad ID). */
	String verdict(String name, String idCard, String cellphone) {
		if (!validIdNumber(idCard)) return "UNDEFINE";
		for (BlackEntry e : d.blacklist) {
			if (idCard.equalsIgnoreCase(e.identityCard)) return "REJECT";
			if (e.name.equals(name) && e.cellphone != null && e.cellphone.equals(cellphone)) return "REJECT";
		}
		return "PASS";
	}

	/** Whether the ID number is checked remotely, so the first answer is STARTING. */
	boolean slowCheck(String idCard) {
		for (String r : d.slowRegions) if (idCard != null && idCard.startsWith(r)) return true;
		return stalledCheck(idCard);
	}

	/** Whether the remote check of the ID number does not finish, so every answer is STARTING. */
	boolean stalledCheck(String idCard) {
		for (String r : d.stalledRegions) if (idCard != null && idCard.startsWith(r)) return true;
		return false;
	}

	int usedThisMonth(long salesId) {
		int n = 0;
		for (VerifyRecord v : d.verifyHistory) {
			if (v.salesId == salesId && v.counted && monthsAgo(v.verifyDate) == 0) n++;
		}
		return n;
	}

	// ---- helpers ----

	static String sha256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Map<String, byte[]> PNG_CACHE = new HashMap<>();

	/** A 64x64 PNG of one colour (hex rrggbb), encoded here so no image library is needed. */
	static synchronized byte[] png(String hex) {
		byte[] cached = PNG_CACHE.get(hex);
		if (cached != null) return cached;
		int rgb = Integer.parseInt(hex, 16), size = 64;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, p = 0; y < size; y++) {
			raw[p++] = 0;
			for (int x = 0; x < size; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
		chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		PNG_CACHE.put(hex, out.toByteArray());
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
	}
}
