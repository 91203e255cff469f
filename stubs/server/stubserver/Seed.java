// Part of the stand-in server for the app's web services and the OTP service (stubs/server).
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed data (seed.json) as plain fields; Gson fills them by name. Catalogue data only changes
 * when the file changes; users and orders listed here are copied into the server's live state.
 */
final class Seed {

    String current_version = "13";
    String update_message = "A new version is available.";
    int access_days = 365;
    String ad_message = "";
    String ad_message_guj = "";
    List<Course> courses = new ArrayList<>();
    List<University> universities = new ArrayList<>();
    List<Semester> semesters = new ArrayList<>();
    List<Field> fields = new ArrayList<>();
    List<Pkg> packages = new ArrayList<>();
    List<Subj> subjects = new ArrayList<>();
    List<Vid> videos = new ArrayList<>();
    List<Note> notes = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    List<Promo> promocodes = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    Map<String, Page> pages = new LinkedHashMap<>();

    static final class Course { String cid, name; }
    static final class University { String uid, name; }
    static final class Semester { String sid, semestername, s_key; List<String> course_ids = new ArrayList<>(); }
    static final class Field { String fid, name, f_key; }
    static final class Pkg {
        String package_id, pname, courseid, fieldid, semester_id;
        int pprice;
        List<String> subject_ids = new ArrayList<>();
    }
    static final class Subj {
        String subject_id, subjectname, gujaratiname, subjectcontent, gujartidescription;
        int subjectprice;
    }
    static final class Vid { String video_id, subject_id, file, videoname, gujvideoname, desc, gujvideodescription; }
    static final class Note { String id, subject_id, file, title, guj_title; int pages = 1; }
    static final class Ad { String image, title, external_link; }
    static final class Page { String title; List<String> text = new ArrayList<>(); }
    static final class Promo {
        String id, coupen_code, promocode_title, promocode_description, promocode_percentage_less, max_discount, valid_until;
    }
    /** A user, as listed in the seed and as held live by the server (field names are the form and JSON keys). */
    static final class User {
        String user_id, name, email, mobileno, fathermobileno, city, universityid, courseid, semesterid, fieldid,
                enrollment_number, refferalcode, language, device_id, firebase_token, profile_pic;
    }
    /** An order; seed orders give days_ago, live ones get created = now. */
    static final class Order {
        String id, user_id, status, transactionid;
        int days_ago;
        long created;
        double total_amount, discount, net_amount;
        List<Item> items = new ArrayList<>();
    }
    static final class Item {
        String package_id, subject_id;
        Item() {}
        Item(String packageId, String subjectId) { package_id = packageId; subject_id = subjectId; }
    }

    static Seed load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Seed s = new Gson().fromJson(r, Seed.class);
            if (s == null) throw new IOException("empty seed file " + file);
            s.check();
            return s;
        }
    }

    /** Fails early on references that point nowhere, so a broken seed is not served. */
    private void check() {
        for (Pkg p : packages) {
            if (course(p.courseid) == null || field(p.fieldid) == null || semester(p.semester_id) == null)
                throw new IllegalStateException("seed.json: package " + p.package_id + " names an unknown course, field or semester");
            for (String sid : p.subject_ids) if (subject(sid) == null) throw new IllegalStateException("seed.json: unknown subject " + sid);
        }
        for (Subj s : subjects) if (packageOf(s.subject_id) == null) throw new IllegalStateException("seed.json: subject " + s.subject_id + " is in no package");
        for (Vid v : videos) if (subject(v.subject_id) == null) throw new IllegalStateException("seed.json: video " + v.video_id + " has no subject");
        for (Note n : notes) if (subject(n.subject_id) == null) throw new IllegalStateException("seed.json: note " + n.id + " has no subject");
    }

    Course course(String id) { for (Course c : courses) if (c.cid.equals(id)) return c; return null; }
    University university(String id) { for (University u : universities) if (u.uid.equals(id)) return u; return null; }
    Semester semester(String id) { for (Semester s : semesters) if (s.sid.equals(id)) return s; return null; }
    Field field(String id) { for (Field f : fields) if (f.fid.equals(id)) return f; return null; }
    Pkg pkg(String id) { for (Pkg p : packages) if (p.package_id.equals(id)) return p; return null; }
    Subj subject(String id) { for (Subj s : subjects) if (s.subject_id.equals(id)) return s; return null; }
    Vid video(String id) { for (Vid v : videos) if (v.video_id.equals(id)) return v; return null; }

    Pkg packageOf(String subjectId) {
        for (Pkg p : packages) if (p.subject_ids.contains(subjectId)) return p;
        return null;
    }

    Note noteOf(String subjectId) {
        for (Note n : notes) if (n.subject_id.equals(subjectId)) return n;
        return null;
    }

    List<Vid> videosOf(String subjectId) {
        List<Vid> out = new ArrayList<>();
        for (Vid v : videos) if (v.subject_id.equals(subjectId)) out.add(v);
        return out;
    }

    String semesterName(String subjectId) {
        Pkg p = packageOf(subjectId);
        Semester s = p == null ? null : semester(p.semester_id);
        return s == null ? "" : s.semestername;
    }
}
