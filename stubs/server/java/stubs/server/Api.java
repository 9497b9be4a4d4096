/*
 * Endpoints of the backend stand-in (see StubServer): each reads the app's request and answers
 * from the Store in the JSON shapes the app's vo classes read, or with a plain HTML page.
 */
package stubs.server;

import com.google.gson.JsonObject;
import stubs.server.Store.*;
import stubs.server.StubServer.Reply;
import stubs.server.StubServer.Req;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Function;

class Api {
	private static final String AES_KEY = "xhdingdongxuexi1";

	/** An HTML answer. */
	static class Page {
		final String html;

		Page(String html) {
			this.html = html;
		}
	}

	private final Store mStore;
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	Api(Store store) {
		mStore = store;
		routes.put("user/getLoginbyMobile.do", this::login);
		routes.put("user/register.do", this::register);
		routes.put("ELVersionController/Version.do", this::version);
		routes.put("user/sedVcode.do", this::sendCode);
		routes.put("user/bindPhone.do", this::bindPhone);
		routes.put("user/updatePassWord.do", this::updatePassword);
		routes.put("user/queryempcode.do", this::queryUser);
		routes.put("user/updateMsg.do", this::userImage);
		routes.put("user/updateUserEmail.do", this::bindEmail);
		routes.put("homePage/appHome.do", this::home);
		routes.put("homePage/homePageSearch.do", this::homeSearch);
		routes.put("message/messageList.do", this::messageList);
		routes.put("message/lookMassageForH5.do", this::messagePage);
		routes.put("newspush/newsListApp.do", this::newsList);
		routes.put("study/fixedList.do", this::fixedList);
		routes.put("study/courserDetail.do", this::coursePage);
		routes.put("courseAssortApp/courseAssortApp.do", this::courseAssort);
		routes.put("special/specialList.do", this::specialList);
		routes.put("special/specialListApp.do", this::specialList);
		routes.put("special/specialByIdList.do", this::specialById);
		routes.put("problem/getAllAnsers.do", r -> questions(r, false));
		routes.put("problem/getMyAnsers.do", r -> questions(r, true));
		routes.put("problem/insertProblem.do", this::insertQuestion);
		routes.put("problem/getOtherAnwsersDetails.do", this::questionInfo);
		routes.put("problem/sameQuestion.do", this::sameQuestion);
		routes.put("problem/answer.do", this::answer);
		routes.put("problem/praise.do", this::praise);
		routes.put("exam/exam.do", this::examPage);
		routes.put("ask/ask.do", this::examPage);
		routes.put("UploadFileAndroidServlet", this::saveCode);
		routes.put("SignreCordController/SignreCord.do", this::myCodes);
		routes.put("SignreCordController/querySignreCord.do", this::codeInfo);
		routes.put("SignreCordController/querySingRecordByQrcode.do", this::codeByQr);
		routes.put("SignreCordController/querysignreById.do", this::codeById);
		routes.put("SignreCordController/recordDetails.do", this::signIn);
		routes.put("SignreCordController/queryBySignUserId.do", this::mySignIns);
	}

	Object dispatch(Req r) {
		String p = r.path;
		if (p.startsWith("file/")) {
			Blob b = mStore.files.get(p.substring(5));
			return b == null ? notFound() : Reply.file(b.type, b.data);
		}
		if (p.startsWith("img/")) return Reply.file("image/png", Media.placeholder(p));
		if (p.startsWith("qr/") && p.endsWith(".png")) {
			SignCode c = mStore.code(null, p.substring(3, p.length() - 4));
			return c == null ? notFound() : Reply.file("image/png", Media.qr(qrText(r, c)));
		}
		if (p.startsWith("att/")) return attachment(p.substring(4));
		Function<Req, Object> f = routes.get(p);
		return f == null ? notFound() : f.apply(r);
	}

	// ---- helpers ----

	private static Reply notFound() {
		return new Reply(404, "application/json; charset=utf-8",
				StubServer.GSON.toJson(fail("not found")).getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object params) {
		return map("resultFlag", true, "errorMsg", "", "responseParams", params);
	}

	static Map<String, Object> fail(String msg) {
		return map("resultFlag", false, "errorMsg", msg);
	}

	private static String url(Req r, String rel) {
		if (rel == null) return null;
		return rel.startsWith("http://") || rel.startsWith("https://") ? rel : r.base + rel;
	}

	private static <T> List<T> page(Req r, List<T> all) {
		int ps = num(r.get("ps"), 10), off = num(r.get("pager_offset"), 0);
		int from = Math.max(0, off) * Math.max(1, ps);
		if (from >= all.size()) return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, ps))));
	}

	private static int num(String v, int def) {
		try {
			return v == null ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** True when the request names no organisation or names the item's. */
	private static boolean org(Req r, String itemBelongs, String... keys) {
		for (String k : keys) {
			String want = r.get(k);
			if (want != null) return want.equals(itemBelongs);
		}
		return true;
	}

	private static boolean matches(String text, String keyword) {
		return keyword == null || (text != null && text.contains(keyword));
	}

	/** True when a "yyyy-MM-dd[ HH:mm]" date is already past. */
	private static boolean past(String date) {
		if (date == null || date.isEmpty()) return false;
		if (date.length() <= 10) date += " 23:59";
		return date.compareTo(Store.now()) < 0;
	}

	private static String read(Set<String> readBy, String userId) {
		return readBy.contains(userId) ? "0" : "1";
	}

	private String state(Exam e) {
		return "2".equals(e.state) && past(e.end) ? "4" : e.state;
	}

	private User userOf(Req r) {
		String empcode = r.get("empcode");
		if (empcode == null) empcode = r.get("empCode");
		User u = empcode == null ? null : mStore.byEmpcode(empcode);
		if (u == null && r.get("userId") != null) u = mStore.user(r.get("userId"));
		return u;
	}

	private static <T> List<T> desc(List<T> list, Comparator<T> c) {
		List<T> l = new ArrayList<>(list);
		l.sort(c.reversed());
		return l;
	}

	private static Comparator<String> ids() {
		return Comparator.comparingLong(id -> num(id, 0));
	}

	// ---- users ----

	private Map<String, Object> userInfo(Req r, User u) {
		return map("id", u.id, "belongs", u.belongs, "alia", u.alia != null ? u.alia : u.empcode, "userName", u.name,
				"empcode", u.empcode, "isanswer", u.isanswer, "isMake", u.isMake, "email", u.email,
				"mobilePhone", u.phone, "userImg", url(r, u.image), "userIntegral", String.valueOf(u.points));
	}

	private Object login(Req r) {
		String id = r.get("empcode"), pw = r.get("password");
		User u = id == null ? null : mStore.byEmpcode(id);
		if (u == null) u = mStore.byPhone(id);
		if (u == null) return fail("用户不存在");
		if (!u.password.equals(pw)) return fail("密码错误");
		return ok(userInfo(r, u));
	}

	private Object register(Req r) {
		String tel = r.get("tel"), name = r.get("name"), pw = r.get("passWord");
		if (tel == null || name == null || pw == null) return fail("请填写完整的注册信息");
		if (mStore.byPhone(tel) != null || mStore.byEmpcode(tel) != null) return fail("该手机号已注册");
		if (!checkCode(tel, "1", r.get("code"))) return fail("验证码错误");
		User u = new User();
		u.id = mStore.nextId();
		u.empcode = tel;
		u.phone = tel;
		u.name = name;
		u.password = pw;
		u.birthDate = r.get("birthDate");
		u.sex = r.get("sex");
		u.belongs = "1";
		u.jobTitle = "学员";
		mStore.users.add(u);
		return ok(userInfo(r, u));
	}

	private Object version(Req r) {
		return ok(mStore.version);
	}

	/** SEDVCODE: content is AES/ECB/PKCS5Padding, Base64, of {tel, type, ...}. */
	private Object sendCode(Req r) {
		JsonObject o;
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] raw = Base64.getMimeDecoder().decode(String.valueOf(r.get("content")).replace(' ', '+'));
			o = StubServer.GSON.fromJson(new String(c.doFinal(raw), StandardCharsets.UTF_8), JsonObject.class);
		} catch (Exception e) {
			return fail("参数错误");
		}
		String tel = o.has("tel") ? o.get("tel").getAsString() : null;
		String type = o.has("type") ? o.get("type").getAsString() : "1";
		if (tel == null || !tel.matches("1\\d{10}")) return fail("手机号格式不正确");
		boolean known = mStore.byPhone(tel) != null;
		if (("1".equals(type) || "3".equals(type)) && known) return fail("该手机号已被使用");
		if (("2".equals(type) || "4".equals(type)) && !known) return fail("该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		mStore.smsCodes.put(tel + "#" + type, code);
		mStore.lastCodes.put(tel, code);
		System.out.println("[stub-server] SMS code " + code + " to " + tel + " (type " + type + ")");
		return ok(map());
	}

	private boolean checkCode(String tel, String type, String code) {
		String want = mStore.smsCodes.get(tel + "#" + type);
		if (want == null || !want.equals(code)) return false;
		mStore.smsCodes.remove(tel + "#" + type);
		return true;
	}

	private Object bindPhone(Req r) {
		User u = userOf(r);
		String tel = r.get("tel");
		if (u == null) return fail("用户不存在");
		if (tel == null) return fail("请输入手机号");
		User other = mStore.byPhone(tel);
		if (other != null && other != u) return fail("该手机号已被绑定");
		if (!checkCode(tel, "3", r.get("code"))) return fail("验证码错误");
		u.phone = tel;
		return ok(userInfo(r, u));
	}

	private Object updatePassword(Req r) {
		String tel = r.get("tel"), pw = r.get("password"), type = r.get("type");
		if (pw == null) return fail("密码不能为空");
		User u = mStore.byPhone(tel);
		if (u == null) return fail("该手机号未注册");
		User me = "4".equals(type) ? userOf(r) : null;
		if (me != null && me != u) return fail("手机号与当前账号不一致");
		if (!checkCode(tel, type == null ? "2" : type, r.get("code"))) return fail("验证码错误");
		u.password = pw;
		return ok(map());
	}

	private Object queryUser(Req r) {
		User u = userOf(r);
		return u == null ? fail("用户不存在") : ok(userInfo(r, u));
	}

	private Object userImage(Req r) {
		Req.Part f = r.files.get("touxiang");
		User u = userOf(r);
		if (u == null && r.get("id") != null) u = mStore.user(r.get("id"));
		if (u == null) return fail("用户不存在");
		if (f == null || f.data.length == 0) return fail("请选择图片");
		u.image = "file/" + store("avatar-" + u.id, f);
		return ok(userInfo(r, u));
	}

	private Object bindEmail(Req r) {
		User u = userOf(r);
		String email = r.get("email");
		if (u == null) return fail("用户不存在");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式不正确");
		u.email = email;
		return ok(userInfo(r, u));
	}

	/** Keeps an upload under file/ and returns its name there. */
	private String store(String prefix, Req.Part f) {
		String ext = "jpg";
		if (f.filename != null && f.filename.lastIndexOf('.') > 0) {
			ext = f.filename.substring(f.filename.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
		}
		String name = prefix + "-" + mStore.nextId() + "." + ext;
		Blob b = new Blob();
		b.type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
		b.data = f.data;
		mStore.files.put(name, b);
		return name;
	}

	// ---- home, messages, news ----

	private Object home(Req r) {
		String uid = r.get("userId");
		List<Object> banner = new ArrayList<>();
		for (News n : desc(mStore.news, Comparator.comparing((News x) -> x.time))) {
			if (n.banner && org(r, n.belongs, "belongs") && banner.size() < 5) {
				banner.add(map("pnPictureUrl", url(r, n.picture), "pnTitle", n.title, "pnOriginalId", n.id));
			}
		}
		int unread = 0;
		for (Message m : mStore.messages) {
			if (org(r, m.belongs, "belongs") && "2".equals(m.state) && !past(m.end) && !m.readBy.contains(uid)) unread++;
		}
		List<Object> topics = new ArrayList<>();
		for (Special sp : mStore.specials) {
			if (sp.position && org(r, sp.belongs, "belongs") && topics.size() < 3) {
				topics.add(map("spId", sp.id, "esPictureUrl", url(r, sp.picture), "esTitle", sp.title));
			}
		}
		List<Object> exam = new ArrayList<>();
		for (Exam e : desc(mStore.exams, Comparator.comparing((Exam x) -> x.start))) {
			if (exam.isEmpty() && org(r, e.belongs, "belongs") && "2".equals(state(e))) {
				exam.add(map("title", e.title, "startTime", e.start, "read", read(e.readBy, uid), "type", e.type,
						"open", "1", "pub", "1", "sendContendId", e.id, "paperid", e.paperid, "roid", e.id));
			}
		}
		List<Object> course = new ArrayList<>();
		for (Course c : desc(mStore.courses, Comparator.comparing((Course x) -> x.time))) {
			if (course.isEmpty() && org(r, c.belongs, "belongs") && "2".equals(c.state)) {
				course.add(map("title", c.title, "startTime", c.time, "read", read(c.readBy, uid),
						"open", "1", "pub", "1", "sendContendId", c.id));
			}
		}
		List<Question> qs = new ArrayList<>();
		for (Question q : mStore.questions) if (org(r, q.belongs, "belongs")) qs.add(q);
		qs = desc(qs, Comparator.comparingInt((Question q) -> q.answers.size() + q.sameBy.size()));
		List<Object> recommended = new ArrayList<>();
		for (Question q : qs.subList(0, Math.min(10, qs.size()))) {
			User asker = mStore.user(q.userId);
			recommended.add(map("id", q.id, "title", q.title, "userImg", asker == null ? null : url(r, asker.image)));
		}
		return ok(map("newspushList", banner, "messageCounts", String.valueOf(unread), "specialPositionList", topics,
				"laterlyExm", exam, "laterlyCourse", course, "problemAllList", recommended));
	}

	private Object homeSearch(Req r) {
		String uid = r.get("userId"), title = r.get("title");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Course c : mStore.courses) {
			if (org(r, c.belongs, "extend1", "belongs") && matches(c.title, title)) rows.add(courseRow(r, c, uid));
		}
		for (Exam e : mStore.exams) {
			if (org(r, e.belongs, "extend1", "belongs") && matches(e.title, title)) rows.add(examRow(r, e, uid));
		}
		rows.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("createTime")).reversed());
		return ok(map("homeSearchList", page(r, rows)));
	}

	private Map<String, Object> courseRow(Req r, Course c, String uid) {
		return map("type", "1", "title", c.title, "start_time", c.time, "createTime", c.time,
				"browseVolume", String.valueOf(c.views), "read", read(c.readBy, uid), "state", c.state,
				"photoPath", url(r, c.photo), "paperid", "", "open", "1", "pub", "1", "scId", c.id, "roid", c.id);
	}

	private Map<String, Object> examRow(Req r, Exam e, String uid) {
		return map("type", e.type, "title", e.title, "start_time", e.start, "createTime", e.start,
				"browseVolume", String.valueOf(e.views), "read", read(e.readBy, uid), "state", state(e),
				"photoPath", url(r, e.photo), "paperid", e.paperid, "open", "1", "pub", "1", "scId", e.id, "roid", e.id);
	}

	private Object messageList(Req r) {
		String uid = r.get("userId"), title = r.get("title");
		List<Object> rows = new ArrayList<>();
		for (Message m : desc(mStore.messages, Comparator.comparing((Message x) -> x.id, ids()))) {
			if (org(r, m.belongs, "extend1", "belongs") && matches(m.title, title)) {
				rows.add(map("title", m.title, "end_time", m.end, "status", read(m.readBy, uid),
						"state", "2".equals(m.state) && past(m.end) ? "4" : m.state, "roId", m.id, "scId", m.news, "pub", "1"));
			}
		}
		return ok(map("messageList", page(r, rows)));
	}

	private Object messagePage(Req r) {
		Message m = r.get("id") == null ? null : mStore.message(r.get("id"));
		if (m != null && r.get("userId") != null) m.readBy.add(r.get("userId"));
		String nid = r.get("sendContentId");
		News n = mStore.newsItem(nid != null ? nid : m != null ? m.news : "");
		if (n == null) return new Page(Media.page("消息", "<p>消息不存在</p>"));
		StringBuilder b = new StringBuilder("<p><small>" + Media.esc(n.time) + "</small></p>\n");
		if (n.picture != null) b.append("<p><img src=\"").append(Media.esc(url(r, n.picture))).append("\" style=\"max-width:100%\"></p>\n");
		for (String para : n.content.split("\n")) b.append("<p>").append(Media.esc(para)).append("</p>\n");
		return new Page(Media.page(m != null ? m.title : n.title, b.toString()));
	}

	private Object newsList(Req r) {
		List<Object> rows = new ArrayList<>();
		for (News n : desc(mStore.news, Comparator.comparing((News x) -> x.time))) {
			if (org(r, n.belongs, "belongs", "extend1") && matches(n.title, r.get("title"))) {
				rows.add(map("id", n.id, "title", n.title, "pictureUrl", url(r, n.picture), "pushTime", n.time));
			}
		}
		return ok(map("newsList", page(r, rows)));
	}

	// ---- courses, exams ----

	private Object fixedList(Req r) {
		String uid = r.get("userId"), status = r.get("status"), title = r.get("title");
		List<Object> rows = new ArrayList<>();
		for (Exam e : desc(mStore.exams, Comparator.comparing((Exam x) -> x.start))) {
			boolean done = e.doneBy.contains(uid);
			if (!org(r, e.belongs, "extend1", "belongs") || !matches(e.title, title)) continue;
			if (("0".equals(status) && !done) || ("1".equals(status) && done)) continue;
			rows.add(examRow(r, e, uid));
		}
		return ok(map("courseList", page(r, rows)));
	}

	private Object courseAssort(Req r) {
		String uid = r.get("userId"), level = r.get("ecLevel"), parent = r.get("ecParentId"), name = r.get("ecName");
		String sort = r.get("ecSort");
		Category p = parent == null ? null : mStore.category(parent);
		List<Object> rows = new ArrayList<>();
		if ("3".equals(level)) {
			List<Course> list = new ArrayList<>();
			for (Course c : mStore.courses) {
				if (c.category.equals(parent) && org(r, c.belongs, "belongs", "ecOrgan") && matches(c.title, name)
						&& !("read".equals(sort) && c.readBy.contains(uid))) list.add(c);
			}
			if ("time".equals(sort)) list = desc(list, Comparator.comparing((Course c) -> c.time));
			if ("hot".equals(sort)) list = desc(list, Comparator.comparingInt((Course c) -> c.views));
			for (Course c : list) {
				String rd = read(c.readBy, uid);
				rows.add(map("ecId", c.id, "ecCourseId", c.id, "ecName", c.title, "ecLevel", "3", "ecParentId", c.category,
						"photoPath", url(r, c.photo), "ecCreateTime", c.time, "browseVolume", String.valueOf(c.views),
						"read", rd, "ecRead", rd, "pub", "1", "open", "1", "state", c.state, "states", c.state));
			}
		} else {
			String lv = level == null ? "1" : level;
			for (Category c : mStore.categories) {
				boolean under = parent == null || c.parentId.equals(parent);
				if (!c.level.equals(lv) || !under || !matches(c.name, name)) continue;
				int views = 0;
				boolean unread = false;
				for (Course co : coursesUnder(c.id)) {
					if (!org(r, co.belongs, "belongs", "ecOrgan")) continue;
					views += co.views;
					unread |= !co.readBy.contains(uid);
				}
				rows.add(map("ecId", c.id, "ecName", c.name, "ecLevel", c.level, "ecParentId", c.parentId,
						"photoPath", url(r, c.photo), "ecCreateTime", c.time, "browseVolume", String.valueOf(views),
						"read", unread ? "1" : "0", "state", "2", "states", "2"));
			}
		}
		return ok(map("first", p == null ? null : map("ecName", p.name), "list", rows));
	}

	private List<Course> coursesUnder(String categoryId) {
		List<Course> out = new ArrayList<>();
		for (Course c : mStore.courses) {
			Category cat = mStore.category(c.category);
			if (c.category.equals(categoryId) || (cat != null && cat.parentId.equals(categoryId))) out.add(c);
		}
		return out;
	}

	private Object coursePage(Req r) {
		Course c = r.get("id") == null ? null : mStore.course(r.get("id"));
		if (c == null) return new Page(Media.page("课程", "<p>课程不存在</p>"));
		if (r.get("userId") != null) c.readBy.add(r.get("userId"));
		c.views++;
		StringBuilder b = new StringBuilder();
		b.append("<p><small>").append(Media.esc(c.time)).append(" · 浏览 ").append(c.views).append("</small></p>\n");
		if (c.photo != null) b.append("<p><img src=\"").append(Media.esc(url(r, c.photo))).append("\" style=\"max-width:100%\"></p>\n");
		b.append("<p>").append(Media.esc(c.intro)).append("</p>\n<h3>附件</h3>\n<ul>\n");
		for (int i = 0; i < c.files.size(); i++) {
			Attachment a = c.files.get(i);
			String fname = a.title + "." + a.type;
			String json = StubServer.GSON.toJson(map("filepath", r.base + "att/" + c.id + "/" + i + "." + a.type,
					"filename", fname, "filetitle", fname));
			b.append("<li>").append(Media.esc(fname))
					.append(" <button onclick=\"").append(Media.esc("jsObj.jsMethod(JSON.stringify(" + json + "))"))
					.append("\">下载</button>");
			if ("pdf".equals(a.type)) {
				b.append(" <button onclick=\"").append(Media.esc("jsObj.jsPdf(JSON.stringify(" + json + "))"))
						.append("\">查看</button>");
			}
			b.append("</li>\n");
		}
		return new Page(Media.page(c.title, b.append("</ul>").toString()));
	}

	/** att/<courseId>/<index>.<txt|pdf> */
	private Object attachment(String p) {
		String[] parts = p.split("/");
		Course c = parts.length == 2 ? mStore.course(parts[0]) : null;
		int dot = parts.length == 2 ? parts[1].indexOf('.') : -1;
		int i = dot < 0 ? -1 : num(parts[1].substring(0, dot), -1);
		if (c == null || i < 0 || i >= c.files.size()) return notFound();
		Attachment a = c.files.get(i);
		if ("pdf".equals(a.type)) {
			List<String> lines = new ArrayList<>();
			for (String l : a.text.split("\n")) lines.add(l.replaceAll("[^\\x20-\\x7e]", "?"));
			return Reply.file("application/pdf", Media.pdf(lines));
		}
		return Reply.file("text/plain; charset=utf-8", a.text.getBytes(StandardCharsets.UTF_8));
	}

	/** KAOSHI and WENJUAN: the exam or questionnaire; submit=1 records it as taken. */
	private Object examPage(Req r) {
		Exam e = null;
		for (String k : new String[]{"contendId", "id", "paperbId"}) {
			if (e == null && r.get(k) != null) e = mStore.exam(r.get(k));
		}
		if (e == null) {
			for (Exam x : mStore.exams) if (Objects.equals(x.paperid, r.get("paperbId"))) e = x;
		}
		if (e == null) return new Page(Media.page("考试", "<p>试卷不存在</p>"));
		String uid = r.get("userId");
		if (uid != null) e.readBy.add(uid);
		if (uid != null && "1".equals(r.get("submit")) && "2".equals(state(e))) e.doneBy.add(uid);
		else e.views++;
		boolean done = e.doneBy.contains(uid);
		StringBuilder b = new StringBuilder();
		b.append("<p><small>").append(Media.esc(e.start)).append(" 至 ").append(Media.esc(e.end)).append("</small></p>\n");
		b.append("<p>").append(Media.esc(e.intro)).append("</p>\n<ol>\n");
		for (String q : e.questions) b.append("<li>").append(Media.esc(q)).append("</li>\n");
		b.append("</ol>\n");
		if (done) {
			b.append("<p id=\"done\">已提交</p>");
		} else if (!"2".equals(state(e))) {
			b.append("<p>").append("3".equals(state(e)) ? "已暂停" : "已过期").append("</p>");
		} else {
			String action = r.path.substring(r.path.lastIndexOf('/') + 1);
			b.append("<form method=\"get\" action=\"").append(action).append("\">")
					.append("<input type=\"hidden\" name=\"contendId\" value=\"").append(e.id).append("\">")
					.append("<input type=\"hidden\" name=\"userId\" value=\"").append(Media.esc(uid)).append("\">")
					.append("<input type=\"hidden\" name=\"submit\" value=\"1\">")
					.append("<button type=\"submit\">提交</button></form>");
		}
		return new Page(Media.page(e.title, b.toString()));
	}

	// ---- special topics ----

	private Object specialList(Req r) {
		List<Object> rows = new ArrayList<>();
		for (Special sp : mStore.specials) {
			if (org(r, sp.belongs, "spBelongs", "belongs")) {
				rows.add(map("spPictureUrl", url(r, sp.picture), "spId", sp.id, "spTitle", sp.title, "spBelongs", sp.belongs,
						"spExplain", sp.explain, "spPushTime", sp.time, "spViews", String.valueOf(sp.views)));
			}
		}
		return ok(map("specialList", rows));
	}

	private Object specialById(Req r) {
		Special sp = r.get("spId") == null ? null : mStore.special(r.get("spId"));
		if (sp == null) return fail("专题不存在");
		sp.views++;
		String uid = r.get("userId");
		List<Object> rows = new ArrayList<>();
		for (String item : sp.items) {
			Course c = item.startsWith("c") ? mStore.course(item.substring(1)) : null;
			Exam e = item.startsWith("e") ? mStore.exam(item.substring(1)) : null;
			if (c != null) {
				rows.add(map("open", "1", "pub", "1", "state", c.state, "browseVolume", String.valueOf(c.views),
						"read", read(c.readBy, uid), "status", c.state, "contendId", c.id, "paperid", "", "id", c.id,
						"title", c.title, "photoPath", url(r, c.photo), "createtime", c.time, "send_type", "1"));
			} else if (e != null) {
				rows.add(map("open", "1", "pub", "1", "state", state(e), "browseVolume", String.valueOf(e.views),
						"read", read(e.readBy, uid), "status", state(e), "contendId", e.id, "paperid", e.paperid, "id", e.id,
						"title", e.title, "photoPath", url(r, e.photo), "createtime", e.start, "send_type", e.type));
			}
		}
		return ok(map("special", map("spPictureUrl", url(r, sp.picture), "spTitle", sp.title, "spExplain", sp.explain,
				"spPushTime", sp.time), "scList", rows));
	}

	// ---- questions ----

	private Object questions(Req r, boolean mine) {
		User me = userOf(r);
		if (mine && me == null) return fail("用户不存在");
		List<Question> all = new ArrayList<>(), my = new ArrayList<>();
		for (Question q : desc(mStore.questions, Comparator.comparing((Question x) -> x.time))) {
			if (!org(r, q.belongs, "belongs")) continue;
			all.add(q);
			if (me != null && q.userId.equals(me.id)) my.add(q);
		}
		List<Object> rows = new ArrayList<>();
		for (Question q : page(r, mine ? my : all)) {
			User asker = mStore.user(q.userId);
			rows.add(map("id", q.id, "title", q.title, "createUser", asker == null ? "" : asker.name,
					"createDate", q.time, "answerCount", String.valueOf(q.answers.size()),
					"userImg", asker == null ? null : url(r, asker.image)));
		}
		int answered = 0;
		for (Question q : mStore.questions) for (Answer a : q.answers) if (me != null && a.userId.equals(me.id)) answered++;
		// an empty page is left out: the callers take a missing list as the end of the pages
		return ok(map(mine ? "problemList" : "problemAllList", rows.isEmpty() ? null : rows,
				"taskCount", String.valueOf(answered), "problemCount", String.valueOf(rows.size()),
				"problemAllCount", String.valueOf(all.size()), "problemMyCount", String.valueOf(my.size()), "result", true));
	}

	private Object insertQuestion(Req r) {
		User u = userOf(r);
		String title = r.get("title");
		if (u == null) return fail("用户不存在");
		if (title == null) return fail("请输入内容");
		Question q = new Question();
		q.id = mStore.nextId();
		q.title = title;
		q.userId = u.id;
		q.time = Store.now();
		q.belongs = r.get("belongs") != null ? r.get("belongs") : u.belongs;
		mStore.questions.add(q);
		return ok(map("result", true));
	}

	private Object questionInfo(Req r) {
		Question q = r.get("id") == null ? null : mStore.question(r.get("id"));
		if (q == null) return fail("问题不存在");
		User me = userOf(r), asker = mStore.user(q.userId);
		String myId = me == null ? null : me.id;
		List<Answer> answers = desc(q.answers, Comparator.comparingInt((Answer a) -> a.praisedBy.size())
				.thenComparing(a -> a.time, Comparator.reverseOrder()));
		List<Object> rows = new ArrayList<>();
		for (int i = 0; i < answers.size(); i++) {
			Answer a = answers.get(i);
			User au = mStore.user(a.userId);
			rows.add(map("id", a.id, "answerid", a.id, "proid", q.id, "answerContent", a.content, "answerState", "1",
					"anserBy", a.userId, "topPerson", String.join(",", a.praisedBy), "topCount", String.valueOf(a.praisedBy.size()),
					"markStatus", i == 0 ? "1" : "0", "createDate", a.time, "anwerUserIMG", au == null ? null : url(r, au.image),
					"anwerUserName", au == null ? "" : au.name, "zan", a.praisedBy.contains(myId) ? "1" : "0"));
		}
		Map<String, Object> head = map("title", q.title, "userName", asker == null ? "" : asker.name, "createDate", q.time,
				"userImg", asker == null ? null : url(r, asker.image), "isAsk", q.sameBy.contains(myId) ? "1" : "0");
		return ok(map("problemList", Collections.singletonList(head), "problemAnwersList", rows));
	}

	private Object sameQuestion(Req r) {
		Question q = r.get("questionId") == null ? null : mStore.question(r.get("questionId"));
		User u = userOf(r);
		if (q == null) return fail("问题不存在");
		if (u == null) return fail("用户不存在");
		if (!q.sameBy.add(u.id)) return fail("您已同问过该问题");
		return ok(map("sameCount", String.valueOf(q.sameBy.size())));
	}

	private Object answer(Req r) {
		Question q = r.get("questionId") == null ? null : mStore.question(r.get("questionId"));
		User u = userOf(r);
		String text = r.get("answerContent");
		if (q == null) return fail("问题不存在");
		if (u == null) return fail("用户不存在");
		if (!"1".equals(u.isanswer)) return fail("您没有解答权限");
		if (text == null) return fail("请输入内容");
		Answer a = new Answer();
		a.id = mStore.nextId();
		a.userId = u.id;
		a.content = text;
		a.time = Store.now();
		q.answers.add(a);
		return ok(map("answerCount", String.valueOf(q.answers.size())));
	}

	private Object praise(Req r) {
		Answer a = r.get("answerid") == null ? null : mStore.answer(r.get("answerid"));
		String uid = r.get("topperson");
		if (a == null) return fail("回答不存在");
		if (uid == null || mStore.user(uid) == null) return fail("用户不存在");
		if (!a.praisedBy.add(uid)) return fail("您已点过赞");
		return ok(map("topCount", String.valueOf(a.praisedBy.size())));
	}

	// ---- sign-in codes ----

	/** The QR text ScanActivity recognises: Urls.CODE + "qrcodeId=" + qrcodeId. */
	private static String qrText(Req r, SignCode c) {
		return r.base + "SignreCordController/querySingRecordByQrcode.do?qrcodeId=" + c.qrcodeId;
	}

	private static String qrUrl(Req r, SignCode c) {
		return r.base + "qr/" + c.qrcodeId + ".png";
	}

	/** MYCRAETECODE: multipart pictures "0".."6" and fields; state "1" updates code "id". */
	private Object saveCode(Req r) {
		SignCode c;
		String title = r.get("signTitle");
		if ("1".equals(r.get("state"))) {
			c = mStore.code(r.get("id"), r.get("id"));
			if (c == null) return fail("签到码不存在");
			if (title != null) c.signTitle = title;
		} else {
			if (title == null) return fail("请输入活动名称");
			if (r.files.isEmpty()) return fail("请选择图片");
			c = new SignCode();
			c.id = mStore.nextId();
			c.qrcodeId = "qd" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			c.signTitle = title;
			c.createBy = r.get("createBy");
			User u = c.createBy == null ? null : mStore.user(c.createBy);
			c.createName = r.get("createName") != null ? r.get("createName") : u == null ? "" : u.name;
			c.createDate = r.get("createDate") != null ? r.get("createDate") : Store.now();
			c.belongs = r.get("belongs");
			mStore.codes.add(c);
		}
		if (r.get("startDate") != null) c.startDate = r.get("startDate");
		if (r.get("endDate") != null) c.endDate = r.get("endDate");
		if (!r.files.isEmpty()) {
			List<String> names = new ArrayList<>(r.files.keySet());
			names.sort(Comparator.comparingInt(n -> num(n, 99)));
			c.pictures.clear();
			for (String n : names) c.pictures.add("file/" + store("sign-" + c.id, r.files.get(n)));
		}
		return Collections.singletonList(map("url", qrUrl(r, c)));
	}

	private Object myCodes(Req r) {
		String by = r.get("createBy");
		// MyCodeActivity asks by the creator's empcode; codes are stored with the user id (createBy)
		User who = by == null ? null : mStore.byEmpcode(by);
		if (who != null) by = who.id;
		List<Object> rows = new ArrayList<>();
		for (SignCode c : desc(mStore.codes, Comparator.comparing((SignCode x) -> x.id, ids()))) {
			if (by == null || by.equals(c.createBy)) {
				rows.add(map("qrcodepath", qrUrl(r, c), "startDate", c.startDate, "signTitle", c.signTitle,
						"createBy", c.createBy, "userNum", String.valueOf(c.records.size()), "qrcodeId", c.qrcodeId));
			}
		}
		return ok(map("list", rows));
	}

	private Map<String, Object> codeItem(Req r, SignCode c, String userId) {
		List<Object> pics = new ArrayList<>();
		for (String p : c.pictures) pics.add(map("filePath", url(r, p)));
		boolean signed = false;
		for (SignRecord rec : c.records) signed |= rec.userId.equals(userId);
		return map("id", c.id, "qrcodeId", c.qrcodeId, "signTitle", c.signTitle, "startDate", nz(c.startDate),
				"endDate", nz(c.endDate), "createName", c.createName, "createBy", c.createBy, "createDate", c.createDate,
				"qrcodePath", qrUrl(r, c), "signState", signed ? "0" : "1", "signAttList", pics);
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

	private Object codeInfo(Req r) {
		SignCode c = mStore.code(r.get("id"), r.get("qrcodeId"));
		if (c == null) return fail("签到码不存在");
		Map<String, Object> m = codeItem(r, c, r.get("userId"));
		List<Object> rows = new ArrayList<>();
		for (SignRecord rec : c.records) {
			User u = mStore.user(rec.userId);
			rows.add(map("signDate", rec.time, "signUserId", rec.userId, "signUser", rec.userName, "location", rec.location,
					"user", map("jobTitle", u == null ? "" : u.jobTitle)));
		}
		m.put("signRecordDetails", rows);
		return ok(m);
	}

	private Object codeByQr(Req r) {
		SignCode c = r.get("qrcodeId") == null ? null : mStore.code(null, r.get("qrcodeId"));
		return c == null ? fail("无效的签到码") : ok(codeItem(r, c, r.get("userId")));
	}

	private Object codeById(Req r) {
		SignCode c = r.get("id") == null ? null : mStore.code(r.get("id"), null);
		return c == null ? fail("签到码不存在") : ok(codeItem(r, c, r.get("userId")));
	}

	private Object signIn(Req r) {
		SignCode c = r.get("signId") == null ? null : mStore.code(r.get("signId"), r.get("signId"));
		String uid = r.get("signUserId");
		if (c == null) return fail("签到码不存在");
		User u = uid == null ? null : mStore.user(uid);
		if (u == null) return fail("请先登录");
		for (SignRecord rec : c.records) if (rec.userId.equals(uid)) return fail("您已签到");
		if (past(c.endDate)) return fail("签到已结束");
		SignRecord rec = new SignRecord();
		rec.userId = uid;
		rec.userName = r.get("signUser") != null ? r.get("signUser") : u.name;
		rec.location = r.get("location") != null ? r.get("location") : "";
		rec.time = Store.now();
		c.records.add(rec);
		return ok(codeItem(r, c, uid));
	}

	private Object mySignIns(Req r) {
		String uid = r.get("signUserId");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (SignCode c : mStore.codes) {
			for (SignRecord rec : c.records) {
				if (rec.userId.equals(uid)) {
					rows.add(map("id", c.id, "path", c.pictures.isEmpty() ? qrUrl(r, c) : url(r, c.pictures.get(0)),
							"signTitle", c.signTitle, "createName", c.createName, "signdate", rec.time));
				}
			}
		}
		rows.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("signdate")).reversed());
		return ok(map("signRecordList", rows));
	}
}
