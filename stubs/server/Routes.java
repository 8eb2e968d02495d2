// Stand-in for the app's back end: the route table, the reply codes and every call's work.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.SalesServer.Raw;
import server.SalesServer.Req;
import server.State.Borrower;
import server.State.Doc;
import server.State.DocType;
import server.State.Loan;
import server.State.Staff;

/**
 * Every path the app calls. JSON replies share one envelope
 * {@code {"result":"success"|"failure","code":int,"message":str,"errors":[...],"content":{...}}}, always
 * with HTTP 200; files and pages are raw replies. Sample accounts (passwords in seed.json as SHA-256):
 * demo.user / Passw0rd!, chen.jing / Sales#2024, zhao.min / Store@2024, new.staff / Temp1234 (must
 * change its password first).
 */
public class Routes {

	// Reply codes, fixed project-wide; the app's APIResponse maps them to its ResultCode.
	/** Success. */
	public static final int CODE_OK = 0;
	/** A business failure; the message says why. */
	public static final int CODE_FAILURE = 1;
	/** No live session (ResultCode.Login: the app logs in again with its token). */
	public static final int CODE_NO_SESSION = 1001;
	/** The account must change its password before use (ResultCode.ResetPwd). */
	public static final int CODE_RESET_PASSWORD = 1002;

	// Paths beside the API calls, relative to the base URL.
	/** The session user's avatar image (GET). */
	public static final String AVATAR = "sp/v2/mobile/headShot";
	/** The micro card page: the session user's, or ?salesId=N for visitors. */
	public static final String CARD_PAGE = "sp/v1/card/page";
	/** The micro card edit page of the session user; defines window.backToPreview. */
	public static final String CARD_EDIT = "sp/v1/card/edit";
	/** POST of the edit page: title, profile, products (comma separated). */
	public static final String CARD_SAVE = "sp/v1/card/save";
	/** POST of the card page: a visitor's salesId, name, phone. */
	public static final String CARD_CUSTOMER = "sp/v1/card/customer";
	/** The card's avatar image: the session user's, or ?salesId=N; a plain image when none is stored. */
	public static final String CARD_AVATAR = "sp/v1/card/avatar";
	/** Upgrade check: GET ?appName=sales-android&channel=... */
	public static final String UPGRADE_LATEST = "upgrade/latest";
	/** Upgrade download: upgrade/download/{channel}-{versionCode}.apk, with Range support. */
	public static final String UPGRADE_DOWNLOAD = "upgrade/download/";
	/** Product pages: products/{code}. */
	public static final String PRODUCT_PAGE = "products/";
	/** Document images: sp/v1/docs/{fileId}/small and sp/v1/docs/{fileId}/big. */
	public static final String DOC_IMAGE = "sp/v1/docs/";
	/** A plain logo image used as share icon. */
	public static final String LOGO = "static/logo.png";

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private final SalesServer server;
	private final State st;
	private final State.Seed d;
	private final Map<String, Handler> open = new HashMap<>();
	private final Map<String, Handler> api = new HashMap<>();

	Routes(SalesServer server) {
		this.server = server;
		this.st = server.state;
		this.d = st.d;
		open.put("workflowApi/salesLogin", this::salesLogin);
		open.put("workflowApi/tokenLogin", this::tokenLogin);
		open.put("workflowApi/mobile/sales/updateLandingPassword", this::updatePassword);
		api.put("workflowApi/mobile/sales/getAllRankList", this::allRank);
		api.put("workflowApi/mobile/sales/getBriefRanking", this::briefRanking);
		api.put("workflowApi/mobile/sales/getStoreRankList", this::storeRank);
		api.put("workflowApi/mobile/sales/myPerformance", r -> ok(performance(r.user)));
		api.put("workflowApi/mobile/sales/getInvitationKey", r -> ok(m("invitationKey", String.valueOf(r.user.id))));
		api.put("workflowApi/mobile/sales/verifySalesMobile", this::verifySalesMobile);
		api.put("sp/v1/geetest", this::geetest);
		api.put("sp/v3/mobile/sales/geetestVerify", this::geetestVerify);
		api.put("sp/v2/mobile/saveMobilePhoneInfo", this::saveMobile);
		api.put("sp/v2/mobile/getPersonalInfo", r -> ok(m("name", r.user.name, "ph", r.user.phone, "ssn", r.user.ssn,
				"bindingWeibo", r.user.bindingWeibo)));
		api.put("sp/v2/mobile/saveBasicPersonalInfo", this::savePersonalInfo);
		api.put("sp/v2/mobile/uploadHeadShot", this::uploadHeadShot);
		api.put("sp/v2/mobile/updateMotto", this::updateMotto);
		api.put("sp/v1/mobile/sales/getDefaultMottoList", r -> ok(m("mottoList", d.mottoTemplates)));
		api.put("sp/v1/mobile/sales/getCardInfo", this::cardInfo);
		api.put("sp/v1/mobile/sales/getWeiCardCustomerList", this::cardCustomers);
		api.put("sp/v4/mobile/sales/loanList", this::loanList);
		api.put("sp/v4/mobile/sales/getLoanDetail", this::loanDetail);
		api.put("sp/v3/mobile/sales/readLoanAppUpdate", this::readLoan);
		api.put("sp/v4/mobile/sales/loanPaymentPlan", this::paymentPlan);
		api.put("sp/v4/mobile/sales/contracts", this::contracts);
		api.put("sp/v3/mobile/sales/getLoanAppDynamic", this::dynamics);
		api.put("sp/v3/mobile/sales/getLoanComments", this::comments);
		api.put("sp/v2/mobile/sales/getCustomerInfo", this::customerInfo);
		api.put("sp/v2/mobile/sales/quickQueryBorrowerList", this::quickBorrowers);
		api.put("sp/v2/mobile/sales/quickQueryLoanAppList", this::quickLoans);
		api.put("sp/v2/matrix/verify", this::blacklistVerify);
		api.put("sp/v2/matrix/getVerifyTimes", r -> ok(m("times", m("monthlyTotalTimes", d.verifyMonthlyTotal,
				"monthlyUsedTimes", st.usedThisMonth(r.user.id)))));
		api.put("sp/v2/matrix/getVerifyList", this::verifyList);
		api.put("sp/v1/inbox/messages", this::messages);
		api.put("sp/v1/inbox/updateReadStatus", this::readMessage);
		api.put("sp/v1/inbox/updateAllRead", this::readAllMessages);
		api.put("sp/v1/inbox/unreadTotalRecords", r -> ok(m("unreadTotalRecords", unread(r.user))));
		api.put("sp/v1/version/records", r -> ok(m("versionRecords", d.versionRecords)));
		api.put("sp/v2/mobile/sales/getProductList", this::products);
		api.put("sp/v2/mobile/sales/getQRCodeText", r -> ok(m("qrCodeText", base() + CARD_PAGE + "?salesId=" + r.user.id)));
		api.put("sp/v1/mobile/feedback", this::feedback);
		api.put("sp/v5/documents/types", r -> docTypes(r, "loanAppId"));
		api.put("sp/v5/documents/getMcaDocumentsType", r -> docTypes(r, "loanId"));
		api.put("sp/v5/documents/list", r -> docList(r, "loanAppId"));
		api.put("sp/v4/documents/getMcaDocuments", r -> docList(r, "loanId"));
		api.put("sp/v5/documents/uploads", r -> upload(r, "loanAppId"));
		api.put("sp/v3/documents/uploads", r -> upload(r, "loanId"));
		api.put("sp/v5/documents/uploadDone", this::uploadDone);
		api.put("sp/v1/documents/uploadDone", this::uploadDone);
		api.put("sp/v5/documents/cancel", this::cancelUploads);
		api.put("sp/v1/documents/cancel", this::cancelUploads);
		api.put("sp/v5/documents/deletes", this::deleteDoc);
		api.put("sp/v1/documents/deletes", this::deleteDoc);
		api.put("sp/v5/documents/complete", r -> complete(r, "loanAppId"));
		api.put("sp/v3/documents/completeMcaDocument", r -> complete(r, "loanId"));
		open.put(AVATAR, this::avatar);
		open.put(CARD_PAGE, this::cardPage);
		open.put(CARD_EDIT, this::cardEdit);
		open.put(CARD_SAVE, this::cardSave);
		open.put(CARD_CUSTOMER, this::cardCustomer);
		open.put(CARD_AVATAR, this::cardAvatar);
		open.put(UPGRADE_LATEST, this::upgradeLatest);
		open.put(LOGO, r -> new Raw(200, "image/png", State.png("ff9900")));
	}

	Object handle(Req r) throws Exception {
		Handler h = api.get(r.path);
		if (h != null) {
			if (r.session == null || r.session.user == null) return fail(CODE_NO_SESSION, "Please log in again");
			r.user = r.session.user;
			return h.handle(r);
		}
		h = open.get(r.path);
		if (h != null) return h.handle(r);
		if (r.path.startsWith(UPGRADE_DOWNLOAD)) return upgradeDownload(r);
		if (r.path.startsWith(PRODUCT_PAGE)) return productPage(r);
		if (r.path.startsWith(DOC_IMAGE)) return docImage(r);
		return new Raw(404, "text/plain; charset=UTF-8", ("Not found: " + r.path).getBytes(StandardCharsets.UTF_8));
	}

	// ---- envelope ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static Map<String, Object> ok(Object content) {
		return m("result", "success", "code", CODE_OK, "message", "OK", "errors", Collections.emptyList(),
				"content", content == null ? m() : content);
	}

	static Map<String, Object> fail(int code, String message) {
		return m("result", "failure", "code", code, "message", message, "errors", Collections.singletonList(message),
				"content", null);
	}

	static Map<String, Object> fail(String message) { return fail(CODE_FAILURE, message); }

	String base() { return server.getBaseUrl(); }

	static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

	static <T> List<T> slice(List<T> list, Req r) {
		int from = (int) Math.max(0, Math.min(r.num("page"), list.size()));
		int size = r.num("pageSize") > 0 ? (int) r.num("pageSize") : 10;
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	// ---- login ----

	private Object salesLogin(Req r) {
		String login = r.p("email"), password = r.p("password");
		if (empty(login) || empty(password)) return fail("Please enter your account and password");
		Staff s = st.staffByLogin(login.trim());
		if (s == null || !State.sha256(password).equals(s.passwordSha256)) return fail("Wrong account or password");
		if (s.mustChangePassword) {
			server.newSession(r).resetOnly = s;
			return fail(CODE_RESET_PASSWORD, "Please change your password before first use");
		}
		s.token = SalesServer.randomHex(16);
		server.newSession(r).user = s;
		return ok(m("name", s.name, "token", s.token));
	}

	private Object tokenLogin(Req r) {
		server.lastTokenLogin = SalesServer.copy(r.params);
		String token = r.p("token"), account = r.p("accountName");
		Staff s = null;
		for (Staff x : d.staff) if (token != null && token.equals(x.token)) s = x;
		if (empty(token) || s == null || !empty(account) && s != st.staffByLogin(account.trim())) {
			return fail("Your login has expired, please log in again");
		}
		server.newSession(r).user = s;
		return ok(m("name", s.name));
	}

	private Object updatePassword(Req r) {
		Staff s = r.session == null ? null : r.session.user != null ? r.session.user : r.session.resetOnly;
		if (s == null) return fail(CODE_NO_SESSION, "Please log in again");
		if (empty(r.p("oldPassword")) || !State.sha256(r.p("oldPassword")).equals(s.passwordSha256)) {
			return fail("The old password is wrong");
		}
		String pw = r.p("newPassword");
		if (pw == null || pw.length() < 6) return fail("The new password needs at least 6 characters");
		if (pw.equals(r.p("oldPassword"))) return fail("The new password must differ from the old one");
		s.passwordSha256 = State.sha256(pw);
		s.mustChangePassword = false;
		r.session.resetOnly = null;
		return ok(null);
	}

	// ---- rankings ----

	private Map<String, Object> rankRow(Staff s, int rank, int monthsAgo, boolean full) {
		Map<String, Object> row = m("name", s.name, "rank", rank, "salesVolumes", st.issuedIn(s.id, monthsAgo));
		if (full) {
			row.put("store", st.storeName(s.storeId));
			row.put("motto", s.motto == null ? "" : s.motto);
		}
		return row;
	}

	private List<Map<String, Object>> rankRows(long storeId, int monthsAgo, boolean full) {
		List<Map<String, Object>> rows = new ArrayList<>();
		List<Staff> ranking = st.ranking(storeId, monthsAgo);
		for (int i = 0; i < ranking.size(); i++) rows.add(rankRow(ranking.get(i), i + 1, monthsAgo, full));
		return rows;
	}

	private Object allRank(Req r) {
		return ok(m("rankList", rankRows(0, 0, true), "lastMonthRankList", rankRows(0, 1, true),
				"myRank", rankRow(r.user, st.ranking(0, 0).indexOf(r.user) + 1, 0, true),
				"needUpdateMotto", empty(r.user.motto)));
	}

	private Object storeRank(Req r) {
		long store = r.user.storeId;
		return ok(m("rankList", rankRows(store, 0, false), "lastMonthRankList", rankRows(store, 1, false),
				"myRank", rankRow(r.user, st.ranking(store, 0).indexOf(r.user) + 1, 0, false)));
	}

	private Object briefRanking(Req r) {
		Map<String, Object> my = rankRow(r.user, st.ranking(0, 0).indexOf(r.user) + 1, 0, true);
		my.remove("motto");
		List<Map<String, Object>> top = new ArrayList<>();
		for (Map<String, Object> row : rankRows(0, 0, true)) {
			if (top.size() < 3) top.add(m("name", row.get("name"), "store", row.get("store"), "motto", row.get("motto")));
		}
		return ok(m("myRank", my, "myStore", st.storeName(r.user.storeId), "rankList", top,
				"thisYearSalesVolumes", st.thisYear(r.user.id), "year", st.year(r.user.id),
				"needUpdateMotto", empty(r.user.motto)));
	}

	private Map<String, Object> performance(Staff s) {
		Map<String, Object> now = st.month(s.id, 0);
		return m("caseAmount", now.get("caseAmount"), "succeedCaseAmount", now.get("succeedCaseAmount"),
				"salesVolumes", now.get("salesVolumes"), "thisYearSalesVolumes", st.thisYear(s.id), "year", st.year(s.id));
	}

	private Object updateMotto(Req r) {
		if (empty(r.p("motto"))) return fail("Please enter a motto");
		r.user.motto = r.p("motto").trim();
		return ok(null);
	}

	// ---- profile and phone ----

	private Object geetest(Req r) {
		r.session.challenge = SalesServer.randomHex(16);
		return ok(m("gt", d.geetestId, "challenge", r.session.challenge, "success", 0));
	}

	private Object geetestVerify(Req r) {
		String phone = r.p("cellphone"), challenge = r.p("challenge"), validate = r.p("validate");
		if (phone == null || !phone.matches("1\\d{10}")) return fail("Please enter a valid mobile number");
		if (r.session.challenge == null || !r.session.challenge.equals(challenge)) {
			return fail("The captcha has expired, please try again");
		}
		r.session.challenge = null;
		if (!State.md5(challenge).equals(validate) || !(validate + "|jordan").equals(r.p("seccode"))) {
			return fail("The captcha check failed");
		}
		String code = SalesServer.randomDigits(6);
		r.session.smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
		r.session.smsMisses.remove(phone);
		System.out.println("SMS code for " + phone + ": " + code);
		return ok(m("phoneCode", code));
	}

	private Object verifySalesMobile(Req r) {
		String phone = r.p("mobile"), code = r.p("smsCode");
		if (phone == null || !phone.matches("\\d+")) return fail("Please enter a valid mobile number");
		String[] issued = r.session.smsCodes.get(phone);
		int misses = r.session.smsMisses.containsKey(phone) ? r.session.smsMisses.get(phone) : 0;
		String status;
		if (issued == null || System.currentTimeMillis() - Long.parseLong(issued[1]) > 10 * 60_000L) {
			status = "FAILED_NOCHLLNG";
		} else if (misses >= 5) {
			status = "FAILED_FROZEN";
		} else if (!issued[0].equals(code)) {
			r.session.smsMisses.put(phone, misses + 1);
			status = misses + 1 >= 5 ? "FAILED_FROZEN" : "FAILED_CRED";
		} else {
			r.session.smsCodes.remove(phone);
			r.session.verifiedMobile = phone;
			status = "PASSED";
		}
		return ok(m("status", status));
	}

	private Object saveMobile(Req r) {
		String phone = r.p("ph");
		if (empty(phone) || !phone.equals(r.session.verifiedMobile)) return fail("Please verify this mobile number first");
		r.user.phone = phone;
		r.session.verifiedMobile = null;
		return ok(null);
	}

	private Object savePersonalInfo(Req r) {
		String name = r.p("name"), ssn = r.p("ssn");
		if (empty(name)) return fail("Please enter your name");
		if (!State.validIdNumber(ssn == null ? null : ssn.trim())) return fail("The ID number is not valid");
		r.user.name = name.trim();
		r.user.ssn = ssn.trim().toUpperCase();
		if (!empty(r.p("weibo"))) r.user.bindingWeibo = true;
		return ok(null);
	}

	private Object uploadHeadShot(Req r) {
		SalesServer.Part p = r.files.get("file");
		if (p == null || p.data.length == 0) return fail("Please choose a picture");
		r.user.avatar = p.data;
		return ok(null);
	}

	private Object avatar(Req r) {
		Staff s = r.session == null ? null : r.session.user;
		if (s == null || s.avatar == null) return new Raw(404, "text/plain", "No avatar".getBytes(StandardCharsets.UTF_8));
		return new Raw(200, imageType(s.avatar), s.avatar);
	}

	// ---- micro card ----

	private Object cardInfo(Req r) {
		Staff s = r.user;
		return ok(m("name", s.name, "phone", s.phone, "title", s.title, "profile", s.profile,
				"salesId", String.valueOf(s.id), "productRecommended", s.productRecommended,
				"dataDisplayed", Collections.singletonList(m("data", s.cardViews, "displayed", true))));
	}

	private Object cardCustomers(Req r) {
		List<State.CardCustomer> list = new ArrayList<>();
		for (State.CardCustomer c : d.cardCustomers) if (c.salesId == r.user.id) list.add(c);
		list.sort((a, b) -> Long.compare(b.createD, a.createD));
		int fresh = 0;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.CardCustomer c : list) {
			if (c.createD > r.user.customersSeenAt) fresh++;
			rows.add(m("name", c.name, "phone", c.phone, "createD", c.createD));
		}
		r.user.customersSeenAt = System.currentTimeMillis();
		return ok(m("customerList", rows, "customerTotal", list.size(), "customerNew", fresh));
	}

	/** The card's owner: ?salesId=N, else the session user. */
	private Staff cardOwner(Req r) {
		if (r.num("salesId") != 0) return st.staff(r.num("salesId"));
		return r.session == null ? null : r.session.user;
	}

	private Object cardPage(Req r) {
		Staff s = cardOwner(r);
		if (s == null) return html(404, "<p>No such card.</p>");
		s.cardViews++;
		StringBuilder products = new StringBuilder();
		for (String p : s.productRecommended) products.append("<li>").append(esc(p)).append("</li>");
		return html(200, "<img id='avatar' src='" + base() + CARD_AVATAR + "?salesId=" + s.id + "' width='96'>"
				+ "<h1 id='name'>" + esc(s.name) + "</h1><p id='title'>" + esc(s.title) + "</p>"
				+ "<p id='phone'>" + esc(s.phone) + "</p><p id='profile'>" + esc(s.profile) + "</p>"
				+ "<ul id='products'>" + products + "</ul>"
				+ "<form method='post' action='" + base() + CARD_CUSTOMER + "'>"
				+ "<input type='hidden' name='salesId' value='" + s.id + "'>"
				+ "<input name='name' placeholder='Your name'><input name='phone' placeholder='Your phone'>"
				+ "<button type='submit'>Contact me</button></form>");
	}

	private Object cardCustomer(Req r) {
		Staff s = st.staff(r.num("salesId"));
		String phone = r.p("phone");
		if (s == null || empty(r.p("name")) || phone == null || !phone.trim().matches("\\d{6,15}")) {
			return html(400, "<p>Please enter your name and a valid phone number.</p>");
		}
		State.CardCustomer c = new State.CardCustomer();
		c.salesId = s.id;
		c.name = r.p("name").trim();
		c.phone = phone.trim();
		c.createD = System.currentTimeMillis();
		d.cardCustomers.add(c);
		return html(200, "<p>Thank you, " + esc(c.name) + ". " + esc(s.name) + " will call you soon.</p>");
	}

	private Object cardEdit(Req r) {
		Staff s = r.session == null ? null : r.session.user;
		if (s == null) return html(401, "<p>Please log in again.</p>");
		return html(200, "<form id='card' method='post' action='" + base() + CARD_SAVE + "'>"
				+ "<p>" + esc(s.name) + " " + esc(s.phone) + "</p>"
				+ "<input name='title' value='" + esc(s.title) + "'>"
				+ "<textarea name='profile'>" + esc(s.profile) + "</textarea>"
				+ "<input name='products' value='" + esc(String.join(",", s.productRecommended)) + "'>"
				+ "<button type='submit'>Save</button></form>"
				+ "<script>window.backToPreview = function() {"
				+ " var f = document.getElementById('card'), x = new XMLHttpRequest();"
				+ " x.open('POST', f.action, false);"
				+ " x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
				+ " x.send(['title', 'profile', 'products'].map(function(n) {"
				+ " return n + '=' + encodeURIComponent(f.elements[n].value); }).join('&'));"
				+ " if (window.Andorid_SalesCard) Andorid_SalesCard.backToPreview(); };</script>");
	}

	private Object cardSave(Req r) {
		Staff s = r.session == null ? null : r.session.user;
		if (s == null) return html(401, "<p>Please log in again.</p>");
		if (r.p("title") != null) s.title = r.p("title").trim();
		if (r.p("profile") != null) s.profile = r.p("profile").trim();
		if (r.p("products") != null) {
			s.productRecommended = new ArrayList<>();
			for (String p : r.p("products").split(",")) if (!p.trim().isEmpty()) s.productRecommended.add(p.trim());
		}
		return html(200, "<p>Saved.</p><a href='" + base() + CARD_PAGE + "'>Back to the card</a>");
	}

	private Object cardAvatar(Req r) {
		Staff s = cardOwner(r);
		if (s == null) return new Raw(404, "text/plain", "No card".getBytes(StandardCharsets.UTF_8));
		return s.avatar != null ? new Raw(200, imageType(s.avatar), s.avatar) : new Raw(200, "image/png", State.png("8899aa"));
	}

	// ---- loans ----

	/** The staff member's rows of a stage's list, or with no stage all their applications (not the borrowers yet to apply). */
	private List<Loan> loansOf(Staff s, String stage) {
		List<Loan> list = new ArrayList<>();
		for (Loan l : d.loans) if (l.salesId == s.id && (stage == null ? l.appId != 0 : stage.equals(l.stage))) list.add(l);
		list.sort(Comparator.comparingLong((Loan l) -> l.appDate).thenComparingLong(l -> l.appId).reversed());
		return list;
	}

	private Object loanList(Req r) {
		String group = r.p("group");
		if (!Arrays.asList("PRE_LOAN", "LOAN", "POST_LOAN").contains(group)) return fail("Unknown loan group");
		List<Loan> all = loansOf(r.user, group);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Loan l : slice(all, r)) {
			Borrower b = st.borrower(l.borrowerId);
			Map<String, Object> row = m("loanId", l.loanId, "loanAppId", l.appId, "borrowerId", l.borrowerId,
					"name", b.name, "cardId", b.ssn, "cellphone", b.cellphone, "appAmount", l.appAmount,
					"appDate", l.appDate, "duration", l.duration, "issueAmount", l.issueAmount,
					"loanStatus", l.status, "loanStatusZH", st.statusText(l.status), "loanType", l.loanType,
					"loanTypeZH", st.loanTypeText(l.loanType), "isInBlackList", st.blacklisted(b), "read", l.read ? "1" : "0");
			if ("POST_LOAN".equals(l.stage)) row.put("postLoanDetail", postLoanDetail(l));
			rows.add(row);
		}
		List<Map<String, Object>> summary = new ArrayList<>();
		for (String g : new String[]{"PRE_LOAN", "LOAN", "POST_LOAN"}) {
			summary.add(m("name", g, "count", (long) loansOf(r.user, g).size()));
		}
		return ok(m("result", rows, "summary", summary, "totalRecords", all.size()));
	}

	/** The schedule: index from 1, equal instalments a month apart from the issue (or today when not issued). */
	private List<Map<String, Object>> schedule(Loan l, int firstIndex) {
		List<Map<String, Object>> list = new ArrayList<>();
		long start = l.issueDate > 0 ? l.issueDate : System.currentTimeMillis();
		for (int i = 1; i <= l.duration; i++) {
			list.add(m("index", i - 1 + firstIndex, "dueDate", State.addMonths(start, i), "totalAmount", st.installment(l)));
		}
		return list;
	}

	private Map<String, Object> postLoanDetail(Loan l) {
		double per = st.installment(l);
		int paid = st.paid(l), due = st.duePeriods(l), overdue = st.overduePeriods(l);
		List<Map<String, Object>> records = new ArrayList<>();
		for (int i = 1; i <= Math.min(l.duration, Math.max(due, paid) + 1); i++) {
			long dueD = State.addMonths(l.issueDate, i);
			int code = i <= paid ? 1 : i <= due ? 2 : 0;
			records.add(m("periodIndex", i, "code", code, "dueAmt", per, "dueD", dueD,
					"receivedD", code == 1 ? dueD - 86400_000L : 0L, "payStatus", code == 1 ? "PAID" : code == 2 ? "OVERDUE" : "PENDING"));
		}
		int next = Math.min(paid + 1, l.duration);
		String status = paid >= l.duration ? "SETTLED" : overdue > 0 ? "OVERDUE" : "REPAYING";
		return m("salesLoanStatus", status,
				"paymentLoan", m("currentPeriodPayable", paid >= l.duration ? 0.0 : per,
						"currentRepaymentDate", State.addMonths(l.issueDate, next), "loanStatus", status,
						"overdueTotalAmount", Math.round(overdue * per * 100) / 100.0),
				"paymentPlans", schedule(l, 1), "paymentRecords", records);
	}

	private Loan findLoan(Req r, String idParam) {
		String idType = r.p("idType");
		return st.loan(r.user, r.num(idParam), empty(idType) ? null : idType);
	}

	private Object loanDetail(Req r) {
		Loan l = findLoan(r, "loanId");
		if (l == null) return fail("Loan not found");
		Borrower b = st.borrower(l.borrowerId);
		boolean pre = "PRE_LOAN".equals(l.stage), needDocs = pre && !l.docsDone && !"REJECTED".equals(l.status);
		long statusDate = l.dynamics.get(l.dynamics.size() - 1).date;
		Map<String, Object> detail = m("customerName", b.name, "customerMobile", b.cellphone,
				"customerIdCardNumber", b.ssn, "desiredAmount", l.appAmount, "loanAmount", l.issueAmount,
				"loanApplyTime", State.iso(l.appDate), "loanLastTime", l.duration + " months",
				"loanStatus", l.status, "loanStatusZH", st.statusText(l.status), "loanStatusDate", State.day(statusDate),
				"loanType", l.loanType, "loanTypeZH", st.loanTypeText(l.loanType),
				"hasNewComments", !l.commentsSeen && !l.comments.isEmpty(), "needDocs", needDocs,
				"serviceStaff", r.user.name, "uploadedDocTypeCount", st.uploadedTypes(l),
				"docTypeCount", st.docTypes(l.loanType).size());
		Map<String, Object> reply = m("loanDetail", detail);
		double per = st.installment(l);
		if (pre && !"REJECTED".equals(l.status)) {
			reply.put("labelInfo", m("label", "SV", "labelZH", "Documents", "status", needDocs ? "NEED_DOCS" : "DOCS_COMPLETE",
					"statusZH", st.statusText(needDocs ? "NEED_DOCS" : "DOCS_COMPLETE")));
			reply.put("labelDetail", m("amount", l.appAmount, "current", st.uploadedTypes(l),
					"duration", st.docTypes(l.loanType).size()));
		} else if ("LOAN".equals(l.stage)) {
			reply.put("labelInfo", m("label", "SIGNING", "labelZH", "Signing", "status", l.status, "statusZH", st.statusText(l.status)));
			reply.put("labelDetail", m("amount", per, "amountLeft", per * l.duration, "paidAmount", 0.0, "leteFee", 0.0,
					"current", 0, "duration", l.duration, "payDay", 0L));
		} else if ("POST_LOAN".equals(l.stage)) {
			int paid = st.paid(l), overdue = st.overduePeriods(l);
			reply.put("labelInfo", m("label", "REPAYING", "labelZH", "Repaying", "status", overdue > 0 ? "LATE" : l.status,
					"statusZH", overdue > 0 ? "Late" : st.statusText(l.status)));
			reply.put("labelDetail", m("amount", per, "amountLeft", Math.round(per * (l.duration - paid) * 100) / 100.0,
					"paidAmount", Math.round(per * paid * 100) / 100.0, "leteFee", Math.round(per * overdue * 5) / 100.0,
					"current", paid, "duration", l.duration,
					"payDay", paid >= l.duration ? 0L : State.addMonths(l.issueDate, paid + 1)));
		}
		return ok(reply);
	}

	private Object readLoan(Req r) {
		Loan l = findLoan(r, "loanAppId");
		if (l == null) return fail("Loan not found");
		l.read = true;
		return ok(null);
	}

	private Object paymentPlan(Req r) {
		Loan l = findLoan(r, "loanId");
		if (l == null || "PRE_LOAN".equals(l.stage)) return fail("This loan has no repayment plan");
		List<Map<String, Object>> rows = new ArrayList<>();
		int paid = st.paid(l);
		for (Map<String, Object> p : schedule(l, 1)) {
			boolean done = (Integer) p.get("index") <= paid;
			long dueDate = (Long) p.get("dueDate");
			rows.add(m("dueAmount", p.get("totalAmount"), "dueDate", dueDate, "receivedAmount", done ? p.get("totalAmount") : 0.0,
					"receivedDate", done ? dueDate - 86400_000L : 0L));
		}
		return ok(m("result", rows));
	}

	private Object contracts(Req r) {
		Loan l = findLoan(r, "loanId");
		if (l == null || "PRE_LOAN".equals(l.stage)) return fail("This loan has no contract yet");
		Borrower b = st.borrower(l.borrowerId);
		double a = l.issueAmount, mgmt = a * 0.01, orig = a * 0.02, risk = a * 0.005;
		return ok(m("appId", l.appId, "loanId", l.loanId, "name", b.name, "ssn", b.ssn, "appAmount", l.appAmount,
				"appDate", l.appDate, "approvalAmount", a, "intRate", l.intRate, "maturity", l.duration,
				"managementFee", mgmt, "originationFee", orig, "riskFee", risk, "totalServiceFee", mgmt + orig + risk,
				"productCode", l.loanType, "paymentMethod", l.paymentMethod, "paymentMethodText", "Equal monthly instalments",
				"subType", l.loanType, "subTypeText", st.loanTypeText(l.loanType), "purpose", l.purpose,
				"purposeText", "Business operation", "hasMortgage", false, "hasHousingAssessmentFee", false,
				"conditions", Arrays.asList("Repay on the due date each month", "Keep the bank account active"),
				"paymentPlans", schedule(l, 0)));
	}

	private Object dynamics(Req r) {
		Loan l = findLoan(r, "loanAppId");
		if (l == null) return fail("Loan not found");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Dynamic x : l.dynamics) {
			rows.add(0, m("date", x.date, "detail", x.detail, "status", x.status, "statusZH", st.statusText(x.status)));
		}
		return ok(m("dynamicList", rows));
	}

	private List<Map<String, Object>> commentRows(Loan l) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Comment c : l.comments) rows.add(m("createD", c.date, "description", c.text));
		rows.sort((x, y) -> Long.compare((Long) y.get("createD"), (Long) x.get("createD")));
		return rows;
	}

	private Object comments(Req r) {
		Loan l = findLoan(r, "loanId");
		if (l == null) return fail("Loan not found");
		boolean fresh = !l.commentsSeen && !l.comments.isEmpty();
		l.commentsSeen = true;
		return ok(m("comments", commentRows(l), "hasNewComments", fresh));
	}

	private Object customerInfo(Req r) {
		String name = r.p("cname"), phone = r.p("cellPhone");
		List<Map<String, Object>> rows = new ArrayList<>();
		int unread = 0;
		for (Loan l : loansOf(r.user, null)) {
			Borrower b = st.borrower(l.borrowerId);
			boolean hit = !empty(name) && b.name.toLowerCase().contains(name.trim().toLowerCase())
					|| !empty(phone) && b.cellphone.contains(phone.trim());
			if (!hit) continue;
			if (!l.read) unread++;
			rows.add(m("loanId", l.loanId, "loanAppId", l.appId, "borrowerId", b.id, "name", b.name, "cardId", b.ssn,
					"cellphone", b.cellphone, "loanStatus", l.status, "loanStatusZH", st.statusText(l.status),
					"loanType", l.loanType, "loanTypeZH", st.loanTypeText(l.loanType), "inBlackList", st.blacklisted(b),
					"readed", l.read));
		}
		return ok(m("loanList", rows, "totalRecords", rows.size(), "unReadRecords", unread));
	}

	private Object quickBorrowers(Req r) {
		String name = r.p("name"), ssn = r.p("ssn");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Borrower b : d.borrowers) {
			boolean hit = !empty(name) && b.name.toLowerCase().contains(name.trim().toLowerCase())
					|| !empty(ssn) && b.ssn.toUpperCase().startsWith(ssn.trim().toUpperCase());
			int count = 0;
			for (Loan l : loansOf(r.user, null)) if (l.borrowerId == b.id) count++;
			if (hit && count > 0) rows.add(m("name", b.name, "ssn", b.ssn, "count", count));
		}
		return ok(m("borrowerList", rows));
	}

	private Object quickLoans(Req r) {
		String ssn = r.p("ssn");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Loan l : loansOf(r.user, null)) {
			Borrower b = st.borrower(l.borrowerId);
			if (empty(ssn) || !b.ssn.equalsIgnoreCase(ssn.trim())) continue;
			rows.add(m("loanId", l.loanId != 0 ? l.loanId : l.appId, "name", b.name, "ssn", b.ssn, "loanType", l.loanType,
					"loanStatus", l.status, "applyAmt", l.appAmount, "approveAmt", l.issueAmount, "applyDate", l.appDate,
					"rejectCode", l.rejectCode == null ? "" : l.rejectCode, "comments", commentRows(l)));
		}
		return ok(m("loanList", rows));
	}

	// ---- blacklist ----

	private Object blacklistVerify(Req r) {
		String phone = r.p("cellphone"), name = r.p("name"), id = r.p("identityCard"), address = r.p("address");
		if (empty(phone) || empty(name) || empty(id) || empty(address)) return fail("Please fill in every field");
		id = id.trim().toUpperCase();
		for (State.VerifyRecord v : d.verifyHistory) {
			if (v.salesId == r.user.id && "STARTING".equals(v.status) && v.identityCard.equals(id)) {
				v.status = st.stalledCheck(v.identityCard) ? "STARTING" : st.verdict(v.name, v.identityCard, v.cellphone);
				return ok(m("status", v.status));
			}
		}
		if (st.usedThisMonth(r.user.id) >= d.verifyMonthlyTotal) return fail("This month's queries are used up");
		State.VerifyRecord v = new State.VerifyRecord();
		v.id = ++st.nextId;
		v.salesId = r.user.id;
		v.name = name.trim();
		v.identityCard = id;
		v.cellphone = phone.trim();
		v.address = address.trim();
		v.verifyDate = System.currentTimeMillis();
		String verdict = st.verdict(v.name, id, v.cellphone);
		v.status = !"UNDEFINE".equals(verdict) && st.slowCheck(id) ? "STARTING" : verdict;
		d.verifyHistory.add(v);
		return ok(m("status", v.status));
	}

	private Object verifyList(Req r) {
		List<State.VerifyRecord> list = new ArrayList<>();
		for (State.VerifyRecord v : d.verifyHistory) if (v.salesId == r.user.id) list.add(v);
		list.sort((a, b) -> Long.compare(b.verifyDate, a.verifyDate));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.VerifyRecord v : slice(list, r)) {
			rows.add(m("id", v.id, "name", v.name, "identityCard", v.identityCard, "cellphone", v.cellphone,
					"verifyDate", v.verifyDate, "verifyStatus", v.status, "verifyStatusZH", st.statusText(v.status)));
		}
		return ok(m("data", rows, "totalCount", list.size()));
	}

	// ---- inbox ----

	private int unread(Staff s) {
		int n = 0;
		for (State.Message msg : d.messages) if (msg.salesId == s.id && !msg.read) n++;
		return n;
	}

	private Object messages(Req r) {
		List<State.Message> list = new ArrayList<>();
		for (State.Message msg : d.messages) if (msg.salesId == r.user.id) list.add(msg);
		list.sort((a, b) -> Long.compare(b.date, a.date));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Message msg : slice(list, r)) {
			rows.add(m("messageId", msg.id, "title", msg.title, "msgDetail", msg.detail, "readStatus", msg.read ? 1 : 0,
					"updateD", msg.date));
		}
		return ok(m("messageList", rows, "totalRecords", (long) list.size(), "unreadTotalRecords", unread(r.user)));
	}

	private Object readMessage(Req r) {
		for (State.Message msg : d.messages) {
			if (msg.id == r.num("messageId") && msg.salesId == r.user.id) {
				msg.read = true;
				return ok(null);
			}
		}
		return fail("Message not found");
	}

	private Object readAllMessages(Req r) {
		for (State.Message msg : d.messages) if (msg.salesId == r.user.id) msg.read = true;
		return ok(null);
	}

	// ---- products and feedback ----

	private Object products(Req r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (State.Product p : d.products) {
			rows.add(m("url", base() + PRODUCT_PAGE + p.code, "name", p.name, "label", p.label, "amount", p.amount,
					"duration", p.duration, "customer", p.customer, "payment_method", p.payment_method,
					"access_conditions", p.access_conditions, "interest_and_fee", p.interest_and_fee, "doc_list", p.doc_list));
		}
		return ok(m("productList", rows));
	}

	private Object productPage(Req r) {
		String code = r.path.substring(PRODUCT_PAGE.length());
		for (State.Product p : d.products) {
			if (!p.code.equals(code)) continue;
			String link = base() + PRODUCT_PAGE + p.code;
			StringBuilder items = new StringBuilder();
			for (String s : p.access_conditions) items.append("<li>").append(esc(s)).append("</li>");
			for (String s : p.interest_and_fee) items.append("<li>").append(esc(s)).append("</li>");
			return html(200, "<h1>" + esc(p.name) + "</h1><p>" + esc(p.amount) + ", " + esc(p.duration) + "</p><ul>" + items
					+ "</ul><button id='share' onclick=\"DR_Share.share('" + js(p.name) + "', '" + js(p.customer) + "', '"
					+ base() + LOGO + "', '" + link + "')\">Share</button>");
		}
		return html(404, "<p>No such product.</p>");
	}

	private Object feedback(Req r) {
		Map<String, Object> entry = m("salesId", r.user.id, "time", System.currentTimeMillis(), "fields", new LinkedHashMap<>(r.params));
		SalesServer.Part p = r.files.values().isEmpty() ? null : r.files.values().iterator().next();
		if (p == null && r.params.isEmpty()) return fail("Please write your feedback");
		if (p != null) entry.put("file", p.data);
		server.state.feedback.add(entry);
		return ok(null);
	}

	// ---- documents ----

	private Object docTypes(Req r, String idParam) {
		Loan l = findLoan(r, idParam);
		if (l == null) return fail("Loan not found");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (DocType t : st.docTypes(l.loanType)) rows.add(docTypeRow(l, t, false));
		return ok(m("docTypeList", rows));
	}

	private Map<String, Object> docTypeRow(Loan l, DocType t, boolean parentRequired) {
		List<Map<String, Object>> subs = new ArrayList<>();
		for (DocType s : t.subTypes) subs.add(docTypeRow(l, s, t.required || parentRequired));
		return m("type", t.type, "label", t.label, "desc", t.desc, "status", st.docStatus(l, t, parentRequired), "subTypes", subs);
	}

	private Object docList(Req r, String idParam) {
		Loan l = findLoan(r, idParam);
		if (l == null) return fail("Loan not found");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Doc doc : d.documents) {
			if (doc.appId == l.appId && doc.committed && doc.type.equals(r.p("fileDocType"))) {
				rows.add(m("fileId", doc.fileId, "smallUrl", base() + DOC_IMAGE + doc.fileId + "/small",
						"bigUrl", base() + DOC_IMAGE + doc.fileId + "/big"));
			}
		}
		return ok(m("docList", rows));
	}

	private boolean knownType(List<DocType> types, String type) {
		for (DocType t : types) if (t.type.equals(type) || knownType(t.subTypes, type)) return true;
		return false;
	}

	private Object upload(Req r, String idParam) {
		Loan l = findLoan(r, idParam);
		if (l == null) return fail("Loan not found");
		String type = r.p("fileDocType");
		if (!knownType(st.docTypes(l.loanType), type)) return fail("Unknown document type");
		SalesServer.Part p = r.files.get("file");
		if (p == null || p.data.length == 0) return fail("The file is empty");
		Doc doc = new Doc();
		doc.fileId = ++st.nextId;
		doc.appId = l.appId;
		doc.type = type;
		doc.committed = false;
		doc.ownerId = r.user.id;
		doc.data = p.data;
		d.documents.add(doc);
		return ok(m("fileId", doc.fileId));
	}

	/** The caller's documents with the listed ids; null when one is not the caller's. */
	private List<Doc> docsOf(Req r, String ids) {
		List<Doc> list = new ArrayList<>();
		if (empty(ids)) return list;
		for (String id : ids.split(",")) {
			Doc found = null;
			for (Doc doc : d.documents) if (String.valueOf(doc.fileId).equals(id.trim()) && doc.ownerId == r.user.id) found = doc;
			if (found == null) return null;
			list.add(found);
		}
		return list;
	}

	private Object uploadDone(Req r) {
		List<Doc> docs = docsOf(r, r.p("fileIds"));
		if (docs == null) return fail("Unknown file id");
		for (Doc doc : docs) doc.committed = true;
		return ok(null);
	}

	private Object cancelUploads(Req r) {
		List<Doc> docs = docsOf(r, r.p("fileIds"));
		if (docs == null) return fail("Unknown file id");
		for (Doc doc : docs) if (!doc.committed) d.documents.remove(doc);
		return ok(null);
	}

	private Object deleteDoc(Req r) {
		List<Doc> docs = docsOf(r, r.p("fileId"));
		if (docs == null || docs.isEmpty()) return fail("Unknown file id");
		d.documents.removeAll(docs);
		return ok(null);
	}

	private Object complete(Req r, String idParam) {
		Loan l = findLoan(r, idParam);
		if (l == null) return fail("Loan not found");
		List<String> missing = st.missingDocs(l);
		if (!missing.isEmpty()) return fail("Required documents missing: " + String.join(", ", missing));
		if (!l.docsDone) {
			l.docsDone = true;
			if ("NEED_DOCS".equals(l.status)) l.status = "AUDITING";
			l.dynamics.add(new State.Dynamic(System.currentTimeMillis(), "DOCS_COMPLETE", "All documents uploaded"));
		}
		return ok(null);
	}

	private Object docImage(Req r) {
		String[] p = r.path.substring(DOC_IMAGE.length()).split("/");
		if (r.session == null || r.session.user == null) return new Raw(401, "text/plain", "Please log in".getBytes(StandardCharsets.UTF_8));
		for (Doc doc : d.documents) {
			if (String.valueOf(doc.fileId).equals(p[0]) && doc.ownerId == r.session.user.id) {
				byte[] data = p.length > 1 && "small".equals(p[1]) ? thumbnail(doc.data) : doc.data;
				return new Raw(200, imageType(data), data);
			}
		}
		return new Raw(404, "text/plain", "No such document".getBytes(StandardCharsets.UTF_8));
	}

	/** A copy at most 160 px wide, or the image itself when it cannot be decoded or is small. */
	private static byte[] thumbnail(byte[] data) {
		try {
			java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
			if (img == null || img.getWidth() <= 160) return data;
			int h = Math.max(1, img.getHeight() * 160 / img.getWidth());
			java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(160, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
			small.getGraphics().drawImage(img.getScaledInstance(160, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(small, "jpg", out);
			return out.toByteArray();
		} catch (Throwable e) {
			return data;
		}
	}

	static String imageType(byte[] data) {
		return data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' ? "image/png" : "image/jpeg";
	}

	// ---- upgrade ----

	private State.AppVersion appVersion(String channel) {
		State.AppVersion fallback = null;
		for (State.AppVersion v : d.appVersions) {
			if (v.channel.equals(channel)) return v;
			if ("default".equals(v.channel)) fallback = v;
		}
		return fallback;
	}

	private Object upgradeLatest(Req r) {
		if (!"sales-android".equals(r.p("appName"))) return fail("Unknown app");
		State.AppVersion v = appVersion(r.p("channel"));
		if (v == null) return fail("No version for this channel");
		return ok(m("versionCode", v.versionCode, "versionName", v.versionName,
				"downloadUrl", base() + UPGRADE_DOWNLOAD + v.channel + "-" + v.versionCode + ".apk",
				"description", v.description, "size", v.sizeKb * 1024));
	}

	private Object upgradeDownload(Req r) {
		String name = r.path.substring(UPGRADE_DOWNLOAD.length());
		for (State.AppVersion v : d.appVersions) {
			if (!name.equals(v.channel + "-" + v.versionCode + ".apk")) continue;
			byte[] body = new byte[v.sizeKb * 1024];
			for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31 + v.versionCode);
			Raw raw = new Raw(200, "application/vnd.android.package-archive", body);
			raw.ranges = true;
			return raw;
		}
		return new Raw(404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
	}

	// ---- html ----

	private static Raw html(int status, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
				+ "</head><body>" + body + "</body></html>";
		return new Raw(status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	static String js(String s) {
		return esc(s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'"));
	}

}
