/*
 * State of the backend stand-in (see StubServer): held in memory, seeded from seed.json on the
 * classpath. Image, page and file paths are kept relative to the base URL.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
	static class User {
		String id, empcode, password, name, phone, email, image, belongs, sex, birthDate, jobTitle;
		String alia, isanswer = "1", isMake = "1";
		int points;
	}

	/** Course category, level 1 (parent "0") or 2. */
	static class Category {
		String id, name, level, parentId, photo, time;
	}

	static class Attachment {
		String title, type, text;
	}

	static class Course {
		String id, category, title, time, photo, intro, state = "2", belongs = "1";
		int views;
		List<Attachment> files = new ArrayList<>();
		Set<String> readBy = new LinkedHashSet<>();
	}

	/** An exam (type "3") or a questionnaire (type "2"). */
	static class Exam {
		String id, type, title, start, end, photo, intro, paperid, state = "2", belongs = "1";
		int views;
		List<String> questions = new ArrayList<>();
		Set<String> readBy = new LinkedHashSet<>();
		Set<String> doneBy = new LinkedHashSet<>();
	}

	static class News {
		String id, title, content, picture, time, belongs = "1";
		boolean banner;
	}

	/** A message to the users of belongs, pointing at a news item for its content. */
	static class Message {
		String id, title, news, end, state = "2", belongs = "1";
		Set<String> readBy = new LinkedHashSet<>();
	}

	/** A special topic; items are "c<courseId>" or "e<examId>". */
	static class Special {
		String id, title, explain, picture, time, belongs = "1";
		int views;
		boolean position;
		List<String> items = new ArrayList<>();
	}

	static class Answer {
		String id, userId, content, time;
		Set<String> praisedBy = new LinkedHashSet<>();
	}

	static class Question {
		String id, title, userId, time, belongs = "1";
		Set<String> sameBy = new LinkedHashSet<>();
		List<Answer> answers = new ArrayList<>();
	}

	static class SignRecord {
		String userId, userName, location, time;
	}

	/** A sign-in code; pictures are paths relative to the base URL. */
	static class SignCode {
		String id, qrcodeId, signTitle, createBy, createName, createDate, startDate, endDate, belongs;
		List<String> pictures = new ArrayList<>();
		List<SignRecord> records = new ArrayList<>();
	}

	/** A stored upload, served under file/. */
	static class Blob {
		String type;
		byte[] data;
	}

	/** What ELVersionController/Version.do announces: android_versionNum, productName, ... */
	Map<String, String> version = new HashMap<>();
	List<User> users = new ArrayList<>();
	List<Category> categories = new ArrayList<>();
	List<Course> courses = new ArrayList<>();
	List<Exam> exams = new ArrayList<>();
	List<News> news = new ArrayList<>();
	List<Message> messages = new ArrayList<>();
	List<Special> specials = new ArrayList<>();
	List<Question> questions = new ArrayList<>();
	List<SignCode> codes = new ArrayList<>();
	transient Map<String, Blob> files = new HashMap<>();
	/** SMS codes by phone + "#" + purpose type, and the last one per phone. */
	transient Map<String, String> smsCodes = new HashMap<>();
	transient Map<String, String> lastCodes = new HashMap<>();
	transient int seq = 1000;

	static Store load() {
		InputStream in = Store.class.getResourceAsStream("/stubs/server/seed.json");
		if (in == null) throw new IllegalStateException("stubs/server/seed.json not on the classpath");
		try (InputStreamReader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			Store s = StubServer.GSON.fromJson(rd, Store.class);
			s.files = new HashMap<>();
			s.smsCodes = new HashMap<>();
			s.lastCodes = new HashMap<>();
			s.seq = 1000;
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	User byEmpcode(String empcode) {
		for (User u : users) if (u.empcode.equals(empcode)) return u;
		return null;
	}

	User byPhone(String phone) {
		for (User u : users) if (phone != null && phone.equals(u.phone)) return u;
		return null;
	}

	Category category(String id) {
		for (Category c : categories) if (c.id.equals(id)) return c;
		return null;
	}

	Course course(String id) {
		for (Course c : courses) if (c.id.equals(id)) return c;
		return null;
	}

	Exam exam(String id) {
		for (Exam e : exams) if (e.id.equals(id)) return e;
		return null;
	}

	News newsItem(String id) {
		for (News n : news) if (n.id.equals(id)) return n;
		return null;
	}

	Message message(String id) {
		for (Message m : messages) if (m.id.equals(id)) return m;
		return null;
	}

	Special special(String id) {
		for (Special s : specials) if (s.id.equals(id)) return s;
		return null;
	}

	Question question(String id) {
		for (Question q : questions) if (q.id.equals(id)) return q;
		return null;
	}

	Answer answer(String id) {
		for (Question q : questions) for (Answer a : q.answers) if (a.id.equals(id)) return a;
		return null;
	}

	SignCode code(String id, String qrcodeId) {
		for (SignCode c : codes) {
			if ((id != null && c.id.equals(id)) || (qrcodeId != null && c.qrcodeId.equals(qrcodeId))) return c;
		}
		return null;
	}
}
